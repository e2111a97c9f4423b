/* Stand-in for the CUA domain library: the header of an aerodrome. */
package selveria.cfmu.airspace.iem;

public class AerodromeHeader extends EnvObjectHeader {

  public AerodromeHeader() {
    super(EnvObjectType.AERODROME);
  }
}
