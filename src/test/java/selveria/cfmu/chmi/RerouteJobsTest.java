/*
 * Drives the reroute commands through FlightPlanJobsTest.run, or through a ChmiSession kept open
 * where the server or its data must change during the run. The alternates listing belongs to the
 * current message: reroute try, apply and file take a number from it, and fetching another message
 * or a failed listing leaves no list to take from. Try only reports the length difference, apply
 * rewrites the flight plan's route and records REROUTE APPLIED in the history, and file records
 * REROUTE FILED.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ChmiSession.count;
import static selveria.cfmu.chmi.FlightPlanJobsTest.run;
import static selveria.cfmu.chmi.FlightPlanJobsTest.typeWhileTheServerIsDown;

import org.junit.Test;

/**
 * The reroute jobs run through the program, on the sample's flight AA00000001 and its two alternate
 * routes (1: SR EGLL EDDF 1, 2: GR EGLL EDDF 2).
 */
public class RerouteJobsTest {

  @Test
  public void alternatesListsTheRoutesOfTheCurrentFlight() throws Exception {
    // The first alternates comes before any message and only prints the notice.
    String output = run("alternates", "message AA00000001", "alternates");
    assertTrue(output, output.contains("No current message"));
    // The SR route shows its sequence number as is and the GR route shows G02, the layout
    // StdRouteIdFormatTest checks.
    assertTrue(output, output.contains("Alternate routes of AA00000001:\n"
        + "  1) EGLL EDDF 1  N0450F350 DET UT10 BOGNA DCT KOPAG  357 NM\n"
        + "  2) EGLL EDDF G02  N0450F350 LAM DCT XAMAN DCT GENSO  360 NM\n"));
  }

  @Test
  public void rerouteTryShowsWhatTheRouteGivesAndChangesNothing() throws Exception {
    String output = run("message AA00000001", "reroute try 1", "alternates", "reroute try 2", "history",
        "message AA00000001", "reroute try 2");
    // before alternates, and again once a message is fetched: the alternates were those of the last one
    assertEquals(output, 2, count(output, "No alternate routes: type alternates first."));
    // The difference is the route's length minus the filed length: 360 - 364 = -4 NM.
    assertTrue(output, output.contains(
        "Reroute tried for AA00000001 on GR EGLL EDDF 2: length 360 NM, filed 364 NM, difference -4 NM"));
    // No REROUTE line in the history shows that try changed nothing.
    assertFalse(output, output.contains("REROUTE"));
  }

  @Test
  public void rerouteApplyMakesTheRouteTheFlightPlans() throws Exception {
    String output = run("message AA00000001", "alternates", "reroute apply 2", "history", "fpl");
    assertTrue(output, output.contains("Reroute applied for AA00000001 on GR EGLL EDDF 2"));
    assertTrue(output, output.contains(" REROUTE APPLIED GR EGLL EDDF 2\n"));
    // The fpl text now carries the route of alternate 2 in its route field.
    assertTrue(output, output.endsWith("-N0450F350 LAM DCT XAMAN DCT GENSO\n-EDDF0105 LFPG\n-DOF/261218)\n"));
  }

  @Test
  public void rerouteFileFilesANewVersion() throws Exception {
    String output = run("message AA00000001", "alternates", "reroute file 1", "history", "originals");
    assertTrue(output, output.contains("Reroute filed for AA00000001 on SR EGLL EDDF 1"));
    assertTrue(output, output.contains(" REROUTE FILED SR EGLL EDDF 1\n"));
    assertEquals(output, 3, count(output, "Received "));
    assertTrue(output, output.endsWith("-N0450F350 DET UT10 BOGNA DCT KOPAG\n-EDDF0105 LFPG\n-DOF/261218)\n"));
  }

  @Test
  public void alternatesOfAFlightWithoutAnyShowsTheServerErrorAndKeepsNone() throws Exception {
    String output = run("message AA00000001", "alternates", "message EFPM0002", "alternates", "reroute try 1");
    // The server's error for EFPM0002 also drops the list of AA00000001, so reroute try 1 finds
    // nothing to try.
    assertTrue(output, output.contains("ERROR: Fetching Flight Data: No alternate route for flight EFPM0002 (2)"));
    assertTrue(output, output.contains("No alternate routes: type alternates first."));
  }

  @Test
  public void alternatesWhenTheServerFailsShowsTheFailureAndKeepsNone() throws Exception {
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), null, 3600000L)) {
      session.type("message AA00000001", "alternates");
      // Waiting for the listing makes sure the first alternates succeeded before the server is
      // taken down.
      session.waitFor("Alternate routes of AA00000001");
      typeWhileTheServerIsDown(session, "alternates", "ERROR: Fetching Flight Data: ");
      session.type("reroute try 1");
      String output = session.finish();
      assertTrue(output, output.contains("ERROR: Fetching Flight Data: CUA server data unavailable"));
      assertTrue(output, output.contains("No alternate routes: type alternates first."));
    }
  }

  @Test
  public void rerouteTryOfARouteTheServerNoLongerHasShowsItsError() throws Exception {
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), null, 3600000L)) {
      session.type("message AA00000001", "alternates");
      session.waitFor("Alternate routes of AA00000001");
      // The multiline pattern empties every line that starts with alt.2., which removes the second
      // alternate from the data.
      session.changeData(ChmiSession.sample().replaceAll("(?m)^alt\\.2\\..*$", ""));
      // the data releases are read again from the file, and with them the alternates
      session.type("dr", "", "reroute try 2");
      String output = session.finish();
      assertTrue(output, output.contains(
          "ERROR: Try Reroute: 3 (Route GR EGLL EDDF 2 is not an alternate route of flight AA00000001)"));
    }
  }

  @Test
  public void rerouteApplyOfAFlightTheServerNoLongerHasShowsItsError() throws Exception {
    // After delete the server no longer knows AA00000001, so its error carries code 1, and number
    // 3 lies past the two listed routes.
    String output = run("message AA00000001", "alternates", "delete", "reroute file 2", "reroute apply 3");
    assertTrue(output, output.contains("ERROR: Applying Reroute: 1 (Unknown flight AA00000001)"));
    assertTrue(output, output.contains("No alternate route 3: type alternates to list them."));
  }
}
