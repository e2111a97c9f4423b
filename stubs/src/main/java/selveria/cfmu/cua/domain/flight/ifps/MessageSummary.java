/* Stand-in for the CUA domain library: the ids, keys and state of a flight plan message. */
package selveria.cfmu.cua.domain.flight.ifps;

public class MessageSummary {

  private final String efpmId;
  /** Empty when the message has none, as the server answers. */
  private final String ifplId;
  private final GroupKey groupKey;
  private MessageKeys keys = new MessageKeys(null, null, null, null, null);
  private FlightPlanStatus status;
  /** In nautical miles, null when unknown. */
  private Double length;
  private PosrteChoice possibleRoute;

  /** A request for the message with this id: an efpm id or an ifpl id (the server takes either). */
  public MessageSummary(String id) {
    this(id, null, null, null, null);
  }

  public MessageSummary(String efpmId, String ifplId, String groupId, FlightPlanStatus status, Double length) {
    this.efpmId = efpmId;
    this.ifplId = ifplId != null ? ifplId : "";
    this.groupKey = new GroupKey(groupId);
    this.status = status;
    this.length = length;
  }

  public String getEfpmId() {
    return efpmId;
  }

  public String getIFplId() {
    return ifplId;
  }

  public GroupKey getGroupKey() {
    return groupKey;
  }

  public MessageKeys getKeys() {
    return keys;
  }

  public void setKeys(MessageKeys keys) {
    this.keys = keys;
  }

  public FlightPlanStatus getStatus() {
    return status;
  }

  public void setStatus(FlightPlanStatus status) {
    this.status = status;
  }

  public boolean isLengthNull() {
    return length == null;
  }

  public double getLength() {
    return length;
  }

  public void setLength(double length) {
    this.length = length;
  }

  public PosrteChoice getPossibleRoute() {
    return possibleRoute;
  }

  public void setPossibleRoute(PosrteChoice possibleRoute) {
    this.possibleRoute = possibleRoute;
  }

  public MessageSummary copy() {
    MessageSummary copy = new MessageSummary(efpmId, ifplId, groupKey.getGroupId(), status, length);
    copy.keys = keys;
    copy.possibleRoute = possibleRoute;
    return copy;
  }

  @Override
  public String toString() {
    return (!ifplId.isEmpty() ? "IFPL " + ifplId : "EFPM " + efpmId)
        + (groupKey.getGroupId() != null ? " (group " + groupKey.getGroupId() + ")" : "")
        + " " + keys + " " + status + (length != null ? " " + Math.round(length) + " NM" : "");
  }
}
