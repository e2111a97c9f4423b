/* Stand-in for the CUA domain library: the keys of a flight plan message (from its text). */
package selveria.cfmu.cua.domain.flight.ifps;

public class MessageKeys {

  private final String aircId;
  private final String adep;
  private final String ades;
  private final String eobd;
  private final String eobt;

  public MessageKeys(String aircId, String adep, String ades, String eobd, String eobt) {
    this.aircId = aircId;
    this.adep = adep;
    this.ades = ades;
    this.eobd = eobd;
    this.eobt = eobt;
  }

  public String getAircId() {
    return aircId;
  }

  public String getAdep() {
    return adep;
  }

  public String getAdes() {
    return ades;
  }

  /** yyMMdd. */
  public String getEobd() {
    return eobd;
  }

  /** HHmm. */
  public String getEobt() {
    return eobt;
  }

  @Override
  public String toString() {
    return aircId + " " + adep + "-" + ades + " " + eobd + " " + eobt;
  }
}
