/* Stand-in for the CUA domain library: the trajectory the server calculated for a flight or a route. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.DateTime;

public class CalculatedTrajectory {

  private final String dataReleaseID;
  private final DateTime referenceTime;
  private final RouteItem[] route;
  private final AirspaceEntryExit[] airspaceProfile;
  private final ProfileRestriction[] restrictionProfile;
  private final FourDimensionalTrajectory ao4DProfile;

  /** ao4DProfile: null when the aircraft operator gave no 4D trajectory. */
  public CalculatedTrajectory(String dataReleaseID, DateTime referenceTime, RouteItem[] route,
      AirspaceEntryExit[] airspaceProfile, ProfileRestriction[] restrictionProfile, FourDimensionalTrajectory ao4DProfile) {
    this.dataReleaseID = dataReleaseID;
    this.referenceTime = referenceTime;
    this.route = route;
    this.airspaceProfile = airspaceProfile;
    this.restrictionProfile = restrictionProfile;
    this.ao4DProfile = ao4DProfile;
  }

  public String getDataReleaseID() {
    return dataReleaseID;
  }

  public DateTime getReferenceTime() {
    return referenceTime;
  }

  public RouteItem[] getRoute() {
    return route;
  }

  public AirspaceEntryExit[] getAirspaceProfile() {
    return airspaceProfile;
  }

  public ProfileRestriction[] getRestrictionProfile() {
    return restrictionProfile;
  }

  public FourDimensionalTrajectory getAo4DProfile() {
    return ao4DProfile;
  }
}
