/* Stand-in for the CUA domain library: elementary or collapsed sector. */
package selveria.cfmu.cua.domain.env;

public enum SectorType {
  ES, CS
}
