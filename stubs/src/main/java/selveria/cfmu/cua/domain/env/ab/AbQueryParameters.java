/* Stand-in for the CUA domain library: the parameters of a query for airblocks. */
package selveria.cfmu.cua.domain.env.ab;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class AbQueryParameters extends QueryParameters {

  public AbQueryParameters() {
    super(Discriminator._env_ab_AbQueryParameters);
  }
}
