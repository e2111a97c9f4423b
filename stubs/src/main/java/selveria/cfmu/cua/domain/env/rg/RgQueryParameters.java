/* Stand-in for the CUA domain library: the parameters of a query for groups of restrictions. */
package selveria.cfmu.cua.domain.env.rg;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class RgQueryParameters extends QueryParameters {

  public RgQueryParameters() {
    super(Discriminator._env_rg_RgQueryParameters);
  }
}
