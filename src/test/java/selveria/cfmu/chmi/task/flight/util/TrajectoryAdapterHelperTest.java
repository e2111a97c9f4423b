/*
 * Feeds hand-built calculated trajectories through TrajectoryAdapterHelper.createTrajectoryAdapter
 * and checks the visible points, the paired crossings and the event rows of the result. The
 * trajectories are made of route items, airspace and restriction crossings and an optional AO
 * trajectory. A ChmiSession is started before each test and closed after it, and the console reads
 * an empty input. Every time is given in minutes, or AO seconds, after START, so minute m prints
 * as 09:30 plus m.
 */
package selveria.cfmu.chmi.task.flight.util;

import static org.junit.Assert.assertEquals;

import selveria.cfmu.chmi.ChmiSession;
import selveria.cfmu.chmi.ConsoleController;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.profile.ProfileEvent;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.ProfileLayer;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.cua.domain.flight.shared.AirspaceEntryExit;
import selveria.cfmu.cua.domain.flight.shared.ArrivalPointItem;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;
import selveria.cfmu.cua.domain.flight.shared.DataAtPoint;
import selveria.cfmu.cua.domain.flight.shared.DeparturePointItem;
import selveria.cfmu.cua.domain.flight.shared.FlightLevel;
import selveria.cfmu.cua.domain.flight.shared.FlightLevelUnit;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalAerodrome;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalLocation;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalPoint;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalTrajectory;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalTrajectoryPoint;
import selveria.cfmu.cua.domain.flight.shared.GeoLocation;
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
import selveria.cfmu.cua.domain.flight.shared.RulesType;
import selveria.cfmu.cua.domain.flight.shared.UniqueId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the adapter, on trajectories the stand-in server does not calculate (IFPS start and
 * stop, crossings sharing points, AO points at other times and in every level unit); ENV ids are
 * resolved in the sample's current data release, by the program running beside.
 */
public class TrajectoryAdapterHelperTest {

  /** 2026-12-18 09:30 UTC, the time of minute 0. */
  private static final long START = 1797586200000L;

  /**
   * Set anew by startProgram for each test and closed by stopProgram, so no program state carries
   * from one test to the next.
   */
  private ChmiSession session;
  private ConsoleController console;

  @Before
  public void startProgram() throws Exception {
    // 3600000L is one hour in milliseconds.
    session = new ChmiSession(ChmiSession.sample(), null, 3600000L);
    // Waits for the program's "Type help" text so that no test runs before the program is up.
    session.waitFor("Type help");
    // The input is empty and the output is a buffer that nothing reads, so the console can never
    // wait for typing and shows nothing during the tests.
    console = new ConsoleController(new ByteArrayInputStream(new byte[0]), new PrintStream(new ByteArrayOutputStream()));
  }

  @After
  public void stopProgram() throws Exception {
    // JUnit runs this even when the test fails, so the program is not left running.
    session.close();
  }

  private static DateTime at(int minutes) {
    // The L suffix makes the product a long. For example, at(40) is START plus 2400000 ms and
    // prints as 10:10.
    return DateHelper.createDateTime(START + minutes * 60000L);
  }

  private static ProfileData data(int minutes, int level) {
    Altitude altitude = new Altitude();
    altitude.setValue(level);
    // The one Altitude object is passed as both altitudes. Route points get level 350, which the
    // events test prints as F350.
    return new ProfileData(at(minutes), altitude, altitude);
  }

  private static Coordinate position() {
    // Latitude and longitude are built with no arguments, since the assertions read only ids,
    // times and levels.
    Coordinate position = new Coordinate();
    position.setLat(new Latitude());
    position.setLon(new Longitude());
    return position;
  }

  /** EGLL at minute 0, the points each at its minute, EDDF at the last minute. */
  private static RouteItem[] route(int arrival, Object... pointsMinutesIndicators) {
    List<RouteItem> items = new ArrayList<RouteItem>();
    // The departure from EGLL is at minute 0 and level 0.
    items.add(new RouteItem(RouteItemType.DEPARTURE_POINT, new DeparturePointItem(
        new RouteAerodrome(new UniqueId("EGLL"), position()), data(0, 0), false, false), true, true));
    // The varargs are read as triples of point id, minute and IFPS indicator. A count that is not
    // a multiple of three throws ArrayIndexOutOfBoundsException, and an argument of the wrong type
    // throws ClassCastException.
    for (int i = 0; i < pointsMinutesIndicators.length; i += 3) {
      items.add(new RouteItem(RouteItemType.PUBLISHED_POINT, new PublishedPointItem(
          new PublishedPoint(new UniqueId((String) pointsMinutesIndicators[i]), position()),
          new DataAtPoint(data((Integer) pointsMinutesIndicators[i + 1], 350),
              (IfpsIndicator) pointsMinutesIndicators[i + 2], RulesType.RT_NONE)), true, true));
    }
    // The arrival at EDDF is always the last item, at the given minute. Each test sets that minute
    // after its last point, so the times keep increasing.
    items.add(new RouteItem(RouteItemType.ARRIVAL_POINT, new ArrivalPointItem(
        new RouteAerodrome(new UniqueId("EDDF"), position()), data(arrival, 0)), true, true));
    return items.toArray(new RouteItem[0]);
  }

  private TrajectoryAdapter adapt(RouteItem[] route, AirspaceEntryExit[] airspaces, ProfileRestriction[] restrictions,
      FourDimensionalTrajectory ao) {
    // The trajectory's time is minute 0, and the same console serves both the usage context and
    // the helper. Null airspaces, restrictions or AO trajectory are passed through as they are.
    return TrajectoryAdapterHelper.createTrajectoryAdapter(new UsageContext("test", console), "TEST",
        new CalculatedTrajectory("AIRAC90", at(0), route, airspaces, restrictions, ao), console, null, null, null,
        null, "0");
  }

  private static ProfileLayer layer(TrajectoryAdapter adapter, int index) {
    // Layer 0 holds the route's points, airspaces and restrictions that the tests read.
    return adapter.getTrajectoryElements().getLayers().get(index);
  }

  @Test
  public void pointsAreShownFromAnIfpsStartUntilAnIfpsStop() {
    TrajectoryAdapter adapter = adapt(route(50, "LAM", 10, IfpsIndicator.II_NONE, "ROSEN", 20, IfpsIndicator.IFPS_START,
        "XAMAN", 30, IfpsIndicator.II_NONE, "GENSO", 40, IfpsIndicator.IFPS_STOP), null, null, null);
    IPointProfile points = layer(adapter, 0).getPoints();
    List<String> shown = new ArrayList<String>();
    for (int i = 0; i < points.getElementCount(); i++) {
      if (points.getElementAt(i).isVisible()) {
        shown.add(points.getElementAt(i).getPointId().getBusinessId());
      }
    }
    // ROSEN carries IFPS_START and GENSO carries IFPS_STOP, so the start point is shown and the
    // stop point is not. LAM, which comes before the start, is hidden, and neither aerodrome is in
    // the list.
    assertEquals(Arrays.asList("ROSEN", "XAMAN"), shown);
  }

  @Test
  public void exitsCloseTheFirstOpenCrossingOfTheSameObject() {
    // EDGGSECT is left at ROSEN where it is entered again; its third entry is at no point, so its exit is
    // ignored. A complying exit of EG_EGLLDCT1 closes its violating crossing opened first.
    TrajectoryAdapter adapter = adapt(route(40, "LAM", 10, IfpsIndicator.II_NONE, "ROSEN", 20, IfpsIndicator.II_NONE,
        "GENSO", 30, IfpsIndicator.II_NONE),
        new AirspaceEntryExit[] { new AirspaceEntryExit("EDGGSECT", at(10), at(20)),
            new AirspaceEntryExit("EDGGSECT", at(20), at(30)), new AirspaceEntryExit("EDGGSECT", at(5), at(30)) },
        new ProfileRestriction[] { new ProfileRestriction("EG_EGLLDCT1", at(10), at(40), RestrictionEventType.RetViolating),
            new ProfileRestriction("EG_EGLLDCT1", at(20), at(30), RestrictionEventType.RetComplying) },
        null);
    // Traced for EDGGSECT: the entry at minute 10 is closed by the exit at 20 (09:40 - 09:50), and
    // the entry at 20 is closed by the first exit at 30 (09:50 - 10:00). The second exit at 30
    // then finds nothing open.
    IAirspaceProfile airspaces = layer(adapter, 0).getAirspaces();
    List<String> crossings = new ArrayList<String>();
    for (int i = 0; i < airspaces.getElementCount(); i++) {
      crossings.add(airspaces.getElementAt(i).getUId() + " " + airspaces.getElementAt(i).getEntryDateTime() + " - "
          + airspaces.getElementAt(i).getExitDateTime());
    }
    // Traced for EG_EGLLDCT1: the entries are at 10 and 20, and the exits are at 30 (complying)
    // and 40 (violating). The exit at 30 closes the crossing opened at 10, giving 09:40 - 10:00
    // with no flag. The exit at 40 closes the one opened at 20, giving 09:50 - 10:10 violated. So
    // the flag follows the exit.
    IRestrictionProfile restrictions = layer(adapter, 0).getRestrictions();
    for (int i = 0; i < restrictions.getElementCount(); i++) {
      crossings.add(restrictions.getElementAt(i).getUId() + " " + restrictions.getElementAt(i).getEntryDateTime() + " - "
          + restrictions.getElementAt(i).getExitDateTime() + (restrictions.getElementAt(i).isViolating() ? " violated" : ""));
    }
    assertEquals(Arrays.asList("EDGGSECT 2026-12-18 09:40 - 2026-12-18 09:50",
        "EDGGSECT 2026-12-18 09:50 - 2026-12-18 10:00",
        "EG_EGLLDCT1 2026-12-18 09:40 - 2026-12-18 10:00",
        "EG_EGLLDCT1 2026-12-18 09:50 - 2026-12-18 10:10 violated"), crossings);
  }

  /**
   * Seconds count after minute 0, so 600 s lands on minute 10, which prints as 09:40.
   */
  private static FourDimensionalLocation location(long seconds, Height height) {
    return new FourDimensionalLocation(seconds, height, new GeoLocation(new Longitude(), new Latitude()));
  }

  private static FourDimensionalTrajectoryPoint aoPoint(String name, long seconds, FlightLevelUnit unit, int level) {
    // Every AO point has null as its first argument and false as its third; only its name, time
    // and level differ.
    return new FourDimensionalTrajectoryPoint(null, new FourDimensionalPoint(name), false,
        location(seconds, new Height(new FlightLevel(unit, level))));
  }

  @Test
  public void aoPointsJoinTheRowAtTheirTimeOrGetTheirOwnWithTheirHeightsInFlightLevels() {
    // The AO arrival at 2400 s falls on minute 40, the route's arrival, so both share the 10:10
    // row.
    FourDimensionalTrajectory ao = new FourDimensionalTrajectory(
        new FourDimensionalAerodrome("EGLL", null, location(0, new Height(0))),
        new FourDimensionalAerodrome("EDDF", null, location(2400, new Height(10058.4))),
        new FourDimensionalTrajectoryPoint[] { aoPoint("LAM", 600, FlightLevelUnit.F, 350),
            aoPoint("XAMAN", 900, FlightLevelUnit.A, 45), aoPoint("ROSEN", 1200, FlightLevelUnit.S, 1100),
            aoPoint("GENSO", 1500, FlightLevelUnit.M, 1000), aoPoint("KOPAG", 1800, FlightLevelUnit.SM, 9000),
            aoPoint("DET", 2100, FlightLevelUnit.MM, 3000) });
    TrajectoryAdapter adapter = adapt(route(40, "LAM", 10, IfpsIndicator.II_NONE, "ROSEN", 20, IfpsIndicator.II_NONE),
        null, null, ao);
    List<String> rows = new ArrayList<String>();
    for (ProfileEvent event : adapter.getEvents()) {
      rows.add(event.getTimeOver() + " " + event.getIdentifier() + " " + event.getLevel() + " | " + event.getAoIdentifier()
          + " " + event.getAoLevel());
    }
    // LAM at 600 s and ROSEN at 1200 s fall on route minutes 10 and 20, so they share those rows.
    // XAMAN, GENSO, KOPAG and DET fall on no route minute and get rows of their own with a null
    // route id and level. The rows run in time order, and each AO level prints as a flight level:
    // F 350 as F350, A 45 as F045, S 1100 as F361, M 1000 as F328, SM 9000 as F295 and MM 3000 as
    // F098.
    assertEquals(Arrays.asList("2026-12-18 09:30 EGLL F000 | EGLL F000", "2026-12-18 09:40 LAM F350 | LAM F350",
        "2026-12-18 09:45 null null | XAMAN F045", "2026-12-18 09:50 ROSEN F350 | ROSEN F361",
        "2026-12-18 09:55 null null | GENSO F328", "2026-12-18 10:00 null null | KOPAG F295",
        "2026-12-18 10:05 null null | DET F098", "2026-12-18 10:10 EDDF F000 | EDDF F330"), rows);
    // With an AO trajectory given, exactly two layers are expected.
    assertEquals(2, adapter.getTrajectoryElements().getLayers().size());
  }
}
