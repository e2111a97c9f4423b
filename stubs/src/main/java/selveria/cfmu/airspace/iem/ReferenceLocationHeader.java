/* Stand-in for the CUA domain library: the header of a reference location. */
package selveria.cfmu.airspace.iem;

public class ReferenceLocationHeader extends EnvObjectHeader {

  public ReferenceLocationHeader() {
    super(EnvObjectType.REFERENCE_LOCATION);
  }
}
