/* Stand-in for the CUA domain library: the data releases the server holds. */
package selveria.cfmu.cua.domain.env.process;

public class DRs {

  private final MDR[] mdrs;
  private final PRV[] prvs;

  public DRs(MDR[] mdrs, PRV[] prvs) {
    this.mdrs = mdrs;
    this.prvs = prvs;
  }

  public MDR[] getMdrs() {
    return mdrs;
  }

  public PRV[] getPrvs() {
    return prvs;
  }
}
