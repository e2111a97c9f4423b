/* Stand-in for the CUA domain library: the header of a set of aerodromes. */
package selveria.cfmu.airspace.iem;

public class AerodromeSetHeader extends EnvObjectHeader {

  public AerodromeSetHeader() {
    super(EnvObjectType.AERODROME_SET);
  }
}
