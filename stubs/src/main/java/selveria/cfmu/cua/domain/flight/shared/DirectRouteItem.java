/* Stand-in for the CUA domain library: a direct segment (DCT) of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public class DirectRouteItem implements RouteItemValue {

  private final String dct;

  public DirectRouteItem(String dct) {
    this.dct = dct;
  }

  public String getDct() {
    return dct;
  }
}
