/* Stand-in for the CUA domain library: the id of a repetitive flight plan (Rfpd). */
package selveria.cfmu.cua.domain.flight.rpl;

public class RfpdId {

  private final String fpdId;

  public RfpdId(String fpdId) {
    this.fpdId = fpdId;
  }

  public String getFpdId() {
    return fpdId;
  }
}
