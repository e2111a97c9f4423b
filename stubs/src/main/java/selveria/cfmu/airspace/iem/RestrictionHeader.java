/* Stand-in for the CUA domain library: the header of a restriction. */
package selveria.cfmu.airspace.iem;

public class RestrictionHeader extends EnvObjectHeader {

  public RestrictionHeader() {
    super(EnvObjectType.RESTRICTION);
  }
}
