/* Stand-in for the CUA domain library: a set of traffic volumes as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.vs;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class TrafficVolumeSet extends EnvObject {

  public TrafficVolumeSet(Map<String, String> record) {
    super(record);
  }
}
