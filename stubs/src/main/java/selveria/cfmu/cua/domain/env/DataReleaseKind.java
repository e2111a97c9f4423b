/* Stand-in for the CUA domain library: a major data release or a prevalidation one. */
package selveria.cfmu.cua.domain.env;

public enum DataReleaseKind {
  MAJOR, PREVALIDATION
}
