/* Stand-in for the CUA domain library: a repetitive flight plan, made from an RPL line. */
package selveria.cfmu.cua.domain.flight.rpl;

public class Rfpd {

  private final RfpdId rfpdId;
  private final RfpdKey key;
  private final RplRfpdStatus status;
  private final double length;

  /** length: of its trajectory, in nautical miles. */
  public Rfpd(RfpdId rfpdId, RfpdKey key, RplRfpdStatus status, double length) {
    this.rfpdId = rfpdId;
    this.key = key;
    this.status = status;
    this.length = length;
  }

  public RfpdId getRfpdId() {
    return rfpdId;
  }

  public RfpdKey getKey() {
    return key;
  }

  public RplRfpdStatus getStatus() {
    return status;
  }

  public double getLength() {
    return length;
  }

  /** E.g. "RPL0001 BAW123 EGLL-EDDF ACTIVE 412NM". */
  @Override
  public String toString() {
    return rfpdId.getFpdId() + " " + key.getAircraftId() + " " + key.getAdep() + "-" + key.getAdes() + " " + status + " "
        + Math.round(length) + "NM";
  }
}
