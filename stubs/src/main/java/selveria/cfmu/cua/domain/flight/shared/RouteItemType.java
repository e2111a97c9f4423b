/* Stand-in for the CUA domain library: the kinds of items on the route of a calculated trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public enum RouteItemType {
  AIR_ROUTE, ARRIVAL_POINT, ARRIVAL_PROCEDURE, DEPARTURE_POINT, DEPARTURE_PROCEDURE, DIRECT_ROUTE, GEOGRAPHICAL_POINT,
  NAT_TRACK, PUBLISHED_POINT, RELATIVE_POINT, GEO_SPLIT_POINT
}
