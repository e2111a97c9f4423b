package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.Color;
import java.util.List;

/**
 * A profile the map can show: a name (a flight or route), and one layer per call of addProfiles
 * (e.g. the NM profile and the aircraft operator's profile of a flight).
 */
public interface IProfile {

  /**
   * Adds a layer. Every argument but the points may be null.
   *
   * @param length the length of the profile as shown (e.g. "350NM")
   * @param mode the drawing mode of the layer (0 = normal)
   */
  void addProfiles(IPointProfile points, IAirspaceProfile airspaces, IRestrictionProfile restrictions,
      IRegulationProfile regulations, PreferenceKey<Color> color, PreferenceKey<String> description, String length,
      int mode);

  /**
   * The name of the profile: the flight (its id and aircraft id) or route it shows.
   */
  String getName();

  /**
   * When the profile starts, or null.
   */
  DateTime getStart();

  List<ProfileLayer> getLayers();
}
