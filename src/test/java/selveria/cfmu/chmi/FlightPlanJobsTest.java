/*
 * Drives the flight plan message commands of the console program on the sample data and checks
 * what it prints: choosing the current message, its text in several forms, history and originals,
 * checking and applying corrections, addressing, and refer, reject, delete and end of edit. run
 * turns line separators into \n so expected text can span lines. typeWhileTheServerIsDown points
 * cua.data at a missing file for one typed line and restores it afterwards; tests use it to see
 * what state a failed call leaves.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

/**
 * The flight plan message jobs run through the program, on the sample's messages: AA00000001 (a flight
 * plan), EFPM0002 (with errors and ignored errors), EFPM0003 (in a group that needs reject reasons, a
 * special flight, to an aerodrome without unit address), EFPM0004 (a special flight).
 */
public class FlightPlanJobsTest {

  /**
   * A full SLV202 text that the check accepts with no error and that becomes the new version of
   * EFPM0002.
   */
  private static final String CORRECTED = "(FPL-SLV202-IS -A320/M-SDFGIRWY/S -EGLL1015 -N0440F360 LAM DCT ROSEN UL629 GENSO"
      + " -EDDF0110 EHAM -DOF/261218)";

  /** Runs the program on the sample, types the lines and returns what it printed, lines ending in \n. */
  static String run(String... lines) throws Exception {
    // Output lines end in the platform separator; turning it into \n lets the assertions use \n on
    // any platform.
    return ChmiSession.run(ChmiSession.sample(), lines).replace(System.lineSeparator(), "\n");
  }

  /**
   * Types the line while the server cannot be reached (the data file setting names no file) and waits
   * for the text.
   */
  static void typeWhileTheServerIsDown(ChmiSession session, String line, String text) throws Exception {
    // Appending .missing names a file that does not exist, so connect sees a changed setting and
    // makes a client that cannot reach the data.
    String data = System.getProperty("cua.data");
    System.setProperty("cua.data", data + ".missing");
    try {
      session.type(line);
      // Waiting for the error before restoring makes sure the typed line ran while the file was
      // missing.
      session.waitFor(text);
    } finally {
      // Restored in finally so later lines reach the server again even when typing or waiting
      // throws.
      System.setProperty("cua.data", data);
    }
  }

  @Test
  public void messageBecomesTheCurrentOneAndAnUnknownIdShowsTheError() throws Exception {
    // fpl before any message prints the no-message line, an unknown id shows the invalid request
    // error, and the program still goes on to help.
    String output = run("fpl", "message NOSUCH", "message EFPM0002", "help");
    assertTrue(output, output.contains("No current message"));
    assertTrue(output, output.contains("ERROR: Fetching Message: Invalid request: Unknown message: NOSUCH"));
    assertTrue(output, output.contains("Message: EFPM EFPM0002 SLV202 EGLL-EDDF 261218 1015 INVALID\n(FPL-SLV202-IS"));
    assertTrue(output, output.contains("ERROR UNKNOWN POINT ROSAN IN FIELD 15"));
    assertTrue(output, output.contains("Commands:"));
  }

  @Test
  public void aMessageTheServerCannotGiveLeavesNoCurrentMessage() throws Exception {
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), null, 3600000L)) {
      // AA00000001 is current before the failed fetch; the fpl after it shows that the failure
      // cleared it rather than keeping the earlier message.
      session.type("message AA00000001");
      typeWhileTheServerIsDown(session, "message EFPM0002", "ERROR: Fetching Message: CUA service unavailable");
      session.type("fpl");
      assertTrue(session.output(), session.finish().endsWith("No current message: type message ID first." + System.lineSeparator()));
    }
  }

  @Test
  public void fplShowsTheTextOfTheCurrentMessage() throws Exception {
    String output = run("message AA00000001", "fpl");
    // The text appears twice, once when message makes it current and once from fpl.
    assertEquals(output, 2, ChmiSession.count(output, "(FPL-SLV101-IS\n-A320/M-SDFGIRWY/S\n-EGLL0930\n"));
  }

  @Test
  public void routefieldShowsField15OfTheText() throws Exception {
    String output = run("message AA00000001", "routefield");
    // Only the route field of AA00000001's text is printed.
    assertTrue(output, output.contains("Route field: N0450F350 LAM DCT ROSEN UL629 GENSO"));
  }

  @Test
  public void dataShowsTheTextInTheFormatAsked() throws Exception {
    // xml is not an accepted format, so the usage line is printed.
    String output = run("message AA00000001", "data adexp", "data icao", "data xml");
    assertTrue(output, output.contains("ADEXPMESSAGE:\n-TITLE IFPL\n-IFPLID AA00000001\n-ARCID SLV101"));
    assertTrue(output, output.contains("-ROUTE N0450F350 LAM DCT ROSEN UL629 GENSO\n-ADES EDDF"));
    assertTrue(output, output.contains("ICAOMESSAGE:\n(FPL-SLV101-IS\n"));
    assertTrue(output, output.contains("Usage: data adexp|icao"));
  }

  @Test
  public void historyShowsAFlightPlanInAdexpAndAMessageInIcao() throws Exception {
    // AA00000001's history holds an ADEXP entry and a CHG in ICAO; EFPM0002's history shows its
    // FPL text.
    String output = run("message AA00000001", "history", "message EFPM0002", "history");
    assertTrue(output, output.contains("History of AA00000001\n"));
    assertTrue(output, output.contains(" RECEIVED\n  -TITLE IFPL\n  -IFPLID AA00000001"));
    assertTrue(output, output.contains(" RECEIVED\n  (CHG-SLV101-EGLL0900-EDDF-DOF/261218-13/EGLL0930)"));
    assertTrue(output, output.contains("History of EFPM0002\n"));
    assertTrue(output, output.contains(" RECEIVED\n  (FPL-SLV202-IS\n"));
  }

  @Test
  public void originalShowsTheFirstMessageReceived() throws Exception {
    String output = run("message AA00000001", "original");
    // The original has EOBT 0900, unlike the current text's 0930 set by the later CHG.
    assertTrue(output, output.contains("Original message of AA00000001:\n(FPL-SLV101-IS\n-A320/M-SDFGIRWY/S\n-EGLL0900\n"));
  }

  @Test
  public void originalsShowsEveryMessageReceivedOldestFirst() throws Exception {
    String output = run("message AA00000001", "originals");
    int fpl = output.indexOf("\n(FPL-SLV101-IS\n-A320/M-SDFGIRWY/S\n-EGLL0900\n");
    int chg = output.indexOf("\n(CHG-SLV101-EGLL0900-EDDF-DOF/261218-13/EGLL0930)");
    // Two Received entries with the FPL before the CHG show the oldest-first order.
    assertEquals(output, 2, ChmiSession.count(output, "Received "));
    assertTrue(output, fpl > 0 && chg > fpl);
  }

  @Test
  public void ignoredShowsTheIgnoredErrors() throws Exception {
    String output = run("message EFPM0002", "ignored");
    assertTrue(output, output.contains("Ignored Errors for EFPM0002\n"
        + "TOTAL EET 0110 DIFFERS FROM THE CALCULATED 0052 IN FIELD 16\n"
        + "AIRCRAFT TYPE A320 NOT CHECKED AGAINST THE EQUIPMENT IN FIELD 10\n"));
  }

  @Test
  public void completeShowsTheTextOfEachMessageUnderItsHeader() throws Exception {
    // complete with ids shows each in the order typed, an unknown id gives an error, and with no
    // ids it uses the current message EFPM0004.
    String output = run("complete AA00000001 EFPM0002", "complete NOSUCH", "message EFPM0004", "complete");
    int first = output.indexOf("Complete Flight Plan SLV101-EGLL-EDDF-0930\n(FPL-SLV101-IS\n");
    int second = output.indexOf("Complete Flight Plan SLV202-EGLL-EDDF-1015\n(FPL-SLV202-IS\n");
    assertTrue(output, first >= 0 && second > first);
    assertTrue(output, output.contains("ERROR: Complete FPLs: Invalid request: Unknown message: NOSUCH"));
    assertTrue(output, output.contains("Complete Flight Plan SLV404-EHAM-EDDF-0800\n(FPL-SLV404-IG\n"));
  }

  @Test
  public void checkApplyMakesACorrectedTextTheNewVersion() throws Exception {
    // history gains a CHECKED AND APPLIED entry and fpl ends with the corrected text, so it became
    // the message's current text.
    String output = run("message EFPM0002", "check apply " + CORRECTED, "history", "fpl");
    assertTrue(output, output.contains("No error\nApplied\n" + CORRECTED));
    assertTrue(output, output.contains(" CHECKED AND APPLIED (MANUALEDITING)\n  " + CORRECTED));
    assertTrue(output, output.endsWith("\n" + CORRECTED + "\n"));
  }

  @Test
  public void checkListsTheErrorsOfATextAndKeepsTheMessage() throws Exception {
    // NOPNT is unknown, so the check lists one error and applies nothing; fpl still ends with the
    // old route.
    String output = run("message AA00000001",
        "check apply (FPL-SLV101-IS -A320/M-SDFGIRWY/S -EGLL0930 -N0450F350 LAM DCT NOPNT -EDDF0105 LFPG -DOF/261218)", "fpl");
    assertTrue(output, output.contains("1 error(s)\n  UNKNOWN POINT NOPNT IN FIELD 15\nNot applied"));
    assertTrue(output, output.endsWith("-N0450F350 LAM DCT ROSEN UL629 GENSO\n-EDDF0105 LFPG\n-DOF/261218)\n"));
  }

  @Test
  public void checkAsksForManualAddressingAndChecksAgainWithTheAddressees() throws Exception {
    // EFPM0003 goes to an aerodrome without a unit address, so the check asks for addressees; with
    // EGLLZPZX typed the second check passes and history records it.
    String output = run("message EFPM0003", "check apply", "EGLLZPZX", "history");
    assertTrue(output, output.contains("Question: MANUAL ADDRESSING REQUIRED FOR LFPG\nNot applied"));
    assertTrue(output, output.contains("Addressees? (separated by spaces, empty to cancel)\nNo error\nApplied"));
    assertTrue(output, output.contains(" CHECKED AND APPLIED (MANUALEDITING) ADDRESSED TO EGLLZPZX\n"));
  }

  @Test
  public void aCheckThatFailsDropsItsManualAddressingAnswer() throws Exception {
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), null, 3600000L)) {
      session.type("message EFPM0003", "check");
      session.waitFor("Addressees?");
      // The addressees answer is typed while the server is down, so the check that uses it fails.
      typeWhileTheServerIsDown(session, "EGLLZPZX", "ERROR: Checking Flightplan: CUA service unavailable");
      // the answer was dropped: the next check asks again
      session.type("check", "");
      String output = session.finish();
      assertTrue(output, output.contains("ERROR: Checking Flightplan: CUA service unavailable"));
      assertEquals(output, 2, ChmiSession.count(output, "Addressees?"));
    }
  }

  @Test
  public void addressesSaysWhichAreUnitAddresses() throws Exception {
    // Results come in the order the addresses were typed.
    String output = run("addresses EGLLZPZX XXXXXXXX");
    int valid = output.indexOf("EGLLZPZX: valid (unit EGLLZPZX)");
    assertTrue(output, valid >= 0 && output.indexOf("XXXXXXXX: unknown address") > valid);
  }

  @Test
  public void referMarksTheMessageReferred() throws Exception {
    // Fetching the message again shows the REFERRED state that refer set.
    String output = run("message EFPM0002", "refer", "history", "message EFPM0002");
    assertTrue(output, output.contains("Flight plan referred."));
    assertTrue(output, output.contains(" REFERRED\n"));
    assertTrue(output, output.contains("Message: EFPM EFPM0002 SLV202 EGLL-EDDF 261218 1015 REFERRED"));
  }

  @Test
  public void rejectAsksForTheReasonsWhenTheGroupNeedsThemAndNoneCancels() throws Exception {
    // The empty reason answer cancels the first reject, so one rejection is printed and no REJECT
    // ? confirmation is asked; reasons 1,5 go into the REJ text.
    String output = run("message EFPM0003", "reject", "", "reject", "1,5");
    assertTrue(output, output.contains("Reasons for rejecting this special flight:\n  1) INVALID_ROUTE\n"));
    assertFalse(output, output.contains("REJECT ?"));
    assertEquals(output, 1, ChmiSession.count(output, "Flight plan rejected: "));
    assertTrue(output, output.contains(
        "Flight plan rejected: (REJ-SLV303-EGLL1200-LFPG-DOF/261218-REASON INVALID_ROUTE SPECIAL_FLIGHT)"));
  }

  @Test
  public void rejectOfASpecialFlightAsksToConfirmThenWarns() throws Exception {
    // The first reject is confirmed and then refused at the special flight warning; the second,
    // with text DCT KOPAG, is confirmed twice and sent with it as POSRTE.
    String output = run("message EFPM0004", "reject", "y", "n", "reject DCT KOPAG", "y", "y");
    assertEquals(output, 2, ChmiSession.count(output, "WARNING:  - Reject Service: This is a special flight. Reject?"));
    assertEquals(output, 1, ChmiSession.count(output, "Flight plan rejected: "));
    assertTrue(output, output.contains("Flight plan rejected: (REJ-SLV404-EHAM0800-EDDF-DOF/261218"
        + "-ERROR EOBD 261218 IS NOT IN AIRAC 89 OF THE DATA RELEASE-POSRTE DCT KOPAG)"));
  }

  @Test
  public void rejectIsAbortedOnNo() throws Exception {
    // A plain flight plan gets only the confirm question; n aborts, so history has no REJECTED
    // entry.
    String output = run("message AA00000001", "reject", "n", "history");
    assertTrue(output, output.contains("QUESTION: Confirm: REJECT ?"));
    assertFalse(output, output.contains("special flight"));
    assertFalse(output, output.contains("REJECTED"));
  }

  @Test
  public void deleteRemovesAFlightPlanAGroupMessageAndAMessage() throws Exception {
    // Each deleted id is fetched again afterwards and comes back unknown.
    String output = run("message AA00000001", "delete", "history", "message AA00000001",
        "message EFPM0003", "delete", "history", "message EFPM0003",
        "message EFPM0002", "delete", "history", "message EFPM0002");
    // Three deletions give only two DELETED lines because the grouped message's entry reads
    // DELETED FROM GROUP instead.
    assertEquals(output, 3, ChmiSession.count(output, "Flight plan deleted."));
    assertEquals(output, 2, ChmiSession.count(output, " DELETED\n"));
    assertTrue(output, output.contains(" DELETED FROM GROUP GRP0003\n"));
    for (String id : new String[] {"AA00000001", "EFPM0003", "EFPM0002"}) {
      assertTrue(output, output.contains("ERROR: Fetching Message: Invalid request: Unknown message: " + id));
    }
  }

  @Test
  public void endeditEndsTheEditOfTheFlightPlan() throws Exception {
    // endedit adds an EDIT ENDED entry to the history.
    String output = run("message AA00000001", "endedit", "history");
    assertTrue(output, output.contains(" EDIT ENDED\n"));
  }
}
