/* Stand-in for the CUA domain library: the departure aerodrome on the route of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public class DeparturePointItem implements RouteItemValue {

  private final RouteAerodrome adep;
  private final ProfileData pointProfile;
  private final boolean vfr;
  private final boolean oat;

  /** vfr, oat: whether the flight departs under visual flight rules, as operational air traffic. */
  public DeparturePointItem(RouteAerodrome adep, ProfileData pointProfile, boolean vfr, boolean oat) {
    this.adep = adep;
    this.pointProfile = pointProfile;
    this.vfr = vfr;
    this.oat = oat;
  }

  public RouteAerodrome getAdep() {
    return adep;
  }

  public ProfileData getPointProfile() {
    return pointProfile;
  }

  public boolean getVfr() {
    return vfr;
  }

  public boolean getOat() {
    return oat;
  }
}
