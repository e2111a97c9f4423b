/* Stand-in for the CUA domain library: where the IFPS zone starts or stops on a route. */
package selveria.cfmu.cua.domain.flight.shared;

public enum IfpsIndicator {
  IFPS_START, IFPS_STOP, II_NONE
}
