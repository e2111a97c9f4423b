/* Stand-in for the CUA domain library: the header of a group of restrictions. */
package selveria.cfmu.airspace.iem;

public class RestrictionGroupHeader extends EnvObjectHeader {

  public RestrictionGroupHeader() {
    super(EnvObjectType.RESTRICTION_GROUP);
  }
}
