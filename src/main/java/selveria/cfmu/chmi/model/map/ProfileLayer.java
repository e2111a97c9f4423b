package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.preference.PreferenceKey;

/**
 * One layer of a profile: its points, the airspaces and restrictions it crosses (either may be
 * null), what it is (the description preference, or null) and its length as shown (or null).
 */
public class ProfileLayer {

  private final IPointProfile points;
  private final IAirspaceProfile airspaces;
  private final IRestrictionProfile restrictions;
  private final PreferenceKey<String> description;
  private final String length;

  public ProfileLayer(IPointProfile points, IAirspaceProfile airspaces, IRestrictionProfile restrictions,
      PreferenceKey<String> description, String length) {
    this.points = points;
    this.airspaces = airspaces;
    this.restrictions = restrictions;
    this.description = description;
    this.length = length;
  }

  public IPointProfile getPoints() {
    return points;
  }

  public IAirspaceProfile getAirspaces() {
    return airspaces;
  }

  public IRestrictionProfile getRestrictions() {
    return restrictions;
  }

  public PreferenceKey<String> getDescription() {
    return description;
  }

  public String getLength() {
    return length;
  }
}
