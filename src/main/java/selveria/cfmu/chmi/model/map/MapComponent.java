package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.EnvObjectType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map of the console client. It draws nothing: it keeps what it shows (profile lists by name,
 * ENV objects) and its time, and prints one line saying what changed each time that changes.
 */
public class MapComponent {

  /** The views of plotProfile's mode: 0, 1 and 2. */
  private static final String[] VIEWS = { "horizontal and vertical", "horizontal", "vertical" };

  private final PrintStream out;
  private final IProfileFactory profileFactory = new BasicProfileFactory();
  private final Map<String, IProfileListProxy> profiles = new LinkedHashMap<String, IProfileListProxy>();
  private final Set<IUniqueIdentifier> objects = new LinkedHashSet<IUniqueIdentifier>();
  private DateTime time;

  /**
   * @param out where the map prints what it shows
   */
  public MapComponent(PrintStream out) {
    this.out = out;
  }

  public IProfileFactory getProfileFactory() {
    return profileFactory;
  }

  /**
   * Shows a profile list, in place of a shown one of the same name.
   *
   * @param mode 0 = horizontal and vertical views, 1 = horizontal, 2 = vertical
   */
  public void plotProfile(IProfileListProxy profileList, int mode) {
    profiles.put(profileList.getName(), profileList);
    print("plotted " + profileList.getName() + " (" + VIEWS[mode] + "), " + describe(profileList.getProfiles()));
  }

  /**
   * Whether a profile list of that name is shown.
   */
  public boolean isProfileDisplayed(IProfileListProxy profileList) {
    return profiles.containsKey(profileList.getName());
  }

  /**
   * Stops showing the profile list of that name.
   */
  public void removeProfile(IProfileListProxy profileList) {
    if (profiles.remove(profileList.getName()) != null) {
      print("removed " + profileList.getName());
    }
  }

  /**
   * Stops showing every profile and object.
   */
  public void clearAll() {
    profiles.clear();
    objects.clear();
    print("cleared");
  }

  /**
   * Prints what the map shows.
   */
  public void refreshMap() {
    List<String> shown = new ArrayList<String>();
    if (!profiles.isEmpty()) {
      shown.add("profiles " + String.join(", ", profiles.keySet()));
    }
    if (!objects.isEmpty()) {
      shown.add(count(objects.size(), "object"));
    }
    print("showing " + (shown.isEmpty() ? "nothing" : String.join("; ", shown))
        + (time == null ? "" : "; time " + time));
  }

  /**
   * Sets the time the map shows.
   *
   * @param source what the time comes from (not used by this map)
   */
  public void setTime(DateTime time, Object source) {
    this.time = time;
    print("time set to " + time);
  }

  /**
   * Shows ENV objects of one kind.
   *
   * @param period the period they are shown for, or null
   */
  public void plotObjects(IUniqueIdentifier[] ids, EnvObjectType type, Period period) {
    plotObjects(new IUniqueIdentifier[][] { ids }, new EnvObjectType[] { type }, period);
  }

  /**
   * Shows ENV objects of several kinds: ids[i] are of kind types[i].
   *
   * @param period the period they are shown for, or null
   */
  public void plotObjects(IUniqueIdentifier[][] ids, EnvObjectType[] types, Period period) {
    List<String> kinds = new ArrayList<String>();
    for (int i = 0; i < types.length; i++) {
      List<String> names = new ArrayList<String>();
      for (IUniqueIdentifier id : ids[i]) {
        objects.add(id);
        names.add(name(id));
      }
      kinds.add(types[i] + " " + String.join(", ", names));
    }
    print("plotted " + String.join("; ", kinds) + during(period));
  }

  /**
   * Shows the part of a route from one of its points to another.
   *
   * @param style the drawing style (not used by this map)
   */
  public void plotRoute(IUniqueIdentifier route, IUniqueIdentifier from, IUniqueIdentifier to, Period period,
      int style) {
    objects.add(route);
    print("plotted ROUTE " + name(route) + " from " + name(from) + " to " + name(to) + during(period));
  }

  /**
   * Shows a whole route.
   *
   * @param style the drawing style (not used by this map)
   */
  public void plotRoute(IUniqueIdentifier route, Period period, int style) {
    objects.add(route);
    print("plotted ROUTE " + name(route) + during(period));
  }

  private void print(String change) {
    out.println("Map: " + change);
  }

  private static String during(Period period) {
    return period == null ? "" : " for " + period;
  }

  private static String count(int count, String thing) {
    return count + " " + thing + (count == 1 ? "" : "s");
  }

  private static String name(IUniqueIdentifier id) {
    return id == null ? "?" : id.getBusinessId();
  }

  /**
   * E.g. "1 profile: ABC123 from 2024-05-01 09:00 [NM profile 350NM: 5 points EGLL LAM ROSEN UL629
   * GENSO EDDF; airspaces EGTTCTA; restrictions RS1 (violated)]".
   */
  private static String describe(List<IProfile> listed) {
    StringBuilder text = new StringBuilder(count(listed.size(), "profile"));
    for (int i = 0; i < listed.size(); i++) {
      IProfile profile = listed.get(i);
      text.append(i == 0 ? ": " : "; ").append(profile.getName());
      if (profile.getStart() != null) {
        text.append(" from ").append(profile.getStart());
      }
      for (ProfileLayer layer : profile.getLayers()) {
        text.append(" [").append(describe(layer)).append(']');
      }
    }
    return text.toString();
  }

  /**
   * The shown points of the layer, each followed by the route taken from it when that is another
   * route than the one before; then the airspaces and restrictions crossed.
   */
  private static String describe(ProfileLayer layer) {
    List<String> title = new ArrayList<String>();
    if (layer.getDescription() != null) {
      title.add(layer.getDescription().getDefaultValue());
    }
    if (layer.getLength() != null && !layer.getLength().isEmpty()) {
      title.add(layer.getLength());
    }
    StringBuilder text = new StringBuilder(title.isEmpty() ? "" : String.join(" ", title) + ": ");
    List<String> names = new ArrayList<String>();
    int shown = 0;
    int hidden = 0;
    IUniqueIdentifier previousRoute = null;
    IPointProfile points = layer.getPoints();
    for (int i = 0; i < points.getElementCount(); i++) {
      IPointProfileElement point = points.getElementAt(i);
      if (!point.isVisible()) {
        hidden++;
        continue;
      }
      shown++;
      if (point.getPointId() != null || point.getPosition() == null) {
        names.add(name(point.getPointId()));
      } else {
        names.add("" + point.getPosition().getLat() + point.getPosition().getLon());
      }
      if (point.getRouteId() != null && !point.getRouteId().equals(previousRoute)) {
        names.add(name(point.getRouteId()));
      }
      previousRoute = point.getRouteId();
    }
    text.append(count(shown, "point")).append(' ').append(String.join(" ", names));
    if (hidden > 0) {
      text.append(" (").append(hidden).append(" hidden)");
    }
    IAirspaceProfile airspaces = layer.getAirspaces();
    if (airspaces != null && airspaces.getElementCount() > 0) {
      List<String> crossed = new ArrayList<String>();
      for (int i = 0; i < airspaces.getElementCount(); i++) {
        crossed.add(name(airspaces.getElementAt(i).getUId()));
      }
      text.append("; airspaces ").append(String.join(", ", crossed));
    }
    IRestrictionProfile restrictions = layer.getRestrictions();
    if (restrictions != null && restrictions.getElementCount() > 0) {
      List<String> crossed = new ArrayList<String>();
      for (int i = 0; i < restrictions.getElementCount(); i++) {
        IRestrictionProfileElement restriction = restrictions.getElementAt(i);
        crossed.add(name(restriction.getUId()) + (restriction.isViolating() ? " (violated)" : ""));
      }
      text.append("; restrictions ").append(String.join(", ", crossed));
    }
    return text.toString();
  }
}
