/* Stand-in for the CUA domain library: what a trajectory holds at a published or geographical point. */
package selveria.cfmu.cua.domain.flight.shared;

public class DataAtPoint {

  private final ProfileData profileData;
  private final IfpsIndicator ifpsIndicator;
  private final RulesType rules;

  /** rules: the flight rules or type of flight the route text changes to at this point, RT_NONE if none. */
  public DataAtPoint(ProfileData profileData, IfpsIndicator ifpsIndicator, RulesType rules) {
    this.profileData = profileData;
    this.ifpsIndicator = ifpsIndicator;
    this.rules = rules;
  }

  public ProfileData getProfileData() {
    return profileData;
  }

  /** Calculated trajectories hold no position reports. */
  public AltitudePositionReport getAltitudePositionReport() {
    return null;
  }

  public IfpsIndicator getIfpsIndicator() {
    return ifpsIndicator;
  }

  public RulesType getRules() {
    return rules;
  }

  /** Route texts name no stay, so calculated trajectories have no stay duration. */
  public boolean isStayDurationNull() {
    return true;
  }

  /** Route texts name no stay, so calculated trajectories have no stay index. */
  public boolean isStayIndexNull() {
    return true;
  }
}
