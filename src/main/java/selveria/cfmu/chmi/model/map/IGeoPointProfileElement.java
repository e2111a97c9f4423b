package selveria.cfmu.chmi.model.map;

/**
 * A point of a map profile known only by its position.
 */
public interface IGeoPointProfileElement extends IPointProfileElement {
}
