/* Stand-in for the CUA domain library: the text formats of a flight plan. */
package selveria.cfmu.cua.domain.flight.ifps;

public enum FlightPlanFormat {
  ADEXPMESSAGE, ICAOMESSAGE
}
