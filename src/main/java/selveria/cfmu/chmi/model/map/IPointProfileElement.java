package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Coordinate;

/**
 * A point of a map profile: an ENV point or aerodrome, or a position, with the ENV route followed
 * from it, if any, and whether the map shows it.
 */
public interface IPointProfileElement {

  /**
   * The ENV point or aerodrome, or null for a position.
   */
  IUniqueIdentifier getPointId();

  /**
   * The position of a point known only by its position, or null.
   */
  Coordinate getPosition();

  /**
   * The ENV route followed from this point, or null.
   */
  IUniqueIdentifier getRouteId();

  boolean isVisible();
}
