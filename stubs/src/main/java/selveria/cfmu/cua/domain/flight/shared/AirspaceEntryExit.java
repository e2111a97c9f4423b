/* Stand-in for the CUA domain library: where a trajectory enters and leaves an airspace. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.DateTime;

public class AirspaceEntryExit {

  private final String airspaceDesignator;
  private final DateTime entryTime;
  private final DateTime exitTime;

  public AirspaceEntryExit(String airspaceDesignator, DateTime entryTime, DateTime exitTime) {
    this.airspaceDesignator = airspaceDesignator;
    this.entryTime = entryTime;
    this.exitTime = exitTime;
  }

  public String getAirspaceDesignator() {
    return airspaceDesignator;
  }

  public DateTime getEntryTime() {
    return entryTime;
  }

  public DateTime getExitTime() {
    return exitTime;
  }
}
