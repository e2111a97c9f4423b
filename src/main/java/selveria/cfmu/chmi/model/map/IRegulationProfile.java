package selveria.cfmu.chmi.model.map;

/**
 * The regulations a map profile is subject to. The client fills none.
 */
public interface IRegulationProfile {
}
