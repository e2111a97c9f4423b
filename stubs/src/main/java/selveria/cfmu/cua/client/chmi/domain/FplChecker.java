/* Stand-in for the CUA server: checks an ICAO FPL text against the ENV data of a data release. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Finds missing fields, malformed aircraft id, flight rules, times, speeds/levels and dates, and
 * aerodromes, points and routes unknown in the data release (or a point not on the route next to it).
 */
final class FplChecker {

  private static final Pattern AIRCRAFT_ID = Pattern.compile("[A-Z0-9]{2,7}");
  private static final Pattern TIME = Pattern.compile("([01]\\d|2[0-3])[0-5]\\d");
  private static final Pattern DURATION = Pattern.compile("\\d\\d[0-5]\\d");

  private final EnvStore env;
  private final String drId;
  private final List<MessageError> errors = new ArrayList<MessageError>();

  private FplChecker(EnvStore env, String drId) {
    this.env = env;
    this.drId = drId;
  }

  static List<MessageError> check(EnvStore env, String drId, String text) {
    FplChecker checker = new FplChecker(env, drId);
    checker.check(FplText.parse(text));
    return checker.errors;
  }

  private void check(FplText fpl) {
    if (!"FPL".equals(fpl.getField(3))) {
      error("NOT AN FPL MESSAGE");
    }
    for (int number : new int[] {7, 8, 9, 10, 13, 15, 16}) {
      if (fpl.getField(number) == null) {
        error("MISSING FIELD " + number);
      }
    }
    String aircraftId = fpl.getAircraftId();
    if (aircraftId != null && !AIRCRAFT_ID.matcher(aircraftId).matches()) {
      error("MALFORMED AIRCRAFT ID " + aircraftId + " IN FIELD 7");
    }
    String rules = fpl.getFlightRules();
    if (rules != null && !"IVYZ".contains(rules)) {
      error("MALFORMED FLIGHT RULES " + fpl.getField(8) + " IN FIELD 8");
    }
    if (fpl.getField(13) != null) {
      aerodrome(fpl.getAdep(), 13);
      time(TIME, fpl.getEobt(), 13);
    }
    if (fpl.getRoute() != null) {
      route(fpl.getRoute().trim().split("\\s+"));
    }
    if (fpl.getField(16) != null) {
      aerodrome(fpl.getAdes(), 16);
      time(DURATION, fpl.getTotalEet(), 16);
      for (String alternate : fpl.getAlternates()) {
        aerodrome(alternate, 16);
      }
    }
    String eobd = fpl.getEobd();
    if (eobd != null && !isDate(eobd)) {
      error("MALFORMED DATE DOF/" + eobd + " IN FIELD 18");
    }
  }

  private void aerodrome(String aerodrome, int field) {
    if (env.find("AERODROME", aerodrome, drId) == null) {
      error("UNKNOWN AERODROME " + aerodrome + " IN FIELD " + field);
    }
  }

  private void time(Pattern format, String time, int field) {
    if (time == null) {
      error("MISSING TIME IN FIELD " + field);
    } else if (!format.matcher(time).matches()) {
      error("MALFORMED TIME " + time + " IN FIELD " + field);
    }
  }

  private void speedLevel(String speedLevel) {
    if (!FplText.SPEED_LEVEL.matcher(speedLevel).matches()) {
      error("MALFORMED SPEED/LEVEL " + speedLevel + " IN FIELD 15");
    }
  }

  /** The first element is the speed/level; then points and routes, each point maybe with "/speed-level". */
  private void route(String[] elements) {
    speedLevel(elements[0]);
    String[] names = new String[elements.length];
    for (int i = 1; i < elements.length; i++) {
      int slash = elements[i].indexOf('/');
      names[i] = slash < 0 ? elements[i] : elements[i].substring(0, slash);
      if (slash >= 0) {
        speedLevel(elements[i].substring(slash + 1));
      }
    }
    for (int i = 1; i < names.length; i++) {
      String name = names[i];
      if (name.equals("DCT") || FplText.COORDINATE.matcher(name).matches()) {
        continue;
      }
      Map<String, String> route = env.find("ROUTE", name, drId);
      if (route != null) {
        List<String> points = Arrays.asList(route.getOrDefault("points", "").split(","));
        for (int next : new int[] {i - 1, i + 1}) {
          if (next >= 1 && next < names.length && env.find("POINT", names[next], drId) != null
              && !points.contains(names[next])) {
            error("POINT " + names[next] + " IS NOT ON ROUTE " + name + " IN FIELD 15");
          }
        }
      } else if (env.find("POINT", name, drId) == null) {
        error("UNKNOWN " + (name.matches(".*\\d.*") ? "ROUTE " : "POINT ") + name + " IN FIELD 15");
      }
    }
  }

  private static boolean isDate(String date) {
    SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
    format.setLenient(false);
    try {
      return date.matches("\\d{6}") && format.parse(date) != null;
    } catch (ParseException e) {
      return false;
    }
  }

  private void error(String text) {
    errors.add(new MessageError(ErrorHighlightReason.NONE, text));
  }
}
