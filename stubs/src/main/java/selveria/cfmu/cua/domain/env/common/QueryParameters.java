/* Stand-in for the CUA domain library: the parameters of an ENV query, one subclass per kind. */
package selveria.cfmu.cua.domain.env.common;

import selveria.cfmu.cua.domain.Period;

public abstract class QueryParameters {

  public enum Discriminator {
    _env_ab_AbQueryParameters, _env_ac_AcQueryParameters, _env_ad_AdQueryParameters, _env_as_AsQueryParameters,
    _env_az_AzQueryParameters, _env_fw_FwQueryParameters, _env_pt_PtQueryParameters, _env_rg_RgQueryParameters,
    _env_rl_RlQueryParameters, _env_rs_RsQueryParameters, _env_rt_RtQueryParameters, _env_tv_TvQueryParameters,
    _env_ut_UtQueryParameters, _env_vs_VsQueryParameters
  }

  private final Discriminator discriminator;
  private Period referencePeriod;
  private String pattern;

  protected QueryParameters(Discriminator discriminator) {
    this.discriminator = discriminator;
  }

  public static Discriminator discriminator(QueryParameters params) {
    return params.discriminator;
  }

  public void setReferencePeriod(Period referencePeriod) {
    this.referencePeriod = referencePeriod;
  }

  /** The pattern the objects' id must match ('*' any run, '?' one character); null matches all. */
  public String getPattern() {
    return pattern;
  }

  protected void setPattern(String pattern) {
    this.pattern = pattern;
  }
}
