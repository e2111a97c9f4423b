package selveria.cfmu.chmi.model;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;

import java.util.Objects;

/**
 * The identifier of an existing ENV object. Two identifiers are equal when they name the same
 * object: same uid and same kind; the business id is only its name.
 */
public class UniqueIdentifier implements IUniqueIdentifier {

  private final EnvObjectType objectType;
  private final String uid;
  private final String businessId;

  public UniqueIdentifier(EnvObjectType objectType, String uid, String businessId) {
    this.objectType = objectType;
    this.uid = uid;
    this.businessId = businessId;
  }

  /**
   * The identifier of the object a query answered the header for.
   */
  public static IUniqueIdentifier createExistingObjectId(EnvObjectHeader header) {
    return new UniqueIdentifier(EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(header), header.getUid(),
        EnvObjectHeaderHelper.getBusinessId(header));
  }

  @Override
  public EnvObjectType getObjectType() {
    return objectType;
  }

  @Override
  public String getBusinessId() {
    return businessId;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof UniqueIdentifier && Objects.equals(((UniqueIdentifier) other).uid, uid)
        && ((UniqueIdentifier) other).objectType == objectType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(uid, objectType);
  }

  @Override
  public String toString() {
    return businessId;
  }
}
