/* Stand-in for the CUA domain library: a restriction as the ENV server holds it. */
package selveria.cfmu.cua.domain.env.rs;

import selveria.cfmu.cua.domain.env.common.EnvObject;

import java.util.Map;

public class AbstractRestriction extends EnvObject {

  public AbstractRestriction(Map<String, String> record) {
    super(record);
  }
}
