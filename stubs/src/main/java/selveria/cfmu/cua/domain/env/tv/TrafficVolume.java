/* Stand-in for the CUA domain library: a traffic volume as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.tv;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class TrafficVolume extends EnvObject {

  public TrafficVolume(Map<String, String> record) {
    super(record);
  }
}
