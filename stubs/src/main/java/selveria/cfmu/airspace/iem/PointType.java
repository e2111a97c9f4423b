/* Stand-in for the CUA domain library: the types of ENV point. */
package selveria.cfmu.airspace.iem;

public enum PointType {
  BDY, GEO, ICP, NVA, PWP, RAD, RFP, TER, COR
}
