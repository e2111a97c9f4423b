/* Stand-in for the CUA domain library: the header of a set of traffic volumes. */
package selveria.cfmu.airspace.iem;

public class TrafficVolumeSetHeader extends EnvObjectHeader {

  public TrafficVolumeSetHeader() {
    super(EnvObjectType.TRAFFIC_VOLUME_SET);
  }
}
