/* Stand-in for the CUA domain library: which id of a flight plan message a request gives. */
package selveria.cfmu.cua.domain.flight.ifps;

public enum IfpsIdKind {
  EfpmId, FpdId
}
