/* Stand-in for the CUA domain library: the possible route proposed with a reject. */
package selveria.cfmu.cua.domain.flight.ifps;

public class PosrteChoice {

  private final String route;

  public PosrteChoice(String route) {
    this.route = route;
  }

  /** The proposed route (a field 15 text). */
  public String getRoute() {
    return route;
  }
}
