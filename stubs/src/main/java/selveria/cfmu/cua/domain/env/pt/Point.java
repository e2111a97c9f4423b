/* Stand-in for the CUA domain library: a point as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.pt;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Point extends EnvObject {

  public Point(Map<String, String> record) {
    super(record);
  }
}
