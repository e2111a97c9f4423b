package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.AltitudePositionReport;
import selveria.cfmu.cua.domain.flight.shared.ProjectedLocation;

/**
 * Makes the parts of the profiles a map shows. Of the arguments, the map keeps the identifiers,
 * positions and visibility of the points, the crossing times of airspaces and restrictions, and the
 * names of the profiles; the drawing arguments (kinds, segment states, levels, times of points,
 * altitude position reports, projected locations, the first point and mode of a profile) are for
 * drawing, which this map does not do.
 */
public interface IProfileFactory {

  IProfileListProxy createProfileListProxy(String name);

  /**
   * A profile of a route plotted at a fixed level from a start time.
   */
  BasicProfile createBasicProfile(String routeId, DateTime start, int level);

  IProfile createProfile(String ifplId, String arcId, DateTime start, IUniqueIdentifier firstPoint, int mode);

  IPointProfile createPointProfile();

  IAirspaceProfile createAirspaceProfile();

  IRestrictionProfile createRestrictionProfile();

  IRegulationProfile createRegulationProfile();

  BasicPointProfileElement createBasicPointProfileElement(IUniqueIdentifier point, IUniqueIdentifier route, int state,
      DateTime timeOver);

  /**
   * The elements of a route segment up to, not including, its end point {@code to}: the {@code from} point on
   * the route. The end point gets an element of its own, as the start of the next segment or as a point.
   */
  BasicPointProfileElement[] createBasicPointProfileElements(IUniqueIdentifier from, IUniqueIdentifier to,
      IUniqueIdentifier route, DateTime timeOver);

  BasicPointProfileElement createGeoPointProfileElement(Coordinate position, int kind, IUniqueIdentifier route,
      int state, DateTime timeOver, int level, int targetLevel, boolean visible);

  IGeoPointProfileElement createGeoPointProfileElement(Coordinate position, int kind, IUniqueIdentifier route,
      int state, DateTime timeOver, int level, int targetLevel, boolean visible, AltitudePositionReport altitudePositionReport,
      ProjectedLocation projectedLocation);

  IPublishedPointProfileElement createPublishedPointProfileElement(IUniqueIdentifier point, IUniqueIdentifier route,
      int state, DateTime timeOver, int level, int targetLevel, boolean visible, AltitudePositionReport altitudePositionReport,
      ProjectedLocation projectedLocation);

  IAirspaceProfileElement createAirspaceProfileElement(IUniqueIdentifier airspace, DateTime entry, DateTime exit,
      boolean violating);

  IRestrictionProfileElement createRestrictionProfileElement(IUniqueIdentifier restriction, DateTime entry,
      DateTime exit, boolean violating);
}
