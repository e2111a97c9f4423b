/* Stand-in for the CUA domain library: a latitude in seconds of arc, negative to the south. */
package selveria.cfmu.cua.domain;

public class Latitude extends Angle {

  public Latitude() {
    super("%02d", 'N', 'S');
  }
}
