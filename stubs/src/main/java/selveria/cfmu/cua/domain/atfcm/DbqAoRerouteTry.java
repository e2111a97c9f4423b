/* Stand-in for the CUA domain library: tries the delegate's reroute (nothing changes). */
package selveria.cfmu.cua.domain.atfcm;

public class DbqAoRerouteTry extends DbqAoRerouteAction {

  public DbqAoRerouteTry() {
  }
}
