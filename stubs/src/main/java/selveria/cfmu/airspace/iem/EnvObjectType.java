/* Stand-in for the CUA domain library: the kinds of ENV object, as the headers name them. */
package selveria.cfmu.airspace.iem;

public enum EnvObjectType {
  AERODROME, AERODROME_SET, AIRBLOCK, AIRCRAFT, AIRSPACE, FLOW, POINT, REFERENCE_LOCATION, RESTRICTION,
  RESTRICTION_GROUP, ROUTE, TRAFFIC_VOLUME, TRAFFIC_VOLUME_SET, UNIT
}
