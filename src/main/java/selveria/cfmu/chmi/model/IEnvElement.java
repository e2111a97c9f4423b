package selveria.cfmu.chmi.model;

import java.util.Map;

/**
 * An ENV object as the profile sees it: its identifier, its business id, its subtype (a point type,
 * an airspace type, ...) and extra attributes by name (e.g. "iselementaryairspace" for sectors).
 */
public interface IEnvElement {

  IUniqueIdentifier getUid();

  String getBid();

  Object getSubType();

  Map<String, ?> getExtra();
}
