/* Stand-in for the CUA domain library: a group of restrictions as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.rg;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class RestrictionGroup extends EnvObject {

  public RestrictionGroup(Map<String, String> record) {
    super(record);
  }
}
