/* Stand-in for the CUA domain library: a published point on the route of a trajectory. */
package selveria.cfmu.cua.domain.flight.shared;

public class PublishedPointItem implements RouteItemValue {

  private final PublishedPoint publishedPoint;
  private final DataAtPoint dataAtPoint;

  public PublishedPointItem(PublishedPoint publishedPoint, DataAtPoint dataAtPoint) {
    this.publishedPoint = publishedPoint;
    this.dataAtPoint = dataAtPoint;
  }

  public PublishedPoint getPublishedPoint() {
    return publishedPoint;
  }

  public DataAtPoint getDataAtPoint() {
    return dataAtPoint;
  }
}
