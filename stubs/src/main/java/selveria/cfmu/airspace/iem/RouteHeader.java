/* Stand-in for the CUA domain library: the header of a route. */
package selveria.cfmu.airspace.iem;

public class RouteHeader extends EnvObjectHeader {

  public RouteHeader() {
    super(EnvObjectType.ROUTE);
  }
}
