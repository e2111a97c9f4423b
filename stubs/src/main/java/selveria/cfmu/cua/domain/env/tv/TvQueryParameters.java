/* Stand-in for the CUA domain library: the parameters of a query for traffic volumes. */
package selveria.cfmu.cua.domain.env.tv;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class TvQueryParameters extends QueryParameters {

  public TvQueryParameters() {
    super(Discriminator._env_tv_TvQueryParameters);
  }
}
