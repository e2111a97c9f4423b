/* Stand-in for the CUA domain library: the departure or arrival aerodrome of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Coordinate;

public class RouteAerodrome {

  private final UniqueId aerodromeUniqueId;
  private final Coordinate position;

  public RouteAerodrome(UniqueId aerodromeUniqueId, Coordinate position) {
    this.aerodromeUniqueId = aerodromeUniqueId;
    this.position = position;
  }

  public UniqueId getAerodromeUniqueId() {
    return aerodromeUniqueId;
  }

  public Coordinate getPosition() {
    return position;
  }
}
