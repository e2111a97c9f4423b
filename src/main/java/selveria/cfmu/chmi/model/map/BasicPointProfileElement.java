package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Coordinate;

/**
 * A point of a map profile: an ENV point or aerodrome, or a position.
 */
public class BasicPointProfileElement implements IPublishedPointProfileElement, IGeoPointProfileElement {

  private final IUniqueIdentifier pointId;
  private final Coordinate position;
  private final IUniqueIdentifier routeId;
  private final boolean visible;

  /**
   * @param pointId the ENV point or aerodrome, or null for a position (or an unknown point)
   * @param position the position of a point known only by it, or null
   * @param routeId the ENV route followed from the point, or null
   */
  public BasicPointProfileElement(IUniqueIdentifier pointId, Coordinate position, IUniqueIdentifier routeId,
      boolean visible) {
    this.pointId = pointId;
    this.position = position;
    this.routeId = routeId;
    this.visible = visible;
  }

  @Override
  public IUniqueIdentifier getPointId() {
    return pointId;
  }

  @Override
  public Coordinate getPosition() {
    return position;
  }

  @Override
  public IUniqueIdentifier getRouteId() {
    return routeId;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }
}
