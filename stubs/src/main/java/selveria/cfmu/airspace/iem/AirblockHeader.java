/* Stand-in for the CUA domain library: the header of an airblock. */
package selveria.cfmu.airspace.iem;

public class AirblockHeader extends EnvObjectHeader {

  public AirblockHeader() {
    super(EnvObjectType.AIRBLOCK);
  }
}
