/* Stand-in for the CUA domain library: a North Atlantic track a trajectory follows. */
package selveria.cfmu.cua.domain.flight.shared;

public class NatTrackItem implements RouteItemValue {

  private final UniqueId natTrackEnvUniqueId;

  public NatTrackItem(UniqueId natTrackEnvUniqueId) {
    this.natTrackEnvUniqueId = natTrackEnvUniqueId;
  }

  public UniqueId getNatTrackEnvUniqueId() {
    return natTrackEnvUniqueId;
  }
}
