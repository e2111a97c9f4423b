/* Stand-in for the CUA domain library: the answer to a reroute query, what the route gives or its error. */
package selveria.cfmu.cua.domain.atfcm;

public class DbrAoReroute {

  private final AtfcmError error;
  private final String action;
  private final String flightId;
  private final AlternateRoute route;
  /** The length of the route filed before, in nautical miles; null when unknown. */
  private final Double filedLength;

  public DbrAoReroute(AtfcmError error) {
    this(error, null, null, null, null);
  }

  /** action: what was done ("tried", "applied", "filed"). */
  public DbrAoReroute(AtfcmError error, String action, String flightId, AlternateRoute route, Double filedLength) {
    this.error = error;
    this.action = action;
    this.flightId = flightId;
    this.route = route;
    this.filedLength = filedLength;
  }

  /** Null when there is no error. */
  public AtfcmError getError() {
    return error;
  }

  @Override
  public String toString() {
    if (error != null) {
      return "Error " + error;
    }
    return "Reroute " + action + " for " + flightId + " on " + route.getStdRouteId() + ": length "
        + Math.round(route.getLength()) + " NM"
        + (filedLength == null ? "" : ", filed " + Math.round(filedLength) + " NM, difference "
            + Math.round(route.getLength() - filedLength) + " NM")
        + "\n" + route.getRoute();
  }
}
