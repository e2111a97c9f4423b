/* Stand-in for the CUA domain library: a position on the earth. */
package selveria.cfmu.cua.domain;

import java.util.Objects;

public class Coordinate {

  private Latitude lat;
  private Longitude lon;

  public Coordinate() {
  }

  public Latitude getLat() {
    return lat;
  }

  public void setLat(Latitude lat) {
    this.lat = lat;
  }

  public Longitude getLon() {
    return lon;
  }

  public void setLon(Longitude lon) {
    this.lon = lon;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Coordinate && Objects.equals(((Coordinate) other).lat, lat)
        && Objects.equals(((Coordinate) other).lon, lon);
  }

  @Override
  public int hashCode() {
    return Objects.hash(lat, lon);
  }

  @Override
  public String toString() {
    return lat + " " + lon;
  }
}
