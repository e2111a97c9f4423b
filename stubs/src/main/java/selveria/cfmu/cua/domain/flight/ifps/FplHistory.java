/* Stand-in for the CUA domain library: what happened to a flight plan, oldest first. */
package selveria.cfmu.cua.domain.flight.ifps;

import selveria.cfmu.cua.domain.DateTime;

public class FplHistory {

  /** One event: when, what, and the text of the flight plan it made (null if none). */
  public static class Entry {

    private final DateTime time;
    private final String event;
    private final String text;

    public Entry(DateTime time, String event, String text) {
      this.time = time;
      this.event = event;
      this.text = text;
    }

    public DateTime getTime() {
      return time;
    }

    public String getEvent() {
      return event;
    }

    public String getText() {
      return text;
    }
  }

  private final String flightId;
  private final Entry[] entries;

  public FplHistory(String flightId, Entry[] entries) {
    this.flightId = flightId;
    this.entries = entries;
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder("History of " + flightId);
    for (Entry entry : entries) {
      out.append('\n').append(entry.time).append(' ').append(entry.event);
      if (entry.text != null) {
        out.append("\n  ").append(entry.text.replace("\n", "\n  "));
      }
    }
    return out.toString();
  }
}
