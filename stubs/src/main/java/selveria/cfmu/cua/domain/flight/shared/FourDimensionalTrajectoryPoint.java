/* Stand-in for the CUA domain library: one point of a 4D (aircraft operator) trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public class FourDimensionalTrajectoryPoint {

  private final RouteSegment routeSegment;
  private final FourDimensionalPoint point;
  private final Boolean systemGenerated;
  private final FourDimensionalLocation location;

  /** routeSegment: the route followed from the point, null if none; systemGenerated null if unknown. */
  public FourDimensionalTrajectoryPoint(RouteSegment routeSegment, FourDimensionalPoint point, Boolean systemGenerated,
      FourDimensionalLocation location) {
    this.routeSegment = routeSegment;
    this.point = point;
    this.systemGenerated = systemGenerated;
    this.location = location;
  }

  public RouteSegment getRouteSegment() {
    return routeSegment;
  }

  public FourDimensionalPoint getPoint() {
    return point;
  }

  public boolean getSystemGenerated() {
    return systemGenerated != null && systemGenerated;
  }

  public boolean isSystemGeneratedNull() {
    return systemGenerated == null;
  }

  public FourDimensionalLocation getLocation() {
    return location;
  }

  /** The stand-in projects no 4D point on the calculated trajectory. */
  public ProjectedLocation getProjectedLocation() {
    return null;
  }
}
