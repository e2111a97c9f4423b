/* Stand-in for the CUA domain library: the server's answer on one addressee. */
package selveria.cfmu.cua.domain.flight.ifps;

public class CheckAddressReply {

  private final String address;
  /** The unit with this address, null when the address is unknown. */
  private final String unit;

  public CheckAddressReply(String address, String unit) {
    this.address = address;
    this.unit = unit;
  }

  public String getAddress() {
    return address;
  }

  public boolean isValid() {
    return unit != null;
  }

  @Override
  public String toString() {
    return address + (unit != null ? ": valid (unit " + unit + ")" : ": unknown address");
  }
}
