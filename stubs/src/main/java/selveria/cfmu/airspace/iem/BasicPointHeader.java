/* Stand-in for the CUA domain library: the header of a point that is not an aerodrome. */
package selveria.cfmu.airspace.iem;

public class BasicPointHeader extends PointHeader {
}
