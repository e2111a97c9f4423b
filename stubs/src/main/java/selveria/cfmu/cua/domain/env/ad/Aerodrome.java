/* Stand-in for the CUA domain library: an aerodrome as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.ad;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class Aerodrome extends EnvObject {

  public Aerodrome(Map<String, String> record) {
    super(record);
  }
}
