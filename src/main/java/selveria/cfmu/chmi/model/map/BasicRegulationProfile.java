/*
 * An empty regulation profile that holds nothing and adds no behaviour.
 */
package selveria.cfmu.chmi.model.map;

public class BasicRegulationProfile implements IRegulationProfile {
}
