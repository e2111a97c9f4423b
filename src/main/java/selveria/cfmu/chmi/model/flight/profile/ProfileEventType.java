package selveria.cfmu.chmi.model.flight.profile;

/**
 * What a profile event is about: an aerodrome, a point of a given point type, an airspace of a
 * given airspace type, a restriction the flight complies with or violates, or a point with no
 * ENV object.
 */
public enum ProfileEventType {
  AERODROME,
  INTERMEDIATE_POINT,
  RESTRICTION_COMPLYING,
  RESTRICTION_VIOLATING,
  AIRSPACE_AOI,
  AIRSPACE_AOP,
  AIRSPACE_AREA,
  AIRSPACE_AUA,
  AIRSPACE_AUAG,
  AIRSPACE_IR,
  AIRSPACE_NAS,
  AIRSPACE_REG,
  AIRSPACE_ERSA,
  AIRSPACE_CRSA,
  AIRSPACE_ERAS,
  AIRSPACE_CRAS,
  AIRSPACE_ES,
  AIRSPACE_CS,
  POINT_BDY,
  POINT_GEO,
  POINT_ICP,
  POINT_NVA,
  POINT_PWP,
  POINT_RAD,
  POINT_RFP,
  POINT_TER,
  POINT_COR
}
