/* Stand-in for the CUA domain library: the answer to a flight enquiry, its flights or its error. */
package selveria.cfmu.cua.domain.atfcm;

public class DbrFlightGeneral {

  private final AtfcmError error;
  private final FlightGeneralResultset resultset;

  public DbrFlightGeneral(AtfcmError error, FlightGeneralResultset resultset) {
    this.error = error;
    this.resultset = resultset;
  }

  /** Null when there is no error. */
  public AtfcmError getError() {
    return error;
  }

  public FlightGeneralResultset getResultset() {
    return resultset;
  }
}
