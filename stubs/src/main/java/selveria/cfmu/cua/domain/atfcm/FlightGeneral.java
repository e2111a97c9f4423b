/* Stand-in for the CUA domain library: the general data of a flight: its id and its alternate routes. */
package selveria.cfmu.cua.domain.atfcm;

public class FlightGeneral {

  private final String flightId;
  private final AlternateRoute[] alternateRoutes;

  public FlightGeneral(String flightId, AlternateRoute[] alternateRoutes) {
    this.flightId = flightId;
    this.alternateRoutes = alternateRoutes;
  }

  public String getFlightId() {
    return flightId;
  }

  public AlternateRoute[] getAlternateRoutes() {
    return alternateRoutes;
  }
}
