/*
 * Checks the query and datasets commands from the lookups the program logs. Each "Looking for
 * TOKEN in CATEGORY category" line is collected under its token in printed order, so a test can
 * compare which tokens were searched and in which category order. Plain query works on the current
 * message, query rpl on typed text, and the tests also check the Detail and Map lines for what was
 * found.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The ENV jobs run through the program: query of a text (FPL and RPL paths) and the reference datasets.
 */
public class EnvJobsTest {

  /**
   * Group 1 is the token, which may be empty, and group 2 the category; \S stops each at
   * whitespace.
   */
  private static final Pattern LOOKING_FOR = Pattern.compile("Looking for (\\S*) in (\\S+) category");

  /** The categories each token was looked for in, in order, by token. */
  private static Map<String, List<String>> searches(String output) {
    // LinkedHashMap keeps tokens in first-search order, which tests compare as a list; a token
    // searched again adds its categories to the same list.
    Map<String, List<String>> searches = new LinkedHashMap<String, List<String>>();
    Matcher matcher = LOOKING_FOR.matcher(output);
    while (matcher.find()) {
      searches.computeIfAbsent(matcher.group(1), token -> new ArrayList<String>()).add(matcher.group(2));
    }
    return searches;
  }


  @Test
  public void queryOfTheMessageRouteLooksUpEachTokenFromTheMessageDeparture() throws Exception {
    // The first line makes AA00000001 current, so the plain query looks up the typed route for
    // that message.
    String output = ChmiSession.run(ChmiSession.sample(), "message AA00000001",
        "query N0450F350 ROSEN UL629 GENSO DCT LAM EGLL");
    Map<String, List<String>> searches = searches(output);
    // DCT is missing from the searched tokens because it is dropped before any lookup.
    assertEquals(output, Arrays.asList("N0450F350", "ROSEN", "UL629", "GENSO", "LAM", "EGLL"),
        new ArrayList<String>(searches.keySet()));
    // UL629 is tried as AIRCRAFT, AERODROME and POINT before ROUTE, where it is found.
    assertEquals(Arrays.asList("AIRCRAFT", "AERODROME", "POINT", "ROUTE"), searches.get("UL629"));
    assertEquals(output, 1, ChmiSession.count(output, "Detail: ROUTE UL629 [uid 21]"));
    assertEquals(output, 1, ChmiSession.count(output, "Detail: AERODROME EGLL [uid 1]"));
    // the period runs from the message's EOBD and EOBT (DOF/261218, 0930) on
    assertTrue(output, output.contains("Map: plotted ROUTE UL629 from ROSEN to GENSO for 2026-12-18 09:30 - unlimited"));
  }

  @Test
  public void queryRplShowsEachNamedObjectOnceAndPlotsTheRouteBetweenItsPoints() throws Exception {
    // LAM is typed twice but gives one Detail line, while the Map line still lists it twice.
    String output = ChmiSession.run(ChmiSession.sample(), "query rpl N0450F350 ROSEN UL629 GENSO DCT LAM LAM");
    assertEquals(output, 1, ChmiSession.count(output, "Detail: POINT ROSEN [uid 12] type=ICP"));
    assertEquals(output, 1, ChmiSession.count(output, "Detail: ROUTE UL629 [uid 21] type=AR points=ROSEN,XAMAN,GENSO"));
    assertEquals(output, 1, ChmiSession.count(output, "Detail: POINT GENSO [uid 14]"));
    assertEquals(output, 1, ChmiSession.count(output, "Detail: POINT LAM [uid 11]"));
    assertTrue(output, output.contains("Map: plotted ROUTE UL629 from ROSEN to GENSO for "));
    // plot: one list per kind, each in reverse query order
    assertTrue(output, output.contains("Map: plotted POINT LAM, LAM, GENSO, ROSEN; ROUTE UL629")
        || output.contains("Map: plotted ROUTE UL629; POINT LAM, LAM, GENSO, ROSEN"));
  }

  @Test
  public void queryWithoutMessageSaysSoAndInvalidTextsSaySo() throws Exception {
    // No current message, text the program rejects, an empty rpl query and one holding only
    // brackets: none of these reaches a lookup.
    String output = ChmiSession.run(ChmiSession.sample(), "query LAM", "query rpl 1234 DCT OAT", "query rpl",
        "query rpl ()");
    assertTrue(output, output.contains("No current message"));
    assertTrue(output, output.contains("Status: 1234 DCT OAT Is Not A Valid String!"));
    assertTrue(output, output.contains("ERROR: Query / Show: Nothing Selected!"));
    assertTrue(output, output.contains("Status: Nothing Selected!"));
    assertFalse(output, output.contains("Looking for"));
  }

  @Test
  public void tokensAreSplitAtSeparatorsAndFiltered() throws Exception {
    // '/' and '.' are in the separator range ')'..'/'; one letter, digits only, the exact keywords
    // and wildcards are dropped; a leading separator, as in a whole message, too
    String output = ChmiSession.run(ChmiSession.sample(), "query rpl (LAM/N0450 (ROSEN) X 629 DCT dct LA? UL629.XAMAN");
    // From the typed text X (one letter), 629 (digits only), DCT (exact keyword) and LA?
    // (wildcard) are dropped, while lower-case dct stays.
    assertEquals(output, Arrays.asList("LAM", "N0450", "ROSEN", "dct", "UL629", "XAMAN"),
        new ArrayList<String>(searches(output).keySet()));
  }

  @Test
  public void queryOfAMessageWhoseCycleHasNoReleaseSaysSoAndQueriesItsOwnRelease() throws Exception {
    // EFPM0004's EOBD lies in AIRAC 90, which this profile may not use
    String output = DataReleaseJobsTest.start(ChmiSession.sample(), "datarel.operat.val,env.Process",
        "message EFPM0004", "query XAMAN");
    // The missing release is shown as an error, yet the query still runs on the message's own
    // release and finds XAMAN.
    assertTrue(output, output.contains("ERROR: Error: Cannot find the data release after "));
    assertTrue(output, output.contains("Detail: POINT XAMAN [uid 13]"));
  }

  @Test
  public void rplSearchSequenceFollowsTheTokenShape() throws Exception {
    // The category order follows the token's shape, e.g. EGLL tries AERODROME first and UL629
    // ROUTE first, while A320 and L9 share one order.
    Map<String, List<String>> searches = searches(ChmiSession.run(ChmiSession.sample(), "query rpl EGLL A320 LAM L9 UL629"));
    assertEquals(Arrays.asList("AERODROME", "POINT", "ROUTE", "AIRCRAFT", "UNIT"), searches.get("EGLL"));
    assertEquals(Arrays.asList("AIRCRAFT", "POINT", "ROUTE", "UNIT", "AERODROME"), searches.get("A320"));
    assertEquals(Arrays.asList("POINT", "UNIT", "ROUTE", "AIRCRAFT", "AERODROME"), searches.get("LAM"));
    assertEquals(Arrays.asList("AIRCRAFT", "POINT", "ROUTE", "UNIT", "AERODROME"), searches.get("L9"));
    assertEquals(Arrays.asList("ROUTE", "POINT", "UNIT", "AIRCRAFT", "AERODROME"), searches.get("UL629"));
  }

  @Test
  public void aRouteNotHoldingItsNeighboursIsFoundByTheRetryWithoutPoints() throws Exception {
    // DET and KOPAG are not among UL629's points ROSEN, XAMAN, GENSO, so only the second search,
    // without neighbouring points, finds the route.
    String output = ChmiSession.run(ChmiSession.sample(), "query rpl DET UL629 KOPAG");
    assertTrue(output, output.contains("Detail: ROUTE UL629 [uid 21]"));
    assertTrue(output, output.contains("Map: plotted ROUTE UL629 from DET to KOPAG"));
  }

  @Test
  public void datasetsListsTheReferenceDatasets() throws Exception {
    // Each reference dataset is listed with the data release it belongs to.
    String output = ChmiSession.run(ChmiSession.sample(), "datasets");
    assertTrue(output, output.contains("dataset 1 ENV operational dataset (data release AIRAC90)"));
    assertTrue(output, output.contains("dataset 2 ENV pre-operational dataset (data release AIRAC91)"));
  }
}
