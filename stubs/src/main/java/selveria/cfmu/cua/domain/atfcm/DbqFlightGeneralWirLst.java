/* Stand-in for the CUA domain library: asks for the alternate routes of the delegate's flight. */
package selveria.cfmu.cua.domain.atfcm;

public class DbqFlightGeneralWirLst {

  private DbqFlightGeneral delegate;

  public DbqFlightGeneralWirLst() {
  }

  public DbqFlightGeneral getDelegate() {
    return delegate;
  }

  public void setDelegate(DbqFlightGeneral delegate) {
    this.delegate = delegate;
  }
}
