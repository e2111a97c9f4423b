/*
 * Runs the console program through ChmiSession and checks its printed text for how the data
 * release is chosen at start, changed by the dr command and updated by polling. Each test sets the
 * profile permissions through start or through its own session. The polling tests use a 200 ms
 * period, rewrite the session's data file while the program runs and then wait for the new release
 * line.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The data release jobs, run through the program: initialisation, polling, change.
 */
public class DataReleaseJobsTest {

  /**
   * Both operational releases plus datarel.change; with these the start-up takes the OPS release
   * without asking.
   */
  private static final String OPS_PREOPS_CHANGE = "datarel.operat.ops,datarel.operat.preops,datarel.change";

  /** Runs the program on the data with the profile's permissions, types the lines and returns all it printed. */
  static String start(String data, String permissions, String... lines) throws Exception {
    // An hour-long polling period keeps polling out of a short run; finish closes the input so the
    // program ends before its output is read.
    try (ChmiSession session = new ChmiSession(data, permissions, 3600000L)) {
      session.type(lines);
      return session.finish();
    }
  }

  @Test
  public void initialisationTakesTheOpsReleaseWhenTheProfileMayChange() throws Exception {
    String output = start(ChmiSession.sample(), OPS_PREOPS_CHANGE);
    assertTrue(output, output.contains("Initial data release: AIRAC90 (MAJOR OPS"));
    assertFalse(output, output.contains("Which data release?"));
    assertTrue(output, output.contains("Data release initialisation: SUCCESS"));
  }

  @Test
  public void initialisationAsksWhenTheProfileMayNotChange() throws Exception {
    // Without datarel.change the program asks, and the typed 2 picks AIRAC91 PREOPS.
    String output = start(ChmiSession.sample(), "datarel.operat.ops,datarel.operat.preops", "2");
    assertTrue(output, output.contains("Which data release?"));
    assertTrue(output, output.contains("Initial data release: AIRAC91 (MAJOR PREOPS"));
  }

  @Test
  public void initialisationIsCancelledWithoutDataReleasePermission() throws Exception {
    String output = start(ChmiSession.sample(), "datarel.change,env.Process");
    assertTrue(output, output.contains("Data release initialisation: CANCELLED"));
  }

  @Test
  public void initialisationShowsTheServiceErrorAndGoesOn() throws Exception {
    // A null data file means no file exists, so the connection fails: the service error is
    // printed, no release is set and the program still takes help.
    String output = start(null, OPS_PREOPS_CHANGE, "help");
    assertTrue(output, output.contains("ERROR: Data Release Service Error: CUA service unavailable"));
    assertTrue(output, output.contains("Initial data release: none"));
    assertTrue(output, output.contains("Commands:"));
  }

  @Test
  public void changeSwitchesToTheChosenReleaseAndAnEmptyAnswerCancels() throws Exception {
    // Null permissions give the defaults; the first dr takes entry 3, the second gets an empty
    // answer and prints no new current release.
    String output = start(ChmiSession.sample(), null, "dr", "3", "dr", "");
    assertTrue(output, output.contains("Current data release: AIRAC89 (MAJOR VALIDATION"));
    assertTrue(output, output.contains("Data release in use: AIRAC89"));
    assertFalse(output, output.substring(output.lastIndexOf("Which data release?")).contains("Current data release: "));
  }

  @Test
  public void pollingAppliesAChangedCycleWithoutEnvProcess() throws Exception {
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), OPS_PREOPS_CHANGE, 200L)) {
      session.waitFor("Type help");
      // Moving the first release's cycle from 90 to 92 looks like a new cycle to the poll, while
      // the release keeps the name AIRAC90.
      session.changeData(ChmiSession.sample().replace("mdr.1.airac=90", "mdr.1.airac=92"));
      String output = session.waitFor("Current data release: AIRAC90 (MAJOR OPS, AIRAC 92");
      assertTrue(output, output.contains("Current data release: AIRAC90 (MAJOR OPS, AIRAC 92"));
      assertFalse(output, output.contains("Which data release?"));
    }
  }

  @Test
  public void pollingOffersAChangedCycleWithEnvProcess() throws Exception {
    // With env.Process the change becomes a question, and answering 1 applies it.
    try (ChmiSession session = new ChmiSession(ChmiSession.sample(), OPS_PREOPS_CHANGE + ",env.Process", 200L)) {
      session.waitFor("Type help");
      session.changeData(ChmiSession.sample().replace("mdr.1.airac=90", "mdr.1.airac=92"));
      session.waitFor("Which data release?");
      session.type("1");
      String output = session.waitFor("Current data release: AIRAC90 (MAJOR OPS, AIRAC 92");
      assertTrue(output, output.contains("Current data release: AIRAC90 (MAJOR OPS, AIRAC 92"));
    }
  }
}
