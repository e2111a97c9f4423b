/* Stand-in for the CUA domain library: the flights a flight enquiry found. */
package selveria.cfmu.cua.domain.atfcm;

public class FlightGeneralResultset {

  private final FlightGeneral[] flights;

  public FlightGeneralResultset(FlightGeneral[] flights) {
    this.flights = flights;
  }

  public FlightGeneral[] getFlights() {
    return flights;
  }
}
