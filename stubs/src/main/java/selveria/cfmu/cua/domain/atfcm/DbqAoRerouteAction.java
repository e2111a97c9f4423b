/* Stand-in for the CUA domain library: what the try, apply and file reroute queries share: the reroute. */
package selveria.cfmu.cua.domain.atfcm;

public abstract class DbqAoRerouteAction {

  private DbqAoReroute delegate;

  public DbqAoReroute getDelegate() {
    return delegate;
  }

  public void setDelegate(DbqAoReroute delegate) {
    this.delegate = delegate;
  }
}
