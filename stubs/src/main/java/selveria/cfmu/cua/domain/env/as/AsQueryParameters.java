/* Stand-in for the CUA domain library: the parameters of a query for airspaces. */
package selveria.cfmu.cua.domain.env.as;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class AsQueryParameters extends QueryParameters {

  public AsQueryParameters() {
    super(Discriminator._env_as_AsQueryParameters);
  }

  public void setIdPattern(String pattern) {
    setPattern(pattern);
  }
}
