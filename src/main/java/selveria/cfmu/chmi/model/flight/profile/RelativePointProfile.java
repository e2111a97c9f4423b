package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;

/**
 * A point of the profile placed relative to the next non-relative point, to which it belongs.
 */
public class RelativePointProfile extends PointProfile {

  public RelativePointProfile(DateTime estimatedTimeOver, Altitude estimatedFlightLevel, Coordinate position) {
    super(estimatedTimeOver, estimatedFlightLevel, position);
  }
}
