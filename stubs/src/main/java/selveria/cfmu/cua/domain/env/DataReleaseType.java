/* Stand-in for the CUA domain library: the release status of a data release. */
package selveria.cfmu.cua.domain.env;

public enum DataReleaseType {
  ARCHIVED, CFMU_VALIDATION, OPS, PREOPS, PREPARATION, VALIDATION
}
