/* Stand-in for the CUA domain library: a message as the server received it. */
package selveria.cfmu.cua.domain.flight.ifps;

import selveria.cfmu.cua.domain.DateTime;

public class OriginalMessage {

  private final DateTime received;
  private final String text;

  public OriginalMessage(DateTime received, String text) {
    this.received = received;
    this.text = text;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return "Received " + received + "\n" + text;
  }
}
