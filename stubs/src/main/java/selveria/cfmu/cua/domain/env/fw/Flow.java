/* Stand-in for the CUA domain library: a flow as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.fw;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Flow extends EnvObject {

  public Flow(Map<String, String> record) {
    super(record);
  }
}
