/* Stand-in for the CUA domain library: the STAR a trajectory follows from the point before it. */
package selveria.cfmu.cua.domain.flight.shared;

public class ArrivalProcedureItem implements RouteItemValue {

  private final UniqueId starUniqueId;
  private final String adesDesignator;

  public ArrivalProcedureItem(UniqueId starUniqueId, String adesDesignator) {
    this.starUniqueId = starUniqueId;
    this.adesDesignator = adesDesignator;
  }

  public UniqueId getStarUniqueId() {
    return starUniqueId;
  }

  public String getAdesDesignator() {
    return adesDesignator;
  }
}
