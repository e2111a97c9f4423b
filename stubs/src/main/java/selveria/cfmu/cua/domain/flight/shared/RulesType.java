/* Stand-in for the CUA domain library: the flight rules and type on a part of a route. */
package selveria.cfmu.cua.domain.flight.shared;

public enum RulesType {
  VFR, OAT, GAT, IFR, RT_NONE
}
