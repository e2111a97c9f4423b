/* Stand-in for the CUA domain library: a longitude in seconds of arc, negative to the west. */
package selveria.cfmu.cua.domain;

public class Longitude extends Angle {

  public Longitude() {
    super("%03d", 'E', 'W');
  }
}
