/* Stand-in for the CUA domain library: the SID a trajectory follows from the point before it. */
package selveria.cfmu.cua.domain.flight.shared;

public class DepartureProcedureItem implements RouteItemValue {

  private final UniqueId sidEnvUniqueId;
  private final String adepDesignator;

  public DepartureProcedureItem(UniqueId sidEnvUniqueId, String adepDesignator) {
    this.sidEnvUniqueId = sidEnvUniqueId;
    this.adepDesignator = adepDesignator;
  }

  public UniqueId getSidEnvUniqueId() {
    return sidEnvUniqueId;
  }

  public String getAdepDesignator() {
    return adepDesignator;
  }
}
