/* Stand-in for the CUA domain library: the parameters of a query for reference locations. */
package selveria.cfmu.cua.domain.env.rl;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class RlQueryParameters extends QueryParameters {

  public RlQueryParameters() {
    super(Discriminator._env_rl_RlQueryParameters);
  }
}
