/* Stand-in for the CUA domain library: the key of an RPL submission (its submission id). */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionKey {

  private final String submissionId;

  public SubmissionKey(String submissionId) {
    this.submissionId = submissionId;
  }

  public String getSubmissionId() {
    return submissionId;
  }

  @Override
  public String toString() {
    return submissionId;
  }
}
