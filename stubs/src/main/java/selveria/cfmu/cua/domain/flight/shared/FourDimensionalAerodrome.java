/* Stand-in for the CUA domain library: the departure or arrival aerodrome of a 4D trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public class FourDimensionalAerodrome extends FourDimensionalTrajectoryPoint {

  private final String icaoId;

  public FourDimensionalAerodrome(String icaoId, RouteSegment routeSegment, FourDimensionalLocation location) {
    super(routeSegment, null, false, location);
    this.icaoId = icaoId;
  }

  public String getIcaoId() {
    return icaoId;
  }
}
