/* Stand-in for the CUA domain library: an addressee (or originator) of flight plan messages. */
package selveria.cfmu.cua.domain.flight.ifps;

public class MessageOriginator {

  private final String address;

  public MessageOriginator(String address) {
    this.address = address;
  }

  /** The unit address, e.g. "EGLLZPZX". */
  public String getAddress() {
    return address;
  }
}
