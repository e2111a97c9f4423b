/* Stand-in for the CUA domain library: how a Height is given. */
package selveria.cfmu.cua.domain.flight.shared;

public enum HeightUnit {
  METER, FLIGHT_LEVEL
}
