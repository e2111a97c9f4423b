/* Stand-in for the CUA domain library: the result of checking a flight plan text. */
package selveria.cfmu.cua.domain.flight.ifps;

public class CheckReply {

  private final String text;
  private final MessageError[] errors;
  private final String question;
  private final boolean applied;

  public CheckReply(String text, MessageError[] errors, String question, boolean applied) {
    this.text = text;
    this.errors = errors;
    this.question = question;
    this.applied = applied;
  }

  /** The text as checked (after automatic correction when asked). */
  public String getText() {
    return text;
  }

  public MessageError[] getErrors() {
    return errors;
  }

  /** The question to answer with a ProcessingAnswer before the text can be applied; null if none. */
  public String getQuestion() {
    return question;
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder(errors.length == 0 ? "No error" : errors.length + " error(s)");
    for (MessageError error : errors) {
      out.append("\n  ").append(error);
    }
    if (question != null) {
      out.append("\nQuestion: ").append(question);
    }
    out.append(applied ? "\nApplied" : "\nNot applied");
    out.append('\n').append(text);
    return out.toString();
  }
}
