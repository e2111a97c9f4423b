package selveria.cfmu.chmi.map;

import java.util.Collections;
import java.util.List;

/**
 * A route text taken apart: its points in order, the route taken from each point to the next, and
 * whether each point is a coordinate.
 */
public class TrajectoryElements {

  private final List<String> points;
  private final List<String> routes;
  private final List<Boolean> coordinates;

  TrajectoryElements(List<String> points, List<String> routes, List<Boolean> coordinates) {
    this.points = Collections.unmodifiableList(points);
    this.routes = Collections.unmodifiableList(routes);
    this.coordinates = Collections.unmodifiableList(coordinates);
  }

  /**
   * The point names and coordinates, as written.
   */
  public List<String> getPointList() {
    return points;
  }

  /**
   * Entry i is the route from point i to point i + 1: an airway designator or "DCT". The last point
   * has none, so the list is one shorter than the point list.
   */
  public List<String> getRouteList() {
    return routes;
  }

  /**
   * Entry i tells whether point i is a coordinate.
   */
  public List<Boolean> getCoordinateList() {
    return coordinates;
  }
}
