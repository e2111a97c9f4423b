/* Stand-in for the CUA domain library: a published (ENV) point of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Coordinate;

public class PublishedPoint {

  private final UniqueId publishedPointEnvUniqueId;
  private final Coordinate position;

  public PublishedPoint(UniqueId publishedPointEnvUniqueId, Coordinate position) {
    this.publishedPointEnvUniqueId = publishedPointEnvUniqueId;
    this.position = position;
  }

  public UniqueId getPublishedPointEnvUniqueId() {
    return publishedPointEnvUniqueId;
  }

  public Coordinate getPosition() {
    return position;
  }
}
