/* Stand-in for the CUA domain library: the point a 4D trajectory point is at (null published point: coordinates only). */
package selveria.cfmu.cua.domain.flight.shared;

public class FourDimensionalPoint {

  private final String publishedPoint;

  public FourDimensionalPoint(String publishedPoint) {
    this.publishedPoint = publishedPoint;
  }

  public String getPublishedPoint() {
    return publishedPoint;
  }
}
