/* Stand-in for the CUA domain library: an RPL submission with its RPL lines. */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionDetail {

  private final SubmissionSummary summary;
  private final RplMessage[] rplMessages;

  public SubmissionDetail(SubmissionSummary summary, RplMessage[] rplMessages) {
    this.summary = summary;
    this.rplMessages = rplMessages;
  }

  public SubmissionSummary getSummary() {
    return summary;
  }

  /** The RPL lines of the submission, in line order. */
  public RplMessage[] getRplMessages() {
    return rplMessages;
  }
}
