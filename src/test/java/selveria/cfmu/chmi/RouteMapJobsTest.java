package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/**
 * The route map jobs run through the program: plot routes, plot proposed, sid/star and fra.
 */
public class RouteMapJobsTest {

  /**
   * Three more alternates of AA00000001: one through a coordinate, one whose text is not a route, one
   * through a point ENV does not know.
   */
  private static final String MORE_ALTERNATES = "\nalt.3.flight=AA00000001\nalt.3.type=UR\nalt.3.from=EGLL\n"
      + "alt.3.to=EDDF\nalt.3.seq=3\nalt.3.route=N0450F350 LAM DCT 5130N00300E DCT GENSO\nalt.3.length=362\n"
      + "alt.4.flight=AA00000001\nalt.4.type=SR\nalt.4.from=EGLL\nalt.4.to=EDDF\nalt.4.seq=4\n"
      + "alt.4.route=LAM UL629 UT10 GENSO\nalt.4.length=300\n"
      + "alt.5.flight=AA00000001\nalt.5.type=UR\nalt.5.from=EGLL\nalt.5.to=EDDF\nalt.5.seq=5\n"
      + "alt.5.route=LAM DCT ROSEN UL629 NOWHR UL629 GENSO\nalt.5.length=362\n";


  @Test
  public void plotRoutesPlotsTheAlternatesThatParseAndReportsTheOneThatDoesNot() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample() + MORE_ALTERNATES, "plot routes", "message AA00000001",
        "alternates", "plot routes");
    assertTrue(output, output.contains("No current message: type message ID first."));
    assertTrue(output, output.contains("ERROR: Error: This route is invalid: LAM UL629 UT10 GENSO"));
    // the unknown point is left out, and the airway segment before it ends at its start point
    assertTrue(output, output.contains("Map: plotted route1 (horizontal), 4 profiles: "
        + "EGLL EDDF 1 from 2026-12-18 09:30 [route: 3 points DET UT10 BOGNA KOPAG]; "
        + "EGLL EDDF G02 from 2026-12-18 09:30 [route: 3 points LAM XAMAN GENSO]; "
        + "EGLL EDDF U03 from 2026-12-18 09:30 [route: 3 points LAM 513000N0030000E GENSO]; "
        + "EGLL EDDF U05 from 2026-12-18 09:30 [route: 3 points LAM ROSEN UL629 GENSO]"));
  }

  @Test
  public void plotProposedPlotsTheCalculatedProfileOfEachAlternate() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001", "alternates", "plot proposed");
    assertTrue(output, output.contains("Map: plotted EGLL EDDF 1 (horizontal), 1 profile: EGLL EDDF 1 from "
        + "2026-12-18 09:30 [NM profile 357NM: 5 points EGLL DET UT10 BOGNA KOPAG EDDF]"));
    assertTrue(output, output.contains("Map: plotted EGLL EDDF G02 (horizontal), 1 profile: EGLL EDDF G02 from "
        + "2026-12-18 09:30 [NM profile 360NM: 5 points EGLL LAM XAMAN GENSO EDDF; restrictions ED_EDDFDCT1]"));
  }

  @Test
  public void sidAndStarPlotTheProceduresAndDctSegmentOfTheMessagesAerodromes() throws Exception {
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001", "sid", "star");
    assertTrue(output, output.contains("Map: plotted ROUTE LAM1A for 1970-01-01 00:00 - unlimited"));
    assertTrue(output, output.contains("Map: plotted RESTRICTION EG_EGLLDCT1 for "));
    assertTrue(output, output.contains("Map: plotted ROUTE GENSO1B for "));
    assertTrue(output, output.contains("Map: plotted RESTRICTION ED_EDDFDCT1 for "));
  }

  @Test
  public void sidAndStarOfASubmissionLineTakeTheAerodromesOfItsKeys() throws Exception {
    // line 1 departs from EGLL; line 2 arrives at EGLL, which has no STAR and no arriving DCT
    String output = ChmiSession.run(ChmiSession.sample(), "sid rpl SUB1 1", "star rpl SUB1 2", "sid rpl SUB1 3");
    assertTrue(output, output.contains("Map: plotted ROUTE LAM1A for "));
    assertTrue(output, output.contains("Map: plotted RESTRICTION EG_EGLLDCT1 for "));
    assertTrue(output, output.contains("INFO: Error:  Aerodrome EGLL has no STARs or DCT segments"));
    assertFalse(output, output.contains("GENSO1B"));
    assertTrue(output, output.contains("No line 3 in the submission SUB1."));
  }

  @Test
  public void fraMovesTheMapTimeToTheEntryOfAViolatedRestrictionOnly() throws Exception {
    // ED_EDDFDCT1 is complied with; the reference is matched on its part after the prefix, so
    // EG_EGLLDCT1 written whole matches nothing; EG_EGLLDCT1 is violated from LAM (09:33:20) on
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001", "fra EDDFDCT1", "fra EG_EGLLDCT1",
        "fra EGLLDCT1");
    assertEquals(output, 1, ChmiSession.count(output, "Map: time set to"));
    assertTrue(output, output.contains("Map: time set to 2026-12-18 09:33"));
    // the two first leave the map as it was
    assertEquals(output, 2, ChmiSession.count(output, "Map: showing nothing" + System.lineSeparator()));
  }
}
