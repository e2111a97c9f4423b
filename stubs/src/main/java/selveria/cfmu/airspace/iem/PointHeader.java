/* Stand-in for the CUA domain library: the header of a point. */
package selveria.cfmu.airspace.iem;

public abstract class PointHeader extends EnvObjectHeader {

  protected PointHeader() {
    super(EnvObjectType.POINT);
  }
}
