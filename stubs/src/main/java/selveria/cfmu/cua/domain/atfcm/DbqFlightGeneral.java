/* Stand-in for the CUA domain library: an enquiry about one flight. */
package selveria.cfmu.cua.domain.atfcm;

public class DbqFlightGeneral {

  private final String flightId;

  /** The flight: the ifpl id or efpm id of its message. */
  public DbqFlightGeneral(String flightId) {
    this.flightId = flightId;
  }

  public String getFlightId() {
    return flightId;
  }
}
