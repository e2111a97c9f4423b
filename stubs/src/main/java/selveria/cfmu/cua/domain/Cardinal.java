/* Stand-in for the CUA domain library: the side of the equator or of Greenwich. */
package selveria.cfmu.cua.domain;

public enum Cardinal {
  NORTH, SOUTH, EAST, WEST
}
