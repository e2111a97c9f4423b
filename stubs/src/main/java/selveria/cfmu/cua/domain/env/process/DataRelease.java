/* Stand-in for the CUA domain library: the data release an ENV call reads. */
package selveria.cfmu.cua.domain.env.process;

public class DataRelease {

  private final String id;

  public DataRelease(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
