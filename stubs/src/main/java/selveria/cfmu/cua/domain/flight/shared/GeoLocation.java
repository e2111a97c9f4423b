/* Stand-in for the CUA domain library: a position of a 4D trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;

public class GeoLocation {

  private final Longitude longitude;
  private final Latitude latitude;

  public GeoLocation(Longitude longitude, Latitude latitude) {
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public Longitude getLongitude() {
    return longitude;
  }

  public Latitude getLatitude() {
    return latitude;
  }
}
