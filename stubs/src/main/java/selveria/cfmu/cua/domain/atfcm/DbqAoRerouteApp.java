/* Stand-in for the CUA domain library: applies the delegate's reroute to the flight plan. */
package selveria.cfmu.cua.domain.atfcm;

public class DbqAoRerouteApp extends DbqAoRerouteAction {

  public DbqAoRerouteApp() {
  }
}
