/*
 * A restriction profile whose elements are all held by the inherited element list.
 */
package selveria.cfmu.chmi.model.map;

public class BasicRestrictionProfile extends BasicElementList<IRestrictionProfileElement>
    implements IRestrictionProfile {
}
