/* Stand-in for the CUA domain library: a route as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.rt;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Route extends EnvObject {

  public Route(Map<String, String> record) {
    super(record);
  }
}
