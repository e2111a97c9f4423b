/* Stand-in for the CUA domain library: the kind of a standard (alternate) route. */
package selveria.cfmu.cua.domain.atfcm;

public enum StdRouteType {
  SR, GR, UR
}
