/* Stand-in for the CUA domain library: the header of a unit. */
package selveria.cfmu.airspace.iem;

public class UnitHeader extends EnvObjectHeader {

  public UnitHeader() {
    super(EnvObjectType.UNIT);
  }
}
