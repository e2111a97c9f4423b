/*
 * Airspace crossings of a map profile, kept in the order they were added.
 */
package selveria.cfmu.chmi.model.map;

public class BasicAirspaceProfile extends BasicElementList<IAirspaceProfileElement> implements IAirspaceProfile {
}
