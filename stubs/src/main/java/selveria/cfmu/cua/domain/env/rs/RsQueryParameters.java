/* Stand-in for the CUA domain library: the parameters of a query for restrictions. */
package selveria.cfmu.cua.domain.env.rs;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class RsQueryParameters extends QueryParameters {

  public RsQueryParameters() {
    super(Discriminator._env_rs_RsQueryParameters);
  }

  public void setIdPattern(String pattern) {
    setPattern(pattern);
  }
}
