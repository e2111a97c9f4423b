/* Stand-in for the CUA domain library: the 4D trajectory an aircraft operator gave for a flight. */
package selveria.cfmu.cua.domain.flight.shared;

public class FourDimensionalTrajectory {

  private final FourDimensionalAerodrome adep;
  private final FourDimensionalAerodrome ades;
  private final FourDimensionalTrajectoryPoint[] pointList;

  public FourDimensionalTrajectory(FourDimensionalAerodrome adep, FourDimensionalAerodrome ades,
      FourDimensionalTrajectoryPoint[] pointList) {
    this.adep = adep;
    this.ades = ades;
    this.pointList = pointList;
  }

  public FourDimensionalAerodrome getAdep() {
    return adep;
  }

  public FourDimensionalAerodrome getAdes() {
    return ades;
  }

  public FourDimensionalTrajectoryPoint[] getPointList() {
    return pointList;
  }
}
