/* Stand-in for the CUA domain library: the header of an airspace. */
package selveria.cfmu.airspace.iem;

public class AirspaceHeader extends EnvObjectHeader {

  public AirspaceHeader() {
    super(EnvObjectType.AIRSPACE);
  }
}
