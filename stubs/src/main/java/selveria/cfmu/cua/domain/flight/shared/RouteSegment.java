/* Stand-in for the CUA domain library: the route a 4D trajectory follows from a point. */
package selveria.cfmu.cua.domain.flight.shared;

public class RouteSegment {

  private final String icaoRoute;

  public RouteSegment(String icaoRoute) {
    this.icaoRoute = icaoRoute;
  }

  public String getIcaoRoute() {
    return icaoRoute;
  }
}
