/* Stand-in for the CUA domain library: a point where a segment of a trajectory is split. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Coordinate;

public class GeoSplitPointItem extends RelativePointItem {

  public GeoSplitPointItem(Coordinate pointPosition, ProfileData profileData) {
    super(pointPosition, profileData);
  }
}
