/* Stand-in for the CUA domain library: the reference to an ENV object that a query answers. */
package selveria.cfmu.airspace.iem;

public abstract class EnvObjectHeader {

  final EnvObjectType type;
  String businessId;
  private String uid;
  private String uuid;

  protected EnvObjectHeader(EnvObjectType type) {
    this.type = type;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  public String toString() {
    return type + " " + businessId + " [uid " + uid + "]";
  }
}
