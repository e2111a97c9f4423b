/* Stand-in for the CUA domain library: a unit as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.ut;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Unit extends EnvObject {

  public Unit(Map<String, String> record) {
    super(record);
  }
}
