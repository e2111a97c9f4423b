package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.AltitudePositionReport;
import selveria.cfmu.cua.domain.flight.shared.IfpsIndicator;
import selveria.cfmu.cua.domain.flight.shared.RulesType;

/**
 * A point of the profile that is an ENV object, with the ENV route the flight follows from it.
 * The route type ("AR", "SID", "STAR", "OTS") is taken as the caller gives it; nothing reads it.
 */
public class RoutePointProfile extends EscPointProfile {

  private final IEnvElement envRouteElement;

  public RoutePointProfile(DateTime estimatedTimeOver, Altitude estimatedFlightLevel, Altitude targetLevel,
      Coordinate position, AltitudePositionReport altitudePositionReport, boolean isRelevantToIfps, boolean locationIsInDistArea,
      IfpsIndicator ifpsIndicator, RulesType rulesType, boolean stayIndicator, IEnvElement envPointElement,
      IEnvElement envRouteElement, String routeType) {
    super(estimatedTimeOver, estimatedFlightLevel, targetLevel, position, altitudePositionReport, isRelevantToIfps,
        locationIsInDistArea, ifpsIndicator, rulesType, stayIndicator, envPointElement);
    this.envRouteElement = envRouteElement;
  }

  public IEnvElement getEnvRouteElement() {
    return envRouteElement;
  }
}
