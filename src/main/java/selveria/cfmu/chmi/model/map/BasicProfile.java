package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasicProfile implements IProfile {

  private final String name;
  private final DateTime start;
  private final List<ProfileLayer> layers = new ArrayList<ProfileLayer>();

  /**
   * @param name the flight or route the profile shows
   * @param start when the profile starts, or null
   */
  public BasicProfile(String name, DateTime start) {
    this.name = name;
    this.start = start;
  }

  /**
   * Adds a layer; the color, the regulations and the mode are for drawing and are not kept.
   */
  @Override
  public void addProfiles(IPointProfile points, IAirspaceProfile airspaces, IRestrictionProfile restrictions,
      IRegulationProfile regulations, PreferenceKey<Color> color, PreferenceKey<String> description, String length,
      int mode) {
    layers.add(new ProfileLayer(points, airspaces, restrictions, description, length));
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public DateTime getStart() {
    return start;
  }

  @Override
  public List<ProfileLayer> getLayers() {
    return Collections.unmodifiableList(layers);
  }
}
