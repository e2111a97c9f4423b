/* Stand-in for the CUA domain library: the parameters of a query for routes. */
package selveria.cfmu.cua.domain.env.rt;

import selveria.cfmu.cua.domain.env.common.QueryParameters;

public class RtQueryParameters extends QueryParameters {

  private String[] pointIds;

  public RtQueryParameters() {
    super(Discriminator._env_rt_RtQueryParameters);
  }

  public void setBusinessIdPattern(String pattern) {
    setPattern(pattern);
  }

  /** Points the routes must pass, in this order; null or empty for any route. */
  public String[] getPointIds() {
    return pointIds;
  }

  public void setPointIds(String[] pointIds) {
    this.pointIds = pointIds;
  }
}
