/* Stand-in for the CUA domain library: the status of a repetitive flight plan. */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RplRfpdStatus {
  ACTIVE, SUSPENDED, CANCELLED
}
