/* Stand-in for the CUA domain library: an alternate route of a flight. */
package selveria.cfmu.cua.domain.atfcm;

public class AlternateRoute {

  private final StdRouteId stdRouteId;
  private final String route;
  private final double length;

  public AlternateRoute(StdRouteId stdRouteId, String route, double length) {
    this.stdRouteId = stdRouteId;
    this.route = route;
    this.length = length;
  }

  public StdRouteId getStdRouteId() {
    return stdRouteId;
  }

  /** The route text (an ICAO field 15). */
  public String getRoute() {
    return route;
  }

  /** In nautical miles. */
  public double getLength() {
    return length;
  }
}
