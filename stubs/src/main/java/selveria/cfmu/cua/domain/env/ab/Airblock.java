/* Stand-in for the CUA domain library: an airblock as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.ab;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Airblock extends EnvObject {

  public Airblock(Map<String, String> record) {
    super(record);
  }
}
