/*
 * Holds an ENV element's identifier, subtype and extra attributes exactly as they are given. The
 * business id is read through the identifier.
 */
package selveria.cfmu.chmi.model;

import java.util.Map;

public class EnvElement implements IEnvElement {

  private final IUniqueIdentifier uid;
  private final Object subType;
  private final Map<String, ?> extra;

  public EnvElement(IUniqueIdentifier uid, Object subType, Map<String, ?> extra) {
    this.uid = uid;
    this.subType = subType;
    this.extra = extra;
  }

  @Override
  public IUniqueIdentifier getUid() {
    return uid;
  }

  /**
   * The business id of the identifier.
   */
  @Override
  public String getBid() {
    // Not stored separately, so it always matches the identifier; a null identifier makes this
    // throw.
    return uid.getBusinessId();
  }

  @Override
  public Object getSubType() {
    return subType;
  }

  @Override
  public Map<String, ?> getExtra() {
    return extra;
  }
}
