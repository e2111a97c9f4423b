/* Stand-in for the CUA domain library: a standard route between two aerodromes and its number. */
package selveria.cfmu.cua.domain.atfcm;

public class StandardRouteId {

  private final String from;
  private final String to;
  private final int seqNr;

  public StandardRouteId(String from, String to, int seqNr) {
    this.from = from;
    this.to = to;
    this.seqNr = seqNr;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public int getSeqNr() {
    return seqNr;
  }
}
