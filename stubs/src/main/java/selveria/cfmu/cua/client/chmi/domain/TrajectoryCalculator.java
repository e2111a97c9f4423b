/* Stand-in for the CUA server: calculates the trajectory of a route text from the ENV data of a data release. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageKeys;
import selveria.cfmu.cua.domain.flight.shared.AirRouteItem;
import selveria.cfmu.cua.domain.flight.shared.AirspaceEntryExit;
import selveria.cfmu.cua.domain.flight.shared.ArrivalPointItem;
import selveria.cfmu.cua.domain.flight.shared.ArrivalProcedureItem;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;
import selveria.cfmu.cua.domain.flight.shared.DataAtPoint;
import selveria.cfmu.cua.domain.flight.shared.DeparturePointItem;
import selveria.cfmu.cua.domain.flight.shared.DepartureProcedureItem;
import selveria.cfmu.cua.domain.flight.shared.DirectRouteItem;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalAerodrome;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalLocation;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalPoint;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalTrajectory;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalTrajectoryPoint;
import selveria.cfmu.cua.domain.flight.shared.GeoLocation;
import selveria.cfmu.cua.domain.flight.shared.GeographicalPointItem;
import selveria.cfmu.cua.domain.flight.shared.Height;
import selveria.cfmu.cua.domain.flight.shared.IfpsIndicator;
import selveria.cfmu.cua.domain.flight.shared.ProfileData;
import selveria.cfmu.cua.domain.flight.shared.ProfileRestriction;
import selveria.cfmu.cua.domain.flight.shared.PublishedPoint;
import selveria.cfmu.cua.domain.flight.shared.PublishedPointItem;
import selveria.cfmu.cua.domain.flight.shared.RestrictionEventType;
import selveria.cfmu.cua.domain.flight.shared.RouteAerodrome;
import selveria.cfmu.cua.domain.flight.shared.RouteItem;
import selveria.cfmu.cua.domain.flight.shared.RouteItemType;
import selveria.cfmu.cua.domain.flight.shared.RouteSegment;
import selveria.cfmu.cua.domain.flight.shared.RulesType;
import selveria.cfmu.cua.domain.flight.shared.UniqueId;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.regex.Matcher;

/**
 * Makes the trajectory of a route text (ICAO field 15: "N0450F350 LAM DCT ROSEN UL629 GENSO"):
 * the departure aerodrome, each point the text names (with the points of the airways, SIDs and
 * STARs between them) and the arrival aerodrome, placed from the ENV data of the data release.
 * Times over come from the EOBT and the great-circle distance at the filed speed, levels from the
 * filed level (ground at the aerodromes). The "profile" records of the data file attach airspace
 * crossings and restriction events to the points they name. A route that names an unknown point
 * or route, or that does not follow its airways, is an IllegalArgumentException.
 */
public final class TrajectoryCalculator {

  private static final double EARTH_RADIUS_NM = 3440.065;
  /** The speed of sound at cruising levels, in knots. */
  private static final double MACH_KNOTS = 573.8;
  private static final double METRES_PER_FOOT = 0.3048;
  private static final DateTimeFormatter EOBDT = DateTimeFormatter.ofPattern("yyMMddHHmm");

  private final CuaServer server;

  private TrajectoryCalculator(CuaServer server) {
    this.server = server;
  }

  public static TrajectoryCalculator of(CuaServer server) {
    return server.store(TrajectoryCalculator.class, TrajectoryCalculator::new);
  }

  /** A point of the route: an aerodrome, a published point or coordinates. */
  private static final class Fix {
    private final RouteItemType type;
    /** The business id of the point or aerodrome, null for coordinates. */
    private final String name;
    private final Coordinate position;
    /** The airway, procedure or DCT item that leads to this fix, null if none. */
    private final RouteItem via;
    /** The business id of the route that leads to this fix, null if none (or DCT). */
    private final String viaRoute;
    private double speed;
    private int level;
    private RulesType rules = RulesType.RT_NONE;
    private long time;

    private Fix(RouteItemType type, String name, Coordinate position, RouteItem via, String viaRoute) {
      this.type = type;
      this.name = name;
      this.position = position;
      this.via = via;
      this.viaRoute = viaRoute;
    }
  }

  /**
   * The answer of a remote call: the value of the calculation, or its failure as an input error
   * (the request named something wrong) or else as an output error (the server data is wrong).
   */
  static <T> MethodResult<T> answer(Supplier<T> calculation, boolean requestError) {
    try {
      return MethodResult.ok(calculation.get());
    } catch (IllegalArgumentException e) {
      return requestError ? MethodResult.<T>inputError(e.getMessage()) : MethodResult.<T>outputError(e.getMessage());
    }
  }

  /** The trajectory of the route of an FPL text, in the data release. */
  public CalculatedTrajectory calculate(FplText fpl, String drId, boolean aoProfile) {
    return calculate(fpl.getRoute(), fpl.getAdep(), fpl.getAdes(), fpl.getEobd(), fpl.getEobt(), fpl.getFlightRules(),
        drId, aoProfile);
  }

  /**
   * The trajectory of the route from adep to ades in the data release.
   * @param eobd yyMMdd, null for today (UTC)
   * @param eobt HHmm
   * @param flightRules I, V, Y or Z (null: I)
   * @param aoProfile whether the flight has an aircraft operator's 4D trajectory
   */
  public CalculatedTrajectory calculate(String route, String adep, String ades, String eobd, String eobt,
      String flightRules, String drId, boolean aoProfile) {
    long offBlock = offBlockTime(eobd, eobt);
    List<Fix> fixes = fixes(route, adep, ades, drId);
    double seconds = 0;
    List<RouteItem> items = new ArrayList<RouteItem>();
    for (int i = 0; i < fixes.size(); i++) {
      Fix fix = fixes.get(i);
      if (i > 0) {
        Fix previous = fixes.get(i - 1);
        seconds += distance(previous, fix) / previous.speed * 3600;
      }
      fix.time = offBlock + Math.round(seconds) * 1000;
      if (fix.via != null) {
        items.add(fix.via);
      }
      items.add(item(fix, flightRules));
    }
    return new CalculatedTrajectory(drId, DateHelper.createDateTime(offBlock), items.toArray(new RouteItem[0]),
        airspaces(fixes), restrictions(fixes), aoProfile ? aoProfile(fixes, offBlock) : null);
  }

  /** The length in nautical miles of the route from adep to ades in the data release. */
  public double length(String route, String adep, String ades, String drId) {
    List<Fix> fixes = fixes(route, adep, ades, drId);
    double length = 0;
    for (int i = 1; i < fixes.size(); i++) {
      length += distance(fixes.get(i - 1), fixes.get(i));
    }
    return length;
  }

  /**
   * The trajectory of a route text for the flight of an FPL text: its aerodromes, EOBT, rules and
   * the data release of the stored flight plan with its keys. A route without a leading speed and
   * level takes those of the FPL's route.
   */
  public CalculatedTrajectory plotRoute(String route, String fplText) {
    if (fplText == null) {
      throw new IllegalArgumentException("No flight plan for the route " + route);
    }
    FplText fpl = FplText.parse(fplText);
    String trimmed = route.trim();
    if (!FplText.SPEED_LEVEL.matcher(trimmed.split("\\s+")[0]).matches() && fpl.getRoute() != null) {
      trimmed = fpl.getRoute().trim().split("\\s+")[0] + " " + trimmed;
    }
    return calculate(FplText.parse(fpl.withRoute(trimmed)), flightDataRelease(fpl), false);
  }

  /** The data release of the stored flight plan with the keys of the FPL: aircraft id, aerodromes, EOBD, EOBT. */
  private String flightDataRelease(FplText fpl) {
    for (Map<String, String> record : server.records("msg")) {
      String id = record.get("efpmId") != null ? record.get("efpmId") : record.get("ifplId");
      MessageDetail message = FlightStore.of(server).find(id);
      MessageKeys keys = message == null ? null : message.getMessageSummary().getKeys();
      if (keys != null && Objects.equals(keys.getAircId(), fpl.getAircraftId()) && Objects.equals(keys.getAdep(), fpl.getAdep())
          && Objects.equals(keys.getAdes(), fpl.getAdes()) && Objects.equals(keys.getEobd(), fpl.getEobd())
          && Objects.equals(keys.getEobt(), fpl.getEobt())) {
        return FlightStore.of(server).dataReleaseId(id);
      }
    }
    throw new IllegalArgumentException("No flight plan " + fpl.getAircraftId() + " " + fpl.getAdep() + "-" + fpl.getAdes()
        + " " + fpl.getEobd() + " " + fpl.getEobt());
  }

  private static long offBlockTime(String eobd, String eobt) {
    if (eobt == null) {
      throw new IllegalArgumentException("No EOBT");
    }
    String day = eobd != null ? eobd : LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyMMdd"));
    try {
      return LocalDateTime.parse(day + eobt, EOBDT).toInstant(ZoneOffset.UTC).toEpochMilli();
    } catch (DateTimeParseException e) {
      throw new IllegalArgumentException("Invalid EOBD/EOBT: " + eobd + " " + eobt);
    }
  }

  /** The fixes of the route, each with the route item leading to it and the speed and level from it on. */
  private List<Fix> fixes(String route, String adep, String ades, String drId) {
    String[] tokens = route == null ? new String[0] : route.trim().split("\\s+");
    Matcher speedLevel = tokens.length == 0 ? null : FplText.SPEED_LEVEL.matcher(tokens[0]);
    if (speedLevel == null || !speedLevel.matches()) {
      throw new IllegalArgumentException("The route does not start with a speed and level: " + route);
    }
    List<Fix> fixes = new ArrayList<Fix>();
    Fix departure = new Fix(RouteItemType.DEPARTURE_POINT, adep, aerodrome(adep, drId), null, null);
    departure.speed = speed(speedLevel.group(1));
    departure.level = level(speedLevel.group(2));
    fixes.add(departure);
    Map<String, String> via = null;
    boolean direct = false;
    for (int i = 1; i < tokens.length; i++) {
      String[] parts = tokens[i].split("/", 2);
      String name = parts[0];
      Fix last = fixes.get(fixes.size() - 1);
      if (name.equals("DCT")) {
        if (via != null) {
          throw new IllegalArgumentException("DCT after the route " + via.get("bid") + " in " + route);
        }
        direct = true;
        continue;
      }
      if (Arrays.asList("VFR", "IFR", "OAT", "GAT").contains(name)) {
        last.rules = RulesType.valueOf(name);
        continue;
      }
      Map<String, String> routeRecord = EnvStore.of(server).find("ROUTE", name, drId);
      if (routeRecord != null && !FplText.COORDINATE.matcher(name).matches()
          && EnvStore.of(server).find("POINT", name, drId) == null) {
        if (via != null || direct) {
          throw new IllegalArgumentException("The route " + name + " does not follow a point in " + route);
        }
        via = routeRecord;
        continue;
      }
      Fix fix = arrive(fixes, via, direct, point(name, drId), drId);
      if (parts.length > 1) {
        speedLevel = FplText.SPEED_LEVEL.matcher(parts[1]);
        if (!speedLevel.matches()) {
          throw new IllegalArgumentException("Invalid speed and level: " + tokens[i]);
        }
        fix.speed = speed(speedLevel.group(1));
        fix.level = level(speedLevel.group(2));
      }
      via = null;
      direct = false;
    }
    if (via != null && !"STAR".equals(via.get("type"))) {
      throw new IllegalArgumentException("The route ends with the route " + via.get("bid") + ": " + route);
    }
    arrive(fixes, via, direct, new Fix(RouteItemType.ARRIVAL_POINT, ades, aerodrome(ades, drId), null, null), drId);
    fixes.get(fixes.size() - 1).level = 0;
    return fixes;
  }

  /** The fix a route text token names: coordinates or a published point. */
  private Fix point(String name, String drId) {
    Matcher coordinate = FplText.COORDINATE.matcher(name);
    if (coordinate.matches()) {
      Coordinate position = new Coordinate();
      position.setLat(latitude(seconds(coordinate, 1) * ("S".equals(coordinate.group(4)) ? -1 : 1)));
      position.setLon(longitude(seconds(coordinate, 5) * ("W".equals(coordinate.group(8)) ? -1 : 1)));
      return new Fix(RouteItemType.GEOGRAPHICAL_POINT, null, position, null, null);
    }
    Map<String, String> point = EnvStore.of(server).find("POINT", name, drId);
    if (point == null) {
      throw new IllegalArgumentException("Unknown point or route " + name + " in data release " + drId);
    }
    return new Fix(RouteItemType.PUBLISHED_POINT, name, position(point), null, null);
  }

  /**
   * Adds the fix to the route, reached by the route record (with the points of that route
   * between the last fix and this one) or by DCT, and returns the fix as added.
   */
  private Fix arrive(List<Fix> fixes, Map<String, String> route, boolean direct, Fix fix, String drId) {
    Fix last = fixes.get(fixes.size() - 1);
    if (route != null) {
      List<String> points = Arrays.asList(route.get("points").split(","));
      int from = index(points, last.name, route);
      int to = index(points, fix.name, route);
      if (from == to) {
        throw new IllegalArgumentException("The route " + route.get("bid") + " does not lead from " + last.name + " to "
            + fix.name);
      }
      List<String> between = new ArrayList<String>(points.subList(Math.min(from, to) + 1, Math.max(from, to)));
      if (from > to) {
        Collections.reverse(between);
      }
      for (String name : between) {
        Map<String, String> point = EnvStore.of(server).find("POINT", name, drId);
        if (point == null) {
          throw new IllegalArgumentException("Unknown point " + name + " of the route " + route.get("bid"));
        }
        add(fixes, new Fix(RouteItemType.PUBLISHED_POINT, name, position(point), routeItem(route, fixes), route.get("bid")));
      }
      fix = new Fix(fix.type, fix.name, fix.position, routeItem(route, fixes), route.get("bid"));
    } else if (direct) {
      fix = new Fix(fix.type, fix.name, fix.position, new RouteItem(RouteItemType.DIRECT_ROUTE, new DirectRouteItem("DCT"),
          true, true), null);
    }
    add(fixes, fix);
    return fix;
  }

  /** Adds a fix that keeps the speed and level of the fix before it. */
  private static void add(List<Fix> fixes, Fix fix) {
    Fix last = fixes.get(fixes.size() - 1);
    fix.speed = last.speed;
    fix.level = last.level;
    fixes.add(fix);
  }

  /** Where the point is on the route; a SID starts and a STAR ends at its aerodrome. */
  private static int index(List<String> points, String name, Map<String, String> route) {
    int index = name == null ? -1 : points.indexOf(name);
    if (index < 0 && name != null && name.equals(route.get("aerodrome"))) {
      return "SID".equals(route.get("type")) ? -1 : points.size();
    }
    if (index < 0) {
      throw new IllegalArgumentException((name == null ? "A coordinate" : name) + " is not on the route " + route.get("bid"));
    }
    return index;
  }

  /** The route item of an airway, a SID or a STAR. */
  private static RouteItem routeItem(Map<String, String> route, List<Fix> fixes) {
    UniqueId id = new UniqueId(route.get("bid"));
    if ("SID".equals(route.get("type"))) {
      return new RouteItem(RouteItemType.DEPARTURE_PROCEDURE, new DepartureProcedureItem(id, fixes.get(0).name), true, true);
    }
    if ("STAR".equals(route.get("type"))) {
      return new RouteItem(RouteItemType.ARRIVAL_PROCEDURE, new ArrivalProcedureItem(id, route.get("aerodrome")), true, true);
    }
    return new RouteItem(RouteItemType.AIR_ROUTE, new AirRouteItem(id), true, true);
  }

  private RouteItem item(Fix fix, String flightRules) {
    DateTime time = DateHelper.createDateTime(fix.time);
    ProfileData profile = new ProfileData(time, altitude(fix.type == RouteItemType.DEPARTURE_POINT ? 0 : fix.level),
        altitude(fix.level));
    DataAtPoint data = new DataAtPoint(profile, IfpsIndicator.II_NONE, fix.rules);
    switch (fix.type) {
      case DEPARTURE_POINT:
        boolean vfr = "V".equals(flightRules) || "Z".equals(flightRules);
        return new RouteItem(fix.type, new DeparturePointItem(new RouteAerodrome(new UniqueId(fix.name), fix.position),
            profile, vfr, false), true, true);
      case ARRIVAL_POINT:
        return new RouteItem(fix.type, new ArrivalPointItem(new RouteAerodrome(new UniqueId(fix.name), fix.position),
            profile), true, true);
      case GEOGRAPHICAL_POINT:
        return new RouteItem(fix.type, new GeographicalPointItem(fix.position, data), true, true);
      default:
        return new RouteItem(fix.type, new PublishedPointItem(new PublishedPoint(new UniqueId(fix.name), fix.position),
            data), true, true);
    }
  }

  /** The AIRSPACE attachments the route passes: entered at the "from" point, left at the "to" point. */
  private AirspaceEntryExit[] airspaces(List<Fix> fixes) {
    List<AirspaceEntryExit> crossings = new ArrayList<AirspaceEntryExit>();
    for (Map<String, String> record : attachments("AIRSPACE")) {
      Fix[] span = span(fixes, record);
      if (span != null) {
        crossings.add(new AirspaceEntryExit(record.get("bid"), DateHelper.createDateTime(span[0].time),
            DateHelper.createDateTime(span[1].time)));
      }
    }
    return crossings.toArray(new AirspaceEntryExit[0]);
  }

  /** The RESTRICTION attachments the route passes, with their event (complying or violating). */
  private ProfileRestriction[] restrictions(List<Fix> fixes) {
    List<ProfileRestriction> events = new ArrayList<ProfileRestriction>();
    for (Map<String, String> record : attachments("RESTRICTION")) {
      Fix[] span = span(fixes, record);
      if (span != null) {
        events.add(new ProfileRestriction(record.get("bid"), DateHelper.createDateTime(span[0].time),
            DateHelper.createDateTime(span[1].time), RestrictionEventType.valueOf(record.get("event"))));
      }
    }
    return events.toArray(new ProfileRestriction[0]);
  }

  private List<Map<String, String>> attachments(String kind) {
    List<Map<String, String>> found = new ArrayList<Map<String, String>>();
    for (Map<String, String> record : server.records("profile")) {
      if (kind.equals(record.get("kind"))) {
        found.add(record);
      }
    }
    return found;
  }

  /** The first fix named "from" and the first one after it named "to", null if the route passes not both. */
  private static Fix[] span(List<Fix> fixes, Map<String, String> record) {
    for (int i = 0; i < fixes.size(); i++) {
      if (record.get("from").equals(fixes.get(i).name)) {
        for (int j = i + 1; j < fixes.size(); j++) {
          if (record.get("to").equals(fixes.get(j).name)) {
            return new Fix[] {fixes.get(i), fixes.get(j)};
          }
        }
        return null;
      }
    }
    return null;
  }

  /** The aircraft operator's 4D trajectory: the fixes at their elapsed times, heights in metres. */
  private static FourDimensionalTrajectory aoProfile(List<Fix> fixes, long offBlock) {
    Fix adep = fixes.get(0);
    Fix ades = fixes.get(fixes.size() - 1);
    List<FourDimensionalTrajectoryPoint> points = new ArrayList<FourDimensionalTrajectoryPoint>();
    for (int i = 1; i < fixes.size() - 1; i++) {
      Fix fix = fixes.get(i);
      points.add(new FourDimensionalTrajectoryPoint(segment(fixes.get(i + 1)), new FourDimensionalPoint(fix.name), false,
          location(fix, fix.level, offBlock)));
    }
    return new FourDimensionalTrajectory(
        new FourDimensionalAerodrome(adep.name, segment(fixes.get(1)), location(adep, 0, offBlock)),
        new FourDimensionalAerodrome(ades.name, segment(ades), location(ades, 0, offBlock)),
        points.toArray(new FourDimensionalTrajectoryPoint[0]));
  }

  /** The route that leads to the fix, null if none. */
  private static RouteSegment segment(Fix fix) {
    return fix.viaRoute == null ? null : new RouteSegment(fix.viaRoute);
  }

  private static FourDimensionalLocation location(Fix fix, int level, long offBlock) {
    return new FourDimensionalLocation((fix.time - offBlock) / 1000, new Height(level * 100 * METRES_PER_FOOT),
        new GeoLocation(fix.position.getLon(), fix.position.getLat()));
  }

  private Coordinate aerodrome(String bid, String drId) {
    Map<String, String> aerodrome = bid == null ? null : EnvStore.of(server).find("AERODROME", bid, drId);
    if (aerodrome == null) {
      throw new IllegalArgumentException("Unknown aerodrome " + bid + " in data release " + drId);
    }
    return position(aerodrome);
  }

  private static Coordinate position(Map<String, String> record) {
    Coordinate position = new Coordinate();
    position.setLat(latitude((int) Math.round(Double.parseDouble(record.get("lat")) * 3600)));
    position.setLon(longitude((int) Math.round(Double.parseDouble(record.get("lon")) * 3600)));
    return position;
  }

  private static Latitude latitude(int seconds) {
    Latitude latitude = new Latitude();
    latitude.setSeconds(seconds);
    return latitude;
  }

  private static Longitude longitude(int seconds) {
    Longitude longitude = new Longitude();
    longitude.setSeconds(seconds);
    return longitude;
  }

  /** Seconds of arc of the degrees, minutes and seconds groups that start at the group. */
  private static int seconds(Matcher coordinate, int group) {
    int seconds = Integer.parseInt(coordinate.group(group)) * 3600;
    if (coordinate.group(group + 1) != null) {
      seconds += Integer.parseInt(coordinate.group(group + 1)) * 60;
    }
    if (coordinate.group(group + 2) != null) {
      seconds += Integer.parseInt(coordinate.group(group + 2));
    }
    return seconds;
  }

  /** The great-circle distance between the fixes, in nautical miles. */
  private static double distance(Fix from, Fix to) {
    double lat1 = Math.toRadians(from.position.getLat().getSeconds() / 3600.0);
    double lat2 = Math.toRadians(to.position.getLat().getSeconds() / 3600.0);
    double dLat = lat2 - lat1;
    double dLon = Math.toRadians((to.position.getLon().getSeconds() - from.position.getLon().getSeconds()) / 3600.0);
    double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * EARTH_RADIUS_NM * Math.asin(Math.sqrt(a));
  }

  /** The speed in knots. */
  private static double speed(String speed) {
    int value = Integer.parseInt(speed.substring(1));
    switch (speed.charAt(0)) {
      case 'K':
        return value / 1.852;
      case 'M':
        return value / 100.0 * MACH_KNOTS;
      default:
        return value;
    }
  }

  /** The level in flight levels (hundreds of feet); VFR counts as ground. */
  private static int level(String level) {
    if (level.equals("VFR")) {
      return 0;
    }
    int value = Integer.parseInt(level.substring(1));
    if (level.charAt(0) == 'S' || level.charAt(0) == 'M') {
      return (int) Math.round(value * 10 / METRES_PER_FOOT / 100);
    }
    return value;
  }

  private static Altitude altitude(int level) {
    Altitude altitude = new Altitude();
    altitude.setValue(level);
    return altitude;
  }
}
