/* Stand-in for the CUA domain library: the parameters of a query for aerodromes. */
package selveria.cfmu.cua.domain.env.ad;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class AdQueryParameters extends QueryParameters {

  public AdQueryParameters() {
    super(Discriminator._env_ad_AdQueryParameters);
  }

  public void setIcaoIdPattern(String pattern) {
    setPattern(pattern);
  }
}
