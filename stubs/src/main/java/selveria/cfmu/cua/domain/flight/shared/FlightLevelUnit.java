/* Stand-in for the CUA domain library: the unit of a FlightLevel: F/A hundreds of feet, S/M tens of metres, SM/MM metres. */
package selveria.cfmu.cua.domain.flight.shared;

public enum FlightLevelUnit {
  F, A, S, M, SM, MM
}
