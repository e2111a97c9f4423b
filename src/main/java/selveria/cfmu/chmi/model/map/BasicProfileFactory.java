/*
 * Builds the simple map profile and its parts. Every part is a list, a point element or a crossing
 * element, and each keeps only identifiers, a position, the route and visibility. Times, levels,
 * states, kinds and reports passed to the factory methods are taken and then dropped, so the built
 * objects never hold them.
 */
package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.AltitudePositionReport;
import selveria.cfmu.cua.domain.flight.shared.ProjectedLocation;

public class BasicProfileFactory implements IProfileFactory {

  @Override
  public IProfileListProxy createProfileListProxy(String name) {
    return new BasicProfileListProxy(name);
  }

  @Override
  public BasicProfile createBasicProfile(String routeId, DateTime start, int level) {
    // The level is not used; the route id becomes the profile name.
    return new BasicProfile(routeId, start);
  }

  /**
   * The profile is named by the flight id, followed by the aircraft id when that is another one.
   */
  @Override
  public IProfile createProfile(String ifplId, String arcId, DateTime start, IUniqueIdentifier firstPoint, int mode) {
    // For ifplId "F1" and arcId "A9" the name is "F1 A9". A null or empty arcId, or one equal to
    // ifplId, gives just "F1".
    boolean otherArcId = arcId != null && !arcId.isEmpty() && !arcId.equals(ifplId);
    return new BasicProfile(otherArcId ? ifplId + " " + arcId : ifplId, start);
  }

  @Override
  public IPointProfile createPointProfile() {
    return new BasicPointProfile();
  }

  @Override
  public IAirspaceProfile createAirspaceProfile() {
    return new BasicAirspaceProfile();
  }

  @Override
  public IRestrictionProfile createRestrictionProfile() {
    return new BasicRestrictionProfile();
  }

  @Override
  public IRegulationProfile createRegulationProfile() {
    return new BasicRegulationProfile();
  }

  @Override
  public BasicPointProfileElement createBasicPointProfileElement(IUniqueIdentifier point, IUniqueIdentifier route,
      int state, DateTime timeOver) {
    // State and time are dropped; the element is always visible and has no position.
    return new BasicPointProfileElement(point, null, route, true);
  }

  @Override
  public BasicPointProfileElement[] createBasicPointProfileElements(IUniqueIdentifier from, IUniqueIdentifier to,
      IUniqueIdentifier route, DateTime timeOver) {
    // Only the from point is kept, in a one-element array; the to point and the time are dropped.
    return new BasicPointProfileElement[] { new BasicPointProfileElement(from, null, route, true) };
  }

  @Override
  public BasicPointProfileElement createGeoPointProfileElement(Coordinate position, int kind, IUniqueIdentifier route,
      int state, DateTime timeOver, int level, int targetLevel, boolean visible) {
    // A position-only element, so its point id is null; kind, state, time and levels are dropped.
    return new BasicPointProfileElement(null, position, route, visible);
  }

  @Override
  public IGeoPointProfileElement createGeoPointProfileElement(Coordinate position, int kind, IUniqueIdentifier route,
      int state, DateTime timeOver, int level, int targetLevel, boolean visible, AltitudePositionReport altitudePositionReport,
      ProjectedLocation projectedLocation) {
    // The report and projected location are dropped by passing on to the shorter overload.
    return createGeoPointProfileElement(position, kind, route, state, timeOver, level, targetLevel, visible);
  }

  @Override
  public IPublishedPointProfileElement createPublishedPointProfileElement(IUniqueIdentifier point,
      IUniqueIdentifier route, int state, DateTime timeOver, int level, int targetLevel, boolean visible,
      AltitudePositionReport altitudePositionReport, ProjectedLocation projectedLocation) {
    // A point-backed element with no position; the levels, report and projected location are
    // dropped.
    return new BasicPointProfileElement(point, null, route, visible);
  }

  @Override
  public IAirspaceProfileElement createAirspaceProfileElement(IUniqueIdentifier airspace, DateTime entry,
      DateTime exit, boolean violating) {
    // Airspace and restriction crossings share one element class, which stores the violating flag
    // for both.
    return new BasicCrossingElement(airspace, entry, exit, violating);
  }

  @Override
  public IRestrictionProfileElement createRestrictionProfileElement(IUniqueIdentifier restriction, DateTime entry,
      DateTime exit, boolean violating) {
    return new BasicCrossingElement(restriction, entry, exit, violating);
  }
}
