/* Stand-in for the CUA domain library: the error an ATFCM enquiry or action answers with. */
package selveria.cfmu.cua.domain.atfcm;

public class AtfcmError {

  /** The flight is unknown. */
  public static final int UNKNOWN_FLIGHT = 1;
  /** The flight has no alternate route. */
  public static final int NO_ALTERNATE_ROUTE = 2;
  /** The route is not an alternate route of the flight. */
  public static final int UNKNOWN_ROUTE = 3;

  private final int code;
  private final String description;

  public AtfcmError(int code, String description) {
    this.code = code;
    this.description = description;
  }

  public int getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return code + ": " + description;
  }
}
