/* Stand-in for the CUA domain library: reads and converts the fields of ENV headers. */
package selveria.cfmu.airspace.iem;

public class EnvObjectHeaderHelper {

  public static EnvObjectType getType(EnvObjectHeader header) {
    return header.type;
  }

  public static String getBusinessId(EnvObjectHeader header) {
    return header.businessId;
  }

  public static void setBusinessId(EnvObjectHeader header, String businessId) {
    header.businessId = businessId;
  }

  public static selveria.cfmu.cua.domain.env.EnvObjectType convertDeprecatedEnvObjectType(EnvObjectHeader header) {
    return convertDeprecatedEnvObjectType(header.type);
  }

  public static selveria.cfmu.cua.domain.env.EnvObjectType convertDeprecatedEnvObjectType(EnvObjectType type) {
    return selveria.cfmu.cua.domain.env.EnvObjectType.valueOf(type.name());
  }
}
