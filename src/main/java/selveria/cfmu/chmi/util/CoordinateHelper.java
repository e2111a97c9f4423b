package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;

public class CoordinateHelper {

  private CoordinateHelper() {
  }

  /**
   * The position at the given longitude and latitude (longitude first).
   */
  public static Coordinate createCoordinate(Longitude lon, Latitude lat) {
    Coordinate coordinate = new Coordinate();
    coordinate.setLat(lat);
    coordinate.setLon(lon);
    return coordinate;
  }
}
