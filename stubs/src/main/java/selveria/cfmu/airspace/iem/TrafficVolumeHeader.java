/* Stand-in for the CUA domain library: the header of a traffic volume. */
package selveria.cfmu.airspace.iem;

public class TrafficVolumeHeader extends EnvObjectHeader {

  public TrafficVolumeHeader() {
    super(EnvObjectType.TRAFFIC_VOLUME);
  }
}
