/* Stand-in for the CUA domain library: a reroute of a flight onto one of its alternate routes. */
package selveria.cfmu.cua.domain.atfcm;

public class DbqAoReroute {

  private final String flightId;
  private final StdRouteId routeId;

  /** The flight (the ifpl id or efpm id of its message) and the chosen alternate route. */
  public DbqAoReroute(String flightId, StdRouteId routeId) {
    this.flightId = flightId;
    this.routeId = routeId;
  }

  public String getFlightId() {
    return flightId;
  }

  public StdRouteId getRouteId() {
    return routeId;
  }
}
