/* Stand-in for the CUA domain library: the summary of an RPL submission. */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionSummary {

  private final SubmissionKey key;

  public SubmissionSummary(SubmissionKey key) {
    this.key = key;
  }

  public SubmissionKey getKey() {
    return key;
  }
}
