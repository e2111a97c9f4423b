/* Stand-in for the CUA client library: the payload of a retrieve call. */
package selveria.cfmu.common.iem;

public class RetrieveResult<T> {

  private final T result;

  public RetrieveResult(T result) {
    this.result = result;
  }

  public T getResult() {
    return result;
  }
}
