/* Stand-in for the CUA domain library: a point given by its coordinates on the route of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Coordinate;

public class GeographicalPointItem implements RouteItemValue {

  private final Coordinate geoPosition;
  private final DataAtPoint dataAtPoint;

  public GeographicalPointItem(Coordinate geoPosition, DataAtPoint dataAtPoint) {
    this.geoPosition = geoPosition;
    this.dataAtPoint = dataAtPoint;
  }

  public Coordinate getGeoPosition() {
    return geoPosition;
  }

  public DataAtPoint getDataAtPoint() {
    return dataAtPoint;
  }
}
