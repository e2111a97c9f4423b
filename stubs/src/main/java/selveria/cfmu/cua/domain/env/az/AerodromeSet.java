/* Stand-in for the CUA domain library: a set of aerodromes as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.az;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class AerodromeSet extends EnvObject {

  public AerodromeSet(Map<String, String> record) {
    super(record);
  }
}
