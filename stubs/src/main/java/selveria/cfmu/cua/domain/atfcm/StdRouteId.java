/* Stand-in for the CUA domain library: names an alternate route (its kind and standard route id). */
package selveria.cfmu.cua.domain.atfcm;

public class StdRouteId {

  private final StdRouteType routeType;
  private final StandardRouteId standardRouteId;

  public StdRouteId(StdRouteType routeType, StandardRouteId standardRouteId) {
    this.routeType = routeType;
    this.standardRouteId = standardRouteId;
  }

  public StdRouteType getRouteType() {
    return routeType;
  }

  public StandardRouteId getStandardRouteId() {
    return standardRouteId;
  }

  /** Whether both name the same route. */
  public boolean sameRoute(StdRouteId other) {
    return routeType == other.routeType && standardRouteId.getFrom().equals(other.standardRouteId.getFrom())
        && standardRouteId.getTo().equals(other.standardRouteId.getTo())
        && standardRouteId.getSeqNr() == other.standardRouteId.getSeqNr();
  }

  @Override
  public String toString() {
    return routeType + " " + standardRouteId.getFrom() + " " + standardRouteId.getTo() + " " + standardRouteId.getSeqNr();
  }
}
