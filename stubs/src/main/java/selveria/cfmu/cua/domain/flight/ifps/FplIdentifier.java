/* Stand-in for the CUA domain library: names the flight plan a request is about. */
package selveria.cfmu.cua.domain.flight.ifps;

public class FplIdentifier {

  private final String id;

  /** The flight plan of this message: its ifpl id, or its efpm id when it has none. */
  public FplIdentifier(MessageSummary summary) {
    String ifplId = summary.getIFplId();
    this.id = ifplId != null && !ifplId.isEmpty() ? ifplId : summary.getEfpmId();
  }

  public String getId() {
    return id;
  }
}
