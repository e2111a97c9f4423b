/* Stand-in for the CUA domain library: one RPL line of a submission. */
package selveria.cfmu.cua.domain.flight.rpl;

public class RplMessage {

  private final int lineNumber;
  private final String text;
  private final RfpdId rfpdId;

  /** rfpdId: the repetitive flight plan the line made, null if it made none. */
  public RplMessage(int lineNumber, String text, RfpdId rfpdId) {
    this.lineNumber = lineNumber;
    this.text = text;
    this.rfpdId = rfpdId;
  }

  /** The line's number in its submission, from 1. */
  public int getLineNumber() {
    return lineNumber;
  }

  /** The RPL text of the line, without a line break. */
  public String getText() {
    return text;
  }

  public RfpdId getRfpdId() {
    return rfpdId;
  }
}
