/* Stand-in for the CUA client library: the failure of a remote call. */
package selveria.cfmu.cua;

public class RemoteCUAException extends Exception {

  private static final long serialVersionUID = 1L;

  public RemoteCUAException(String message) {
    super(message);
  }
}
