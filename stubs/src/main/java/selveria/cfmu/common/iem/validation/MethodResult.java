/* Stand-in for the CUA client library: the answer of a remote call, its payload or its error. */
package selveria.cfmu.common.iem.validation;

public class MethodResult<T> {

  public enum Status {
    OK, INPUT_ERROR, OUTPUT_ERROR
  }

  private final Status status;
  private final T result;
  private final String error;

  private MethodResult(Status status, T result, String error) {
    this.status = status;
    this.result = result;
    this.error = error;
  }

  public static <T> MethodResult<T> ok(T result) {
    return new MethodResult<T>(Status.OK, result, null);
  }

  public static <T> MethodResult<T> inputError(String error) {
    return new MethodResult<T>(Status.INPUT_ERROR, null, error);
  }

  public static <T> MethodResult<T> outputError(String error) {
    return new MethodResult<T>(Status.OUTPUT_ERROR, null, error);
  }

  public Status getStatus() {
    return status;
  }

  public T getResult() {
    return result;
  }

  /** The server's text for an input or output error, null when the call succeeded. */
  public String getError() {
    return error;
  }
}
