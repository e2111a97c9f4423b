/* Stand-in for the CUA domain library: the parameters of a query for points. */
package selveria.cfmu.cua.domain.env.pt;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class PtQueryParameters extends QueryParameters {

  public PtQueryParameters() {
    super(Discriminator._env_pt_PtQueryParameters);
  }

  public void setBidPattern(String pattern) {
    setPattern(pattern);
  }
}
