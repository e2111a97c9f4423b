/* Stand-in for the CUA domain library: a point of a trajectory placed relative to others (e.g. where a level changes). */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Coordinate;

public class RelativePointItem implements RouteItemValue {

  private final Coordinate pointPosition;
  private final ProfileData profileData;

  public RelativePointItem(Coordinate pointPosition, ProfileData profileData) {
    this.pointPosition = pointPosition;
    this.profileData = profileData;
  }

  public Coordinate getPointPosition() {
    return pointPosition;
  }

  public ProfileData getProfileData() {
    return profileData;
  }
}
