/* Stand-in for the CUA domain library: an aircraft type as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.ac;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class AircraftType extends EnvObject {

  public AircraftType(Map<String, String> record) {
    super(record);
  }
}
