/* Stand-in for the CUA domain library: an airspace as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.as;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Airspace extends EnvObject {

  public Airspace(Map<String, String> record) {
    super(record);
  }
}
