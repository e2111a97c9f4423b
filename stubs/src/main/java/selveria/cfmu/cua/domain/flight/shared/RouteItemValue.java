/* Stand-in for the CUA domain library: what a route item of a calculated trajectory holds (one type per item kind). */
package selveria.cfmu.cua.domain.flight.shared;

public interface RouteItemValue {
}
