/* Stand-in for the CUA domain library: the airway a trajectory follows from the point before it. */
package selveria.cfmu.cua.domain.flight.shared;

public class AirRouteItem implements RouteItemValue {

  private final UniqueId airRouteUniqueId;

  public AirRouteItem(UniqueId airRouteUniqueId) {
    this.airRouteUniqueId = airRouteUniqueId;
  }

  public UniqueId getAirRouteUniqueId() {
    return airRouteUniqueId;
  }
}
