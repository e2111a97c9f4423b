/*
 * Runs profile commands through ChmiSession on the sample data and checks the printed output. The
 * rows helper keeps only the output lines that begin with a date and collapses their spacing, so a
 * profile list can be compared row by row. The commands keep state between them: plot trajectory
 * needs an earlier profile list, and rpl mode needs an earlier rpls listing, while sub mode names
 * the submission and line in the command itself. Changed data is passed as text appended to
 * ChmiSession.sample(), or through a ChmiSession built with its own data release setting.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The profile jobs run through the program: profile list and plot in the four modes, the RPLs of a
 * submission, plot trajectory; the merged AO profile, a flight in a data release that is not
 * accessible, and which points the flight rules and types of flight show.
 */
public class ProfileJobsTest {

  /** The rows of the textual profiles printed, their columns separated by one space. */
  private static List<String> rows(String output) {
    List<String> rows = new ArrayList<String>();
    // Splitting on \R accepts \n, \r\n and other line breaks, so rows are found whatever line
    // separator the session prints.
    for (String line : output.split("\\R")) {
      // Only lines opening with four digits, dash, two digits, dash, two digits and a space count
      // as rows, so headings such as "Profile of SLV101:" and map notices are dropped.
      if (line.matches("\\d{4}-\\d\\d-\\d\\d .*")) {
        // Turning each whitespace run into one space makes the check independent of column widths,
        // so a padded "F350    Over Point" becomes "F350 Over Point".
        rows.add(line.trim().replaceAll("\\s+", " "));
      }
    }
    return rows;
  }

  /**
   * Events in the same minute keep the program's order: entering EG_EGLLDCT1 comes before passing
   * LAM, and the restriction's state (violating or complying) has its own column.
   */
  @Test
  public void listPrintsOneRowPerEventInTimeOrder() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001", "profile list");
    assertTrue(output, output.contains("Profile of SLV101:"));
    assertEquals(Arrays.asList(
        "2026-12-18 09:30 F000 Over Aerodrome AERODROME EGLL",
        "2026-12-18 09:33 F350 Entering Restriction RESTRICTION_VIOLATING EG_EGLLDCT1",
        "2026-12-18 09:33 F350 Over Point POINT_NVA LAM",
        "2026-12-18 09:42 F350 Exiting Restriction RESTRICTION_VIOLATING EG_EGLLDCT1",
        "2026-12-18 09:42 F350 Over Point POINT_ICP ROSEN UL629",
        "2026-12-18 09:42 F350 Entering ES AIRSPACE_ES EDGGSECT",
        "2026-12-18 09:53 F350 Over Point POINT_ICP XAMAN UL629",
        "2026-12-18 10:03 F350 Exiting ES AIRSPACE_ES EDGGSECT",
        "2026-12-18 10:03 F350 Entering Restriction RESTRICTION_COMPLYING ED_EDDFDCT1",
        "2026-12-18 10:03 F350 Over Point POINT_ICP GENSO",
        "2026-12-18 10:18 F000 Exiting Restriction RESTRICTION_COMPLYING ED_EDDFDCT1",
        "2026-12-18 10:18 F000 Over Aerodrome AERODROME EDDF"), rows(output));
  }

  @Test
  public void plotAndPlotTrajectoryShowTheProfileOnTheMap() throws Exception {
    // The first plot trajectory comes before any list and only prints a notice. The last one,
    // after profile list, gives a removal of SLV101 and a horizontal-only plot, while profile plot
    // draws both views.
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001", "plot trajectory", "profile plot",
        "profile list", "plot trajectory");
    // The summary counts 6 points but names 7 words, because the airway UL629 is written after
    // ROSEN, the point it leaves from. Only the restriction the list shows as violating is marked
    // (violated).
    String shown = " 1 profile: SLV101 from 2026-12-18 09:30 [NM profile 364NM: 6 points EGLL LAM ROSEN UL629 XAMAN"
        + " GENSO EDDF; airspaces EDGGSECT; restrictions EG_EGLLDCT1 (violated), ED_EDDFDCT1]";
    assertTrue(output, output.contains("No trajectory: type profile list first."));
    assertTrue(output, output.contains("Map: plotted SLV101 (horizontal and vertical)," + shown));
    assertTrue(output, output.contains("Map: removed SLV101"));
    assertTrue(output, output.contains("Map: plotted SLV101 (horizontal)," + shown));
  }

  @Test
  public void summaryModeListsAndPlotsByTheIfplIdElseTheEfpmId() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001", "profile list summary",
        "profile plot summary", "message EFPM0003", "profile plot summary");
    assertTrue(output, output.contains("Profile of AA00000001:"));
    // Summary mode gives the same twelve rows as the plain list, but heads them with the IFPL id
    // instead of the callsign.
    assertEquals(12, rows(output).size());
    assertTrue(output, output.contains("Map: plotted AA00000001 (horizontal and vertical), 1 profile: AA00000001 SLV101"
        + " from 2026-12-18 09:30 [NM profile 364NM: 6 points"));
    assertTrue(output, output.contains("Map: plotted EFPM0003 (horizontal and vertical), 1 profile: EFPM0003 SLV303"));
  }

  @Test
  public void rplsListsTheRplsOfASubmissionAndRplModeTakesOneOfThem() throws Exception {
    // In order: rpl mode before any rpls, an unknown submission, the listing of SUB1, then rpl 2,
    // rpl 1 and rpl 3 taken from that listing.
    String output = ChmiSession.run(ChmiSession.sample(), "profile list rpl 1", "rpls SUB9", "rpls SUB1",
        "profile list rpl 2", "profile plot rpl 1", "profile plot rpl 3");
    assertTrue(output, output.contains("No RPLs: type rpls SUBMISSION first."));
    // The server's input error reaches the user with the "Invalid request: " prefix that
    // handleMethodResult puts on input errors.
    assertTrue(output, output.contains("ERROR: RPLs: Invalid request: Unknown submission: SUB9"));
    // The listing uses the platform line separator, so each expected "\n" is replaced before
    // comparing.
    assertTrue(output, output.contains("RPLs of SUB1:\n  1) RPL0001 BAW123 EGLL-EDDF ACTIVE 364NM\n"
        + "  2) RPL0002 DLH456 EDDF-EGLL SUSPENDED 364NM".replace("\n", System.lineSeparator())));
    assertTrue(output, output.contains("Profile of RPL0002:"));
    assertEquals("2026-12-01 09:30 F000 Over Aerodrome AERODROME EDDF", rows(output).get(0));
    assertTrue(output, output.contains("1 profile: RPL0001 BAW123 from 2026-12-01 08:00 [NM profile 363NM: 6 points"));
    // SUB1 holds two RPLs, so number 3 is out of range.
    assertTrue(output, output.contains("No RPL 3: type rpls SUBMISSION to list them."));
  }

  @Test
  public void submissionModeListsAndPlotsALineOfTheSubmission() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample(), "profile list sub SUB1 2", "profile plot sub SUB1 1",
        "profile list sub SUB1 3");
    assertTrue(output, output.contains("Profile of RPL0002:"));
    assertEquals("2026-12-01 10:19 F000 Over Aerodrome AERODROME EGLL", rows(output).get(5));
    // Plotted through sub mode, the line is named by its callsign alone and its length shows a
    // decimal (363.8), where rpl mode shows RPL0001 BAW123 and 363NM.
    assertTrue(output, output.contains("Map: plotted BAW123 (horizontal and vertical), 1 profile: BAW123 from"
        + " 2026-12-01 08:00 [NM profile 363.8"));
    assertTrue(output, output.contains("No line 3 in the submission SUB1."));
  }

  @Test
  public void aoProfileIsMergedIntoTheRowsAndPlottedAsASecondLayer() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample(), "message EFPM0003", "profile list", "profile plot");
    // With an AO profile, each row is followed by " | " and the AO profile's level, kind and name
    // for the same event.
    assertEquals(Arrays.asList(
        "2026-12-18 12:00 F000 Over Aerodrome AERODROME EGLL | F000 AERODROME EGLL",
        "2026-12-18 12:05 F330 Over Point POINT_NVA DET UT10 | F330 POINT_NVA DET UT10",
        "2026-12-18 12:23 F330 Over Point POINT_ICP BOGNA | F330 POINT_ICP BOGNA",
        "2026-12-18 12:36 F000 Over Aerodrome AERODROME LFPG | F000 AERODROME LFPG"), rows(output));
    // Both layers have 4 points over 258NM; only the NM layer writes the airway UT10 after DET.
    assertTrue(output, output.contains("[NM profile 258NM: 4 points EGLL DET UT10 BOGNA LFPG] "
        + "[AO profile 258NM: 4 points EGLL DET BOGNA LFPG]"));
  }

  @Test
  public void aFlightOfAnInaccessibleDataReleaseShowsTheNoticeAndItsProfile() throws Exception {
    // try-with-resources closes the session even when an assertion fails; finish gives back the
    // whole output of the typed commands.
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), "datarel.operat.ops", 3600000L)) {
      session.type("message EFPM0004", "profile list summary");
      String output = session.finish();
      // The missing data release is reported as INFO only, and the profile rows are still printed
      // after it.
      assertTrue(output, output.contains("INFO: Data Release: Cannot find Data Release for this flight plan"));
      assertEquals("2026-12-18 08:09 F310 Over Point POINT_ICP XAMAN UL629", rows(output).get(1));
    }
  }

  @Test
  public void proceduresOfAnInaccessibleDataReleaseLeaveTheirAerodromesPlainPoints() throws Exception {
    // the SID and the STAR exist in AIRAC89 only; the map resolves them in the current AIRAC90
    String data = ChmiSession.sample() + "\nenv.25.kind=ROUTE\nenv.25.bid=GENSO2A\nenv.25.type=STAR\n"
        + "env.25.aerodrome=EDDF\nenv.25.points=GENSO,KOPAG\nenv.25.dr=AIRAC89\nenv.26.kind=ROUTE\nenv.26.bid=LAM2B\n"
        + "env.26.type=SID\nenv.26.aerodrome=EGLL\nenv.26.points=LAM\nenv.26.dr=AIRAC89\n"
        + "msg.9.ifplId=AA00000009\nmsg.9.fpdKey=FPD00000009\nmsg.9.status=FILED\nmsg.9.dr=AIRAC89\n"
        + "msg.9.text=(FPL-SLV909-IS\\n-A320/M-SDFGIRWY/S\\n-EGLL0930\\n"
        + "-N0450F350 LAM2B LAM DCT ROSEN UL629 GENSO GENSO2A\\n-EDDF0105 LFPG\\n-DOF/261218)\n";
    // Entries 25 and 26 add the STAR GENSO2A and the SID LAM2B, and message 9 files a route
    // through both under AIRAC89.
    String output = DataReleaseJobsTest.start(data, "datarel.operat.ops", "message AA00000009", "profile plot");
    // KOPAG comes from the STAR's point list, giving 7 points EGLL LAM ROSEN XAMAN GENSO KOPAG
    // EDDF, with UL629 written after ROSEN.
    assertTrue(output, output.contains("Map: plotted SLV909 (horizontal and vertical), 1 profile: SLV909 from "
        + "2026-12-18 09:30 [NM profile: 7 points EGLL LAM ROSEN UL629 XAMAN GENSO KOPAG EDDF;"));
  }

  @Test
  public void flightRulesAndTypesOfFlightHidePoints() throws Exception {
    // VFR departure: hidden until IFR at LAM; OAT at ROSEN hides, GAT at XAMAN shows, VFR at GENSO hides
    String output = ChmiSession.run(ChmiSession.sample() + "\nmsg.9.ifplId=AA00000009\nmsg.9.fpdKey=FPD00000009\n"
        + "msg.9.status=FILED\nmsg.9.dr=AIRAC90\nmsg.9.text=(FPL-SLV909-VS\\n-A320/M-SDFGIRWY/S\\n-EGLL0930\\n"
        + "-N0450F350 LAM IFR DCT ROSEN OAT UL629 XAMAN GAT UL629 GENSO VFR\\n-EDDF0105 LFPG\\n-DOF/261218)\n",
        "message AA00000009", "profile plot");
    // Of the 6 points EGLL LAM ROSEN XAMAN GENSO EDDF, four (EGLL, ROSEN, GENSO, EDDF) are hidden,
    // leaving LAM and XAMAN.
    assertTrue(output, output.contains("[NM profile: 2 points LAM XAMAN UL629 (4 hidden);"));
  }
}
