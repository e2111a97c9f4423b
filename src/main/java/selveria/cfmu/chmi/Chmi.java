package selveria.cfmu.chmi;

import selveria.cfmu.chmi.access.Profile;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ChangeDRTask;
import selveria.cfmu.chmi.task.DRApplicationInitializationTask;
import selveria.cfmu.chmi.task.DRPollingTask;
import selveria.cfmu.chmi.task.CuaServiceProvider;
import selveria.cfmu.chmi.task.EnvQueryTask;
import selveria.cfmu.chmi.task.EnvQueryTask.SearchType;
import selveria.cfmu.chmi.task.ServiceException;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.common.iem.ReferenceDataset;
import selveria.cfmu.chmi.util.TaskRunner;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * The console client. Settings (system properties): cua.data, the CUA server data file;
 * chmi.permissions, the permissions of the signed-in profile; chmi.drPollingPeriod, in milliseconds.
 * It reads typed commands until quit or the end of the input.
 */
public class Chmi {

  static final String DEFAULT_PERMISSIONS = "datarel.operat.ops,datarel.operat.preops,datarel.operat.prep,"
      + "datarel.operat.val,datarel.operat.cfmuval,datarel.operat.archive,datarel.preval.ops,datarel.preval.preops,"
      + "datarel.preval.prep,datarel.preval.val,datarel.preval.cfmuval,datarel.preval.archive,datarel.change,"
      + "env.Process";

  private static final String HELP = String.join(System.lineSeparator(),
      "Commands:",
      "  dr                     change the current data release",
      "  query TEXT             look up the ENV objects the text names, for the current message",
      "  query rpl TEXT         the same without a message: the next 10 minutes, current data release",
      "  datasets               list the reference datasets",
      "  help                   this list",
      "  quit                   leave");

  private final ConsoleController console;
  private final UsageContext context;

  public Chmi(InputStream in, PrintStream out) {
    console = new ConsoleController(in, out);
    context = new UsageContext(System.getProperty("user.name"), console);
    ChmiAccess.setChmiControllerInstance(new ChmiController(out));
  }

  public static void main(String[] args) throws InterruptedException {
    new Chmi(System.in, System.out).run();
  }

  /**
   * Initialises the data releases, polls them in the background and runs the typed commands.
   */
  public void run() throws InterruptedException {
    TaskRunner.run(new DRApplicationInitializationTask(context,
        new Profile(System.getProperty("chmi.permissions", DEFAULT_PERMISSIONS))));
    DRPollingTask polling = new DRPollingTask(context, console.getAccessManager(),
        Long.getLong("chmi.drPollingPeriod", 60000L));
    TaskRunner.runInBackground(polling);
    console.print("Type help for the commands.");
    for (String line = console.nextCommand(); line != null && !line.trim().equals("quit");
        line = console.nextCommand()) {
      execute(line.trim());
    }
    polling.cancel();
  }

  private void execute(String line) {
    String[] words = line.split("\\s+");
    switch (words[0]) {
      case "":
        break;
      case "help":
        console.print(HELP);
        break;
      case "dr":
        run(new ChangeDRTask(context, console.getAccessManager()));
        break;
      case "query":
        query(words, line.substring("query".length()).trim());
        break;
      case "datasets":
        datasets();
        break;
      default:
        console.print("Unknown command: " + words[0] + ". Type help for the commands.");
    }
  }

  /**
   * query TEXT: in the period and data release of the current message; query rpl TEXT: as for an RPL
   * text, in the next 10 minutes of the current data release.
   */
  private void query(String[] words, String text) {
    if (words.length > 1 && words[1].equals("rpl")) {
      // no message, so no question of its data release: the task reads the message's errors only
      // when it has a supplier to ask
      run(new EnvQueryTask<>(context, RPLServer.RPL, text.substring("rpl".length()).trim(), console, console,
          SearchType.RPL_SEARCH, true, true, null));
    } else if (console.getMessage() == null) {
      console.print("No current message: type message ID first, or query rpl TEXT.");
    } else {
      run(new EnvQueryTask<>(context, FPServer.IFPS, text, console, console, console.getMessage(),
          SearchType.FPL_EDITOR_SEARCH, true, true, console));
    }
  }

  private void datasets() {
    try {
      for (ReferenceDataset dataset : CuaServiceProvider.retrieveAllDatasets(context.getUser() + "/Datasets")) {
        console.print(dataset.toString());
      }
    } catch (ServiceException e) {
      console.notifyMessage(MessageLevel.ERROR, "Datasets", e.getMessage(), null, PromptOptions.OK);
    }
  }

  private void run(AbstractTask<?> task) {
    TaskRunner.run(task);
  }
}
