package selveria.cfmu.chmi.task;

/**
 * A service the task needs failed; the message says why.
 */
public class ServiceException extends Exception {

  private static final long serialVersionUID = 1L;

  public ServiceException(String message) {
    super(message);
  }
}
