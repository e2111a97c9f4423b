/*
 * Points of a map profile, kept in the order they were added.
 */
package selveria.cfmu.chmi.model.map;

public class BasicPointProfile extends BasicElementList<IPointProfileElement> implements IPointProfile {
}
