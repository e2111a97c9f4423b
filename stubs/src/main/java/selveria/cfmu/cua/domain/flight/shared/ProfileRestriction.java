/* Stand-in for the CUA domain library: where a trajectory enters and leaves a restriction, complying or violating. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.DateTime;

public class ProfileRestriction {

  private final String restrictionReference;
  private final DateTime entryTime;
  private final DateTime exitTime;
  private final RestrictionEventType eventType;

  public ProfileRestriction(String restrictionReference, DateTime entryTime, DateTime exitTime,
      RestrictionEventType eventType) {
    this.restrictionReference = restrictionReference;
    this.entryTime = entryTime;
    this.exitTime = exitTime;
    this.eventType = eventType;
  }

  public String getRestrictionReference() {
    return restrictionReference;
  }

  public DateTime getEntryTime() {
    return entryTime;
  }

  public DateTime getExitTime() {
    return exitTime;
  }

  public RestrictionEventType getEventType() {
    return eventType;
  }
}
