/* Stand-in for the CUA domain library: the identifier of an ENV object named on a trajectory (its business id). */
package selveria.cfmu.cua.domain.flight.shared;

public class UniqueId {

  private final String uId;

  public UniqueId(String uId) {
    this.uId = uId;
  }

  public String getUId() {
    return uId;
  }
}
