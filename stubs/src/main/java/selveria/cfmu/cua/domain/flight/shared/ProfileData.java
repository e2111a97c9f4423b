/* Stand-in for the CUA domain library: the time over and the levels of a trajectory at one point. */
package selveria.cfmu.cua.domain.flight.shared;

import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.DateTime;

public class ProfileData {

  private final DateTime estimatedTimeOverflight;
  private final Altitude estimatedFlightLevel;
  private final Altitude targetLevel;

  public ProfileData(DateTime estimatedTimeOverflight, Altitude estimatedFlightLevel, Altitude targetLevel) {
    this.estimatedTimeOverflight = estimatedTimeOverflight;
    this.estimatedFlightLevel = estimatedFlightLevel;
    this.targetLevel = targetLevel;
  }

  public DateTime getEstimatedTimeOverflight() {
    return estimatedTimeOverflight;
  }

  public Altitude getEstimatedFlightLevel() {
    return estimatedFlightLevel;
  }

  public Altitude getTargetLevel() {
    return targetLevel;
  }
}
