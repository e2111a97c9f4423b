/* Stand-in for the CUA domain library: the arrival aerodrome on the route of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public class ArrivalPointItem implements RouteItemValue {

  private final RouteAerodrome ades;
  private final ProfileData pointProfile;

  public ArrivalPointItem(RouteAerodrome ades, ProfileData pointProfile) {
    this.ades = ades;
    this.pointProfile = pointProfile;
  }

  public RouteAerodrome getAdes() {
    return ades;
  }

  public ProfileData getPointProfile() {
    return pointProfile;
  }
}
