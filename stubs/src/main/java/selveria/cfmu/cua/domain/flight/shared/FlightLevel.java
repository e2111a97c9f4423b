/* Stand-in for the CUA domain library: a level in one of the units of FlightLevelUnit. */
package selveria.cfmu.cua.domain.flight.shared;

public class FlightLevel {

  private final FlightLevelUnit unit;
  private final int level;

  public FlightLevel(FlightLevelUnit unit, int level) {
    this.unit = unit;
    this.level = level;
  }

  public FlightLevelUnit getUnit() {
    return unit;
  }

  public int getLevel() {
    return level;
  }
}
