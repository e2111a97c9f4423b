/* Stand-in for the CUA domain library: the group an EFPM belongs to (group id null if none). */
package selveria.cfmu.cua.domain.flight.ifps;

public class GroupKey {

  private final String groupId;

  public GroupKey(String groupId) {
    this.groupId = groupId;
  }

  public String getGroupId() {
    return groupId;
  }
}
