/* Stand-in for the CUA domain library: one error the server found in a flight plan message. */
package selveria.cfmu.cua.domain.flight.ifps;

public class MessageError {

  private final ErrorHighlightReason errorHighlightReason;
  private final String text;

  public MessageError(ErrorHighlightReason errorHighlightReason, String text) {
    this.errorHighlightReason = errorHighlightReason;
    this.text = text;
  }

  public ErrorHighlightReason getErrorHighlightReason() {
    return errorHighlightReason;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return errorHighlightReason == ErrorHighlightReason.NONE ? text : text + " [" + errorHighlightReason + "]";
  }
}
