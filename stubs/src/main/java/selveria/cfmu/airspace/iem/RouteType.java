/* Stand-in for the CUA domain library: the types of ENV route. */
package selveria.cfmu.airspace.iem;

public enum RouteType {
  SID, STAR
}
