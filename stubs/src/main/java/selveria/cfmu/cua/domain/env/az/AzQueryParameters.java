/* Stand-in for the CUA domain library: the parameters of a query for sets of aerodromes. */
package selveria.cfmu.cua.domain.env.az;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class AzQueryParameters extends QueryParameters {

  public AzQueryParameters() {
    super(Discriminator._env_az_AzQueryParameters);
  }
}
