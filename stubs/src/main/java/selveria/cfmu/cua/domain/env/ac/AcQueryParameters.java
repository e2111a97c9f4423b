/* Stand-in for the CUA domain library: the parameters of a query for aircraft types. */
package selveria.cfmu.cua.domain.env.ac;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class AcQueryParameters extends QueryParameters {

  public AcQueryParameters() {
    super(Discriminator._env_ac_AcQueryParameters);
  }

  public void setIcaoIdPattern(String pattern) {
    setPattern(pattern);
  }
}
