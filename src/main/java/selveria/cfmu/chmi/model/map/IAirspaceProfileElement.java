package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

/**
 * The crossing of an airspace: when the flight enters it and when it exits it (null while not known).
 */
public interface IAirspaceProfileElement {

  IUniqueIdentifier getUId();

  DateTime getEntryDateTime();

  DateTime getExitDateTime();
}
