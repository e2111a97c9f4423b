/* Stand-in for the CUA domain library: the parameters of a query for sets of traffic volumes. */
package selveria.cfmu.cua.domain.env.vs;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class VsQueryParameters extends QueryParameters {

  public VsQueryParameters() {
    super(Discriminator._env_vs_VsQueryParameters);
  }
}
