/*
 * A profile point tied to an ENV object: it keeps every value of the non-relative point and adds
 * the ENV element. The route point subclass builds on it and adds the route followed from the
 * point. The element is stored as given and is not checked against the position.
 */
package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.AltitudePositionReport;
import selveria.cfmu.cua.domain.flight.shared.IfpsIndicator;
import selveria.cfmu.cua.domain.flight.shared.RulesType;

/**
 * A point of the profile that is an ENV object: an aerodrome or a published point.
 */
public class EscPointProfile extends NonRelativePointProfile {

  /**
   * May be null if the caller passes none; nothing here rejects it.
   */
  private final IEnvElement envPointElement;

  public EscPointProfile(DateTime estimatedTimeOver, Altitude estimatedFlightLevel, Altitude targetLevel,
      Coordinate position, AltitudePositionReport altitudePositionReport, boolean isRelevantToIfps, boolean locationIsInDistArea,
      IfpsIndicator ifpsIndicator, RulesType rulesType, boolean stayIndicator, IEnvElement envPointElement) {
    super(estimatedTimeOver, estimatedFlightLevel, targetLevel, position, altitudePositionReport, isRelevantToIfps,
        locationIsInDistArea, ifpsIndicator, rulesType, stayIndicator);
    this.envPointElement = envPointElement;
  }

  public IEnvElement getEnvPointElement() {
    return envPointElement;
  }
}
