/* Stand-in for the CUA domain library: the parameters of a query for units (by addressee info). */
package selveria.cfmu.cua.domain.env.ut;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class UtQueryParameters extends QueryParameters {

  public UtQueryParameters() {
    super(Discriminator._env_ut_UtQueryParameters);
  }

  public void setAddresseInfoPattern(String pattern) {
    setPattern(pattern);
  }
}
