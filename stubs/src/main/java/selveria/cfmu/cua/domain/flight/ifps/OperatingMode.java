/* Stand-in for the CUA domain library: how a check was started (automatic or manual editing). */
package selveria.cfmu.cua.domain.flight.ifps;

public enum OperatingMode {
  AUTOMATICEDITING, MANUALEDITING
}
