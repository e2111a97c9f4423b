/* Stand-in for the CUA domain library: one item of the route of a calculated trajectory, in route order. */
package selveria.cfmu.cua.domain.flight.shared;

public class RouteItem {

  private final RouteItemType routeItemType;
  private final RouteItemValue routeItemValue;
  private final boolean relevantToIfps;
  private final boolean locationIsInDistArea;

  public RouteItem(RouteItemType routeItemType, RouteItemValue routeItemValue, boolean relevantToIfps,
      boolean locationIsInDistArea) {
    this.routeItemType = routeItemType;
    this.routeItemValue = routeItemValue;
    this.relevantToIfps = relevantToIfps;
    this.locationIsInDistArea = locationIsInDistArea;
  }

  public RouteItemType getRouteItemType() {
    return routeItemType;
  }

  public RouteItemValue getRouteItemValue() {
    return routeItemValue;
  }

  public boolean getRelevantToIfps() {
    return relevantToIfps;
  }

  public boolean getLocationIsInDistArea() {
    return locationIsInDistArea;
  }
}
