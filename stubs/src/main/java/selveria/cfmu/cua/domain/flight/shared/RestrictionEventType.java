/* Stand-in for the CUA domain library: whether a trajectory complies with a restriction it crosses. */
package selveria.cfmu.cua.domain.flight.shared;

public enum RestrictionEventType {
  RetComplying, RetViolating
}
