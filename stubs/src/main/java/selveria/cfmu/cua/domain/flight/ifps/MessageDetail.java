/* Stand-in for the CUA domain library: a flight plan message with its text and errors. */
package selveria.cfmu.cua.domain.flight.ifps;

public class MessageDetail {

  private final MessageSummary messageSummary;
  private final String fpdKey;
  private String text;
  private MessageError[] errors;
  private RejectManualTreatmentType[] rejectManualTreatment;

  public MessageDetail(MessageSummary messageSummary, String text, String fpdKey, MessageError[] errors) {
    this.messageSummary = messageSummary;
    this.text = text;
    this.fpdKey = fpdKey;
    this.errors = errors;
  }

  public MessageSummary getMessageSummary() {
    return messageSummary;
  }

  public String getFpdKey() {
    return fpdKey;
  }

  /** The ICAO FPL text. */
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public MessageError[] getErrors() {
    return errors;
  }

  public void setErrors(MessageError[] errors) {
    this.errors = errors;
  }

  public RejectManualTreatmentType[] getRejectManualTreatment() {
    return rejectManualTreatment;
  }

  public void setRejectManualTreatment(RejectManualTreatmentType[] rejectManualTreatment) {
    this.rejectManualTreatment = rejectManualTreatment;
  }

  public MessageDetail copy() {
    MessageDetail copy = new MessageDetail(messageSummary.copy(), text, fpdKey, errors.clone());
    copy.rejectManualTreatment = rejectManualTreatment == null ? null : rejectManualTreatment.clone();
    return copy;
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder(messageSummary.toString());
    if (fpdKey != null) {
      out.append("\nFPD key ").append(fpdKey);
    }
    out.append('\n').append(text);
    for (MessageError error : errors) {
      out.append("\nERROR ").append(error);
    }
    return out.toString();
  }
}
