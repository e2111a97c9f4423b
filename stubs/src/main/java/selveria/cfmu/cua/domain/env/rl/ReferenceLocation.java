/* Stand-in for the CUA domain library: a reference location as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.rl;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class ReferenceLocation extends EnvObject {

  public ReferenceLocation(Map<String, String> record) {
    super(record);
  }
}
