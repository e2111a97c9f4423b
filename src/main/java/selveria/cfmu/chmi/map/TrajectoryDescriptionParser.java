package selveria.cfmu.chmi.map;

import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a route text (an ICAO field 15) apart into its points, the route after each point and
 * which points are coordinates. A speed and level group first, one after a point ("LAM/N0450F350")
 * and a change of rules after a point (VFR, IFR, OAT, GAT) are skipped; so are a SID before the first
 * point and a STAR after the last one, which lead to and from aerodromes the text does not name, as
 * does a DCT there.
 */
public class TrajectoryDescriptionParser {

  private static final Pattern SPEED_LEVEL = Pattern.compile("([NK]\\d{4}|M\\d{3})([FA]\\d{3}|[SM]\\d{4}|VFR)");
  /** DD[N|S]DDD[E|W], DDMM[N|S]DDDMM[E|W] or DDMMSS[N|S]DDDMMSS[E|W]. */
  private static final Pattern COORDINATE = Pattern.compile("\\d{2}[NS]\\d{3}[EW]|\\d{4}[NS]\\d{5}[EW]|\\d{6}[NS]\\d{7}[EW]");
  /** Points and aerodromes: two to five letters. */
  private static final Pattern POINT = Pattern.compile("[A-Z]{2,5}");
  /** Airways, SIDs and STARs: two to seven letters and digits, a letter first and a digit among them. */
  private static final Pattern ROUTE = Pattern.compile("[A-Z](?=[A-Z]*\\d)[A-Z\\d]{1,6}");
  private static final List<String> RULES = Arrays.asList("VFR", "IFR", "OAT", "GAT");
  private static final String DCT = "DCT";

  /**
   * @param provider not used: the text alone tells points, routes and coordinates apart
   */
  public TrajectoryDescriptionParser(UniqueIdentifierProvider provider) {
  }

  /**
   * @param routeId the name of the route, for the error messages
   * @throws ParseException when the text is not a route; its offset is that of the wrong word
   */
  public TrajectoryElements parseRouteCatalogDescription(String routeId, String field15) throws ParseException {
    List<String> points = new ArrayList<String>();
    List<String> routes = new ArrayList<String>();
    List<Boolean> coordinates = new ArrayList<Boolean>();
    // the airway or DCT written since the last point, null if none
    String via = null;
    boolean first = true;
    Matcher word = Pattern.compile("\\S+").matcher(field15 == null ? "" : field15);
    while (word.find()) {
      String[] parts = word.group().split("/", 2);
      String name = parts[0];
      boolean point = COORDINATE.matcher(name).matches() || POINT.matcher(name).matches();
      if (parts.length > 1 && !(point && SPEED_LEVEL.matcher(parts[1]).matches())) {
        throw error(routeId, "invalid speed and level", word);
      } else if (first && SPEED_LEVEL.matcher(name).matches()) {
        // the speed and level the route is flown at
      } else if (RULES.contains(name) && !points.isEmpty() && via == null) {
        // a change of flight rules at the last point
      } else if (name.equals(DCT) || ROUTE.matcher(name).matches()) {
        if (via != null) {
          throw error(routeId, "no point before", word);
        }
        via = name;
      } else if (point) {
        if (!points.isEmpty()) {
          routes.add(via == null ? DCT : via);
        }
        points.add(name);
        coordinates.add(COORDINATE.matcher(name).matches());
        via = null;
      } else {
        throw error(routeId, "not a point or route", word);
      }
      first = false;
    }
    if (points.isEmpty()) {
      throw new ParseException(routeId + ": no point in the route " + field15, 0);
    }
    return new TrajectoryElements(points, routes, coordinates);
  }

  private static ParseException error(String routeId, String problem, Matcher word) {
    return new ParseException(routeId + ": " + problem + " " + word.group() + " at " + word.start(), word.start());
  }
}
