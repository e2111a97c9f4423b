/* Stand-in for the CUA domain library: the parameters of a query for flows. */
package selveria.cfmu.cua.domain.env.fw;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class FwQueryParameters extends QueryParameters {

  public FwQueryParameters() {
    super(Discriminator._env_fw_FwQueryParameters);
  }
}
