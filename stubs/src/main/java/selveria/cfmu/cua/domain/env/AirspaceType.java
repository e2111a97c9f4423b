/* Stand-in for the CUA domain library: the types of airspace. */
package selveria.cfmu.cua.domain.env;

public enum AirspaceType {
  SECTOR, AOI, AOP, AREA, AUA, CLUSTER, AUAG, IR, NAS, REGION, ERSA, CRSA, ERAS, CRAS
}
