/*
 * A profile point that has only a position and no ENV element. It has nothing of its own, so its
 * type alone sets it apart from ENV-backed points.
 */
package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.AltitudePositionReport;
import selveria.cfmu.cua.domain.flight.shared.IfpsIndicator;
import selveria.cfmu.cua.domain.flight.shared.RulesType;

/**
 * A point of the profile known only by its position.
 */
public class GeoPointProfile extends NonRelativePointProfile {

  public GeoPointProfile(DateTime estimatedTimeOver, Altitude estimatedFlightLevel, Altitude targetLevel,
      Coordinate position, AltitudePositionReport altitudePositionReport, boolean isRelevantToIfps, boolean locationIsInDistArea,
      IfpsIndicator ifpsIndicator, RulesType rulesType, boolean stayIndicator) {
    // All values go unchanged to the shared non-relative point constructor.
    super(estimatedTimeOver, estimatedFlightLevel, targetLevel, position, altitudePositionReport, isRelevantToIfps,
        locationIsInDistArea, ifpsIndicator, rulesType, stayIndicator);
  }
}
