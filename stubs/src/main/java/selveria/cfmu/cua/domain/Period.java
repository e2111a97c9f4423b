/* Stand-in for the CUA domain library: a period of time, from its start to its end. */
package selveria.cfmu.cua.domain;

public class Period {

  private final DateTime start;
  private final DateTime end;

  public Period(DateTime start, DateTime end) {
    this.start = start;
    this.end = end;
  }

  public DateTime getStart() {
    return start;
  }

  @Override
  public String toString() {
    return start + " - " + (end.getTime() == DateHelper.ETERNITY.getTime() ? "unlimited" : end.toString());
  }
}
