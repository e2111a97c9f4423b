/* Stand-in for the CUA domain library: the header of an aircraft type. */
package selveria.cfmu.airspace.iem;

public class AircraftHeader extends EnvObjectHeader {

  public AircraftHeader() {
    super(EnvObjectType.AIRCRAFT);
  }
}
