/* Stand-in for the CUA client library: a reference dataset of the server. */
package selveria.cfmu.common.iem;

public class ReferenceDataset {

  private final String id;
  private final String name;
  private final String drId;

  public ReferenceDataset(String id, String name, String drId) {
    this.id = id;
    this.name = name;
    this.drId = drId;
  }

  @Override
  public String toString() {
    return "dataset " + id + " " + name + " (data release " + drId + ")";
  }
}
