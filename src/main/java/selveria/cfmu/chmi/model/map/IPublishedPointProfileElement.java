package selveria.cfmu.chmi.model.map;

/**
 * A point of a map profile that is an ENV point or aerodrome.
 */
public interface IPublishedPointProfileElement extends IPointProfileElement {
}
