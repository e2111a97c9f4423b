package selveria.cfmu.chmi.model;

import selveria.cfmu.cua.domain.env.EnvObjectType;

/**
 * Identifies one ENV object: its kind and its business id (the name a user knows it by).
 */
public interface IUniqueIdentifier {

  EnvObjectType getObjectType();

  String getBusinessId();
}
