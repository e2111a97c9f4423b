/* Stand-in for the CUA domain library: how far in time a retrieved ENV object reaches. */
package selveria.cfmu.cua.domain.env;

public enum TimeReachType {
  DEFAULT
}
