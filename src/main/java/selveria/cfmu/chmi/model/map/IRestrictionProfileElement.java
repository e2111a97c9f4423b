package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

/**
 * The crossing of a restriction: when the flight enters it, when it exits it (null while not
 * known), and whether the flight violates it.
 */
public interface IRestrictionProfileElement {

  IUniqueIdentifier getUId();

  DateTime getEntryDateTime();

  DateTime getExitDateTime();

  boolean isViolating();
}
