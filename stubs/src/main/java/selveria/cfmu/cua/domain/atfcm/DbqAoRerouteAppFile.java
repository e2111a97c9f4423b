/* Stand-in for the CUA domain library: files a new flight plan with the delegate's reroute. */
package selveria.cfmu.cua.domain.atfcm;

public class DbqAoRerouteAppFile extends DbqAoRerouteAction {

  public DbqAoRerouteAppFile() {
  }
}
