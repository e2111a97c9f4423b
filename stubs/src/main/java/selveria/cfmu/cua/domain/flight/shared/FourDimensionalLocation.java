/* Stand-in for the CUA domain library: where and when a 4D trajectory passes a point (elapsed seconds since departure). */
package selveria.cfmu.cua.domain.flight.shared;

public class FourDimensionalLocation {

  private final long elapsedTime;
  private final Height height;
  private final GeoLocation geoLocation;

  public FourDimensionalLocation(long elapsedTime, Height height, GeoLocation geoLocation) {
    this.elapsedTime = elapsedTime;
    this.height = height;
    this.geoLocation = geoLocation;
  }

  public long getElapsedTime() {
    return elapsedTime;
  }

  public Height getHeight() {
    return height;
  }

  public GeoLocation getGeoLocation() {
    return geoLocation;
  }
}
