package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.AltitudePositionReport;
import selveria.cfmu.cua.domain.flight.shared.IfpsIndicator;
import selveria.cfmu.cua.domain.flight.shared.RulesType;

import java.util.Collections;
import java.util.Iterator;

/**
 * A point of the profile at a position of its own (an aerodrome, a published point or a
 * geographical point), with what the server says about the flight there. isRelevantToIfps and
 * locationIsInDistArea are taken as the server gives them; nothing in the client reads them.
 */
public abstract class NonRelativePointProfile extends PointProfile {

  private final Altitude targetLevel;
  private final AltitudePositionReport altitudePositionReport;
  private final IfpsIndicator ifpsIndicator;
  private final RulesType rulesType;
  private final boolean stayIndicator;
  private boolean dctStartPoint;

  protected NonRelativePointProfile(DateTime estimatedTimeOver, Altitude estimatedFlightLevel, Altitude targetLevel,
      Coordinate position, AltitudePositionReport altitudePositionReport, boolean isRelevantToIfps, boolean locationIsInDistArea,
      IfpsIndicator ifpsIndicator, RulesType rulesType, boolean stayIndicator) {
    super(estimatedTimeOver, estimatedFlightLevel, position);
    this.targetLevel = targetLevel;
    this.altitudePositionReport = altitudePositionReport;
    this.ifpsIndicator = ifpsIndicator;
    this.rulesType = rulesType;
    this.stayIndicator = stayIndicator;
  }

  /**
   * The relative points leading to this point. There are none: the server gives relative points as
   * route items of their own, which become geographical points of the profile.
   */
  public Iterator<RelativePointProfile> getRelativePointProfile() {
    return Collections.<RelativePointProfile>emptyIterator();
  }

  /**
   * The level the flight is climbing or descending to at this point.
   */
  public Altitude getTargetLevel() {
    return targetLevel;
  }

  public AltitudePositionReport getAltitudePositionReport() {
    return altitudePositionReport;
  }

  /**
   * Whether a direct (DCT) segment starts at this point.
   */
  public boolean isDCTStartPoint() {
    return dctStartPoint;
  }

  public void setDCTStartPoint(boolean dctStartPoint) {
    this.dctStartPoint = dctStartPoint;
  }

  public RulesType getRulesTypes() {
    return rulesType;
  }

  public boolean isStayIndicator() {
    return stayIndicator;
  }

  public IfpsIndicator getIfpsIndicator() {
    return ifpsIndicator;
  }
}
