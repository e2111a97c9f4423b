/* Stand-in for the CUA domain library: the state of a flight plan message on the server. */
package selveria.cfmu.cua.domain.flight.ifps;

public enum FlightPlanStatus {
  /** Processed and filed. */
  FILED,
  /** Held for manual treatment. */
  INVALID,
  REFERRED,
  REJECTED,
  /** Applied with its errors, waiting for a correction. */
  SUSPENDED
}
