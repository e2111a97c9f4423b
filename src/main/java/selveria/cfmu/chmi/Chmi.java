/*
 * Runs the console client. It first starts the data release initialisation with TaskRunner.run,
 * starts a polling task in the background and then reads lines until quit or the end of the input.
 * Each line is split into words and sent to a helper that builds one task and hands it to
 * TaskRunner. Commands share state through the ConsoleController, which keeps what earlier tasks
 * handed it: the current message, the alternate routes, the last RPL list and the last textual
 * profile. That state fixes an order of use: message before the commands on the current message,
 * alternates before reroute and plot routes|proposed, rpls before profile rpl N, and profile list
 * before plot trajectory. Usage errors and missing state are printed and the command is dropped.
 */
package selveria.cfmu.chmi;

import selveria.cfmu.chmi.access.Profile;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ApplyRerouteTask;
import selveria.cfmu.chmi.task.ChangeDRTask;
import selveria.cfmu.chmi.task.CheckAddressTask;
import selveria.cfmu.chmi.task.CheckFplTask;
import selveria.cfmu.chmi.task.CuaServiceProvider;
import selveria.cfmu.chmi.task.DRApplicationInitializationTask;
import selveria.cfmu.chmi.task.DRPollingTask;
import selveria.cfmu.chmi.task.DeleteFplTask;
import selveria.cfmu.chmi.task.EndFpdEditTask;
import selveria.cfmu.chmi.task.EnvQueryTask.SearchType;
import selveria.cfmu.chmi.task.EnvQueryTask;
import selveria.cfmu.chmi.task.GetCompleteFplsTask;
import selveria.cfmu.chmi.task.GetDbrAoRerouteTask;
import selveria.cfmu.chmi.task.GetFPHistoryTask;
import selveria.cfmu.chmi.task.GetFieldDataSetTask;
import selveria.cfmu.chmi.task.GetFlightDataTask;
import selveria.cfmu.chmi.task.GetFplTask;
import selveria.cfmu.chmi.task.GetIgnoredErrorsTask;
import selveria.cfmu.chmi.task.GetMessageTask;
import selveria.cfmu.chmi.task.GetOriginalFplMessageTask;
import selveria.cfmu.chmi.task.GetOriginalMessagesTask;
import selveria.cfmu.chmi.task.GetRouteFieldTask;
import selveria.cfmu.chmi.task.InvalidFRASetMapTimeTask;
import selveria.cfmu.chmi.task.ListProfileTask;
import selveria.cfmu.chmi.task.PlotProfileTask;
import selveria.cfmu.chmi.task.PlotProposedRouteProfileTask;
import selveria.cfmu.chmi.task.PlotRouteTask;
import selveria.cfmu.chmi.task.PlotTrajectoryTask;
import selveria.cfmu.chmi.task.ReferFPTask;
import selveria.cfmu.chmi.task.RejectFplTask;
import selveria.cfmu.chmi.task.ServiceException;
import selveria.cfmu.chmi.task.SidNStarTask;
import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.chmi.util.TaskRunner;
import selveria.cfmu.common.iem.ReferenceDataset;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.atfcm.AlternateRoute;
import selveria.cfmu.cua.domain.atfcm.DbqAoReroute;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneral;
import selveria.cfmu.cua.domain.atfcm.FlightGeneral;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageKeys;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.PosrteChoice;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerManualAddressing;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;

import java.awt.Color;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The console client. Settings (system properties): cua.data, the CUA server data file;
 * chmi.permissions, the permissions of the signed-in profile; chmi.drPollingPeriod, in milliseconds.
 * It reads typed commands until quit or the end of the input.
 */
public class Chmi {

  /**
   * The comma-separated permissions the signed-in Profile gets when chmi.permissions is not set;
   * run passes either string to Profile unchanged.
   */
  static final String DEFAULT_PERMISSIONS = "datarel.operat.ops,datarel.operat.preops,datarel.operat.prep,"
      + "datarel.operat.val,datarel.operat.cfmuval,datarel.operat.archive,datarel.preval.ops,datarel.preval.preops,"
      + "datarel.preval.prep,datarel.preval.val,datarel.preval.cfmuval,datarel.preval.archive,datarel.change,"
      + "env.Process";

  /**
   * Joined with the platform line separator so that one print shows the whole list; its command
   * names must follow the cases of execute, which is where the words are actually matched.
   */
  private static final String HELP = String.join(System.lineSeparator(),
      "Commands:",
      "  dr                     change the current data release",
      "  message ID             fetch a message by its efpm or ifpl id: it becomes the current one",
      "  fpl                    the FPL text of the current message",
      "  routefield             the route field (15) of the current message's text",
      "  data adexp|icao        the flight plan text in a format",
      "  history                the history of the flight plan",
      "  original               the original FPL message",
      "  originals              all the messages the flight plan was received with",
      "  ignored                the ignored errors",
      "  complete [ID...]       the complete FPLs of the messages (none: the current one)",
      "  check [apply] [autocorrect] [suspend] [auto] [TEXT]",
      "                         check (and apply) the current message, TEXT replacing its text",
      "  addresses ADDR...      check addressees",
      "  refer                  refer the current message",
      "  reject [POSRTE]        reject the current message, proposing the route POSRTE",
      "  delete                 delete the flight plan or message",
      "  endedit                end the edit of the flight plan",
      "  alternates             list the alternate routes of the current flight",
      "  reroute try|apply|file N  try, apply or file alternate route N",
      "  profile list|plot [summary]  list or plot the profile of the current message (from its summary)",
      "  rpls SUBMISSION        list the RPLs of a submission",
      "  profile list|plot rpl N  the profile of RPL N of the last rpls",
      "  profile list|plot sub SUBMISSION LINE  the profile of a line of a submission",
      "  plot trajectory        plot the trajectory of the last profile list",
      "  plot routes            plot the alternate routes of the last alternates from their route text",
      "  plot proposed          plot the calculated profiles of the alternate routes of the last alternates",
      "  sid|star               plot the SIDs or STARs and the DCT segment of the current message's aerodrome",
      "  sid|star rpl SUBMISSION LINE  the same for the aerodrome of a line of a submission",
      "  fra RESTRICTION        set the map time where the current flight violates the restriction",
      "                         (RESTRICTION: its id after the prefix, e.g. EGLLDCT1 for EG_EGLLDCT1)",
      "  query TEXT             look up the ENV objects the text names, for the current message",
      "  query rpl TEXT         the same without a message: the next 10 minutes, current data release",
      "  datasets               list the reference datasets",
      "  help                   this list",
      "  quit                   leave");

  /**
   * The one console serves input, output and questions, and is passed as several controller
   * arguments to the tasks built here.
   */
  private final ConsoleController console;
  /**
   * Carries the user name and the console; every task built in this class gets it, and the direct
   * service calls take its user name.
   */
  private final UsageContext context;

  public Chmi(InputStream in, PrintStream out) {
    console = new ConsoleController(in, out);
    context = new UsageContext(System.getProperty("user.name"), console);
    // The controller is stored statically before any task runs, because
    // ConsoleController.selectDataRelease reads it back through ChmiAccess; constructing a second
    // Chmi would replace it for every task.
    ChmiAccess.setChmiControllerInstance(new ChmiController(out));
  }

  public static void main(String[] args) throws InterruptedException {
    new Chmi(System.in, System.out).run();
  }

  /**
   * Initialises the data releases, polls them in the background and runs the typed commands.
   */
  public void run() throws InterruptedException {
    // Initialisation is handed to TaskRunner.run, as the commands are, before polling starts and
    // before the first command is read; the permissions come from chmi.permissions or
    // DEFAULT_PERMISSIONS.
    TaskRunner.run(new DRApplicationInitializationTask(context,
        new Profile(System.getProperty("chmi.permissions", DEFAULT_PERMISSIONS))));
    // The polling period falls back to 60000 ms, one minute, when chmi.drPollingPeriod is unset or
    // not a number; the access manager is whatever the console holds at this point, null if
    // nothing has set it.
    DRPollingTask polling = new DRPollingTask(context, console.getAccessManager(),
        Long.getLong("chmi.drPollingPeriod", 60000L));
    TaskRunner.runInBackground(polling);
    console.print("Type help for the commands.");
    // The loop ends on null, meaning the input ended, or on a line that is exactly quit once
    // trimmed; quit followed by other words reaches execute and is reported as an unknown command.
    for (String line = console.nextCommand(); line != null && !line.trim().equals("quit");
        line = console.nextCommand()) {
      execute(line.trim());
    }
    // Polling is only stopped here, after the loop, so it keeps running while commands wait for
    // input.
    polling.cancel();
  }

  private void execute(String line) {
    // The line arrives trimmed, so the split yields no leading empty word; a blank line gives a
    // single empty word, which the first case ignores.
    String[] words = line.split("\\s+");
    // Commands taking free text (check, reject, query) read the rest of the raw line rather than
    // the words, keeping the inner spacing of that text; the others work from the words.
    switch (words[0]) {
      case "":
        break;
      case "help":
        console.print(HELP);
        break;
      case "dr":
        run(new ChangeDRTask(context, console.getAccessManager()));
        break;
      case "message":
        if (words.length == 2) {
          // Exactly one id is taken; the fetched message reaches the console through
          // setMessageDetail, which also clears the answers and alternates kept for the previous
          // message.
          run(new GetMessageTask(new MessageSummary(words[1]), context));
        } else {
          usage("message ID");
        }
        break;
      case "fpl":
        onMessage(message -> new GetFplTask(message.getMessageSummary(), context));
        break;
      case "routefield":
        onMessage(message -> new GetRouteFieldTask(FPServer.IFPS, message.getMessageSummary(), message.getText(),
            context));
        break;
      case "data":
        data(words);
        break;
      case "history":
        onMessage(message -> new GetFPHistoryTask(context, FPServer.IFPS, message.getMessageSummary()));
        break;
      case "original":
        original();
        break;
      case "originals":
        onMessage(message -> new GetOriginalMessagesTask(context, FPServer.IFPS, fplId(message)));
        break;
      case "ignored":
        onMessage(message -> new GetIgnoredErrorsTask<>(context, FPServer.IFPS, fplId(message)));
        break;
      case "complete":
        // subList(1, length) is empty when no ids follow, which complete reads as a request for
        // the current message.
        complete(Arrays.asList(words).subList(1, words.length));
        break;
      case "check":
        // Cutting the length of check is correct because the line is trimmed and its first word is
        // check, so the remainder starts right after the command.
        check(line.substring("check".length()).trim());
        break;
      case "addresses":
        addresses(Arrays.asList(words).subList(1, words.length));
        break;
      case "refer":
        onMessage(message -> new ReferFPTask(context, message.getMessageSummary(), FPServer.IFPS));
        break;
      case "reject":
        reject(line.substring("reject".length()).trim());
        break;
      case "delete":
        onMessage(message -> new DeleteFplTask(context, message.getMessageSummary(), FPServer.IFPS));
        break;
      case "endedit":
        onMessage(message -> new EndFpdEditTask<>(context, message.getFpdKey(), FPServer.IFPS));
        break;
      case "alternates":
        onMessage(message -> new GetFieldDataSetTask(new DbqFlightGeneral(fplId(message)), context));
        break;
      case "reroute":
        reroute(words);
        break;
      case "profile":
        profile(words);
        break;
      case "rpls":
        rpls(words);
        break;
      case "plot":
        plot(words);
        break;
      case "sid":
      case "star":
        sidOrStar(words);
        break;
      case "fra":
        fra(words);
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
    // Only the second word rpl selects the RPL search; the text then starts with rpl, so cutting
    // its length leaves the search text. Anything else searches for the current message and needs
    // one.
    if (words.length > 1 && words[1].equals("rpl")) {
      // no message, so no question of its data release: the task reads the message's errors only
      // when it has a supplier to ask
      run(new EnvQueryTask<>(context, RPLServer.RPL, text.substring("rpl".length()).trim(), console, console,
          SearchType.RPL_SEARCH, true, true, null));
    } else {
      // Only this form passes the current message and the console as its last argument, where the
      // RPL form passes null.
      onMessage(message -> new EnvQueryTask<>(context, FPServer.IFPS, text, console, console, message,
          SearchType.FPL_EDITOR_SEARCH, true, true, console));
    }
  }

  private void datasets() {
    try {
      // The user name with a /Datasets suffix goes with the call, as each direct service call in
      // this class adds its own suffix; each dataset prints by its toString.
      for (ReferenceDataset dataset : CuaServiceProvider.retrieveAllDatasets(context.getUser() + "/Datasets")) {
        console.print(dataset.toString());
      }
    } catch (ServiceException e) {
      // PromptOptions.OK makes notifyMessage print the error without waiting for an answer.
      console.notifyMessage(MessageLevel.ERROR, "Datasets", e.getMessage(), null, PromptOptions.OK);
    }
  }

  // Flight plans and reroutes

  /** The leading options of check, then its text. */
  private static final Pattern CHECK = Pattern.compile("((?:(?:apply|autocorrect|suspend|auto)(?:\\s+|$))*)(.*)");

  /**
   * @return the current message; null, after saying so, when there is none
   */
  private MessageDetail current() {
    // The console field is read once, so the null test and the returned value are the same message
    // even if setMessageDetail runs meanwhile.
    MessageDetail message = console.getMessage();
    if (message == null) {
      console.print("No current message: type message ID first.");
    }
    return message;
  }

  /**
   * Runs the task made for the current message, when there is one.
   */
  private void onMessage(Function<MessageDetail, AbstractTask<?>> task) {
    // Nothing is built when there is no message, so the factory may use its argument without a
    // null test; current has already printed why.
    MessageDetail message = current();
    if (message != null) {
      run(task.apply(message));
    }
  }

  private void usage(String command) {
    console.print("Usage: " + command);
  }

  /**
   * The id the server knows the message's flight plan by: its ifpl id, its efpm id when it has none.
   */
  private static String fplId(MessageDetail message) {
    return new FplIdentifier(message.getMessageSummary()).getId();
  }

  private void data(String[] words) {
    // The switch runs only with exactly two words, so words[1] is never read out of range; a wrong
    // count and an unknown format both leave null and print the usage.
    FlightPlanFormat format = words.length != 2 ? null : switch (words[1]) {
      case "adexp" -> FlightPlanFormat.ADEXPMESSAGE;
      case "icao" -> FlightPlanFormat.ICAOMESSAGE;
      default -> null;
    };
    if (format == null) {
      usage("data adexp|icao");
    } else {
      onMessage(message -> new GetFlightDataTask(context, FPServer.IFPS, message.getMessageSummary(), format));
    }
  }

  /**
   * The task fills a copy of the current message with the original message, shown once it has.
   */
  private void original() {
    MessageDetail message = current();
    if (message != null) {
      // The copy receives the original text, so the current message keeps its own text for later
      // fpl, check and routefield commands.
      MessageDetail detail = message.copy();
      GetOriginalFplMessageTask task = new GetOriginalFplMessageTask(context, FPServer.IFPS,
          new FplIdentifier(detail.getMessageSummary()), detail);
      run(task);
      // The status is read right after run returns; on any other status nothing is printed here.
      if (task.getStatus() == TaskStatus.FINISHED_SUCCESS) {
        console.print("Original message of " + fplId(detail) + ":" + System.lineSeparator() + detail.getText());
      }
    }
  }

  /**
   * The summaries of the messages with these ids, fetched for their keys (the headers show them); no
   * id: the current message.
   */
  private void complete(List<String> ids) {
    List<MessageSummary> summaries = new ArrayList<MessageSummary>();
    // With no ids only the current message counts; when ids are given the current message is not
    // added.
    if (ids.isEmpty()) {
      MessageDetail message = current();
      if (message == null) {
        return;
      }
      summaries.add(message.getMessageSummary());
    }
    for (String id : ids) {
      try {
        // Each id needs its own service call for its summary; the first failure, service or
        // runtime, stops the command before any task runs, so complete A B with B failing lists
        // neither.
        summaries.add(CuaServiceProvider.getEfpm(context.getUser() + "/Complete FPLs", FPServer.IFPS,
            new MessageSummary(id)).getMessageSummary());
      } catch (ServiceException | RuntimeException e) {
        console.notifyMessage(MessageLevel.ERROR, "Complete FPLs", e.getMessage(), null, PromptOptions.OK);
        return;
      }
    }
    run(new GetCompleteFplsTask<>(context, FPServer.IFPS, summaries));
  }

  /**
   * Checks the current message (its text replaced by the text given, if any) with the answers kept
   * for it; a reply asking for manual addressing is answered and the check run again.
   */
  private void check(String arguments) {
    MessageDetail message = current();
    if (message == null) {
      return;
    }
    // The pattern matches any single line, since both groups may be empty, and matches() must run
    // before group() can be read. Options must lead: in apply auto FPL-X the options are apply and
    // auto and the text FPL-X, while in FPL-X apply everything is text, and applyX is text because
    // an option needs a space or the end after it.
    Matcher matcher = CHECK.matcher(arguments);
    matcher.matches();
    // With no options group 1 is empty and the split gives one empty string, which matches none of
    // the four options; the trailing space after the last option adds no word, since split drops
    // trailing empties.
    List<String> options = Arrays.asList(matcher.group(1).split("\\s+"));
    // The text is replaced on a copy, so the current message's text stays as it was for the next
    // command.
    MessageDetail detail = message.copy();
    if (!matcher.group(2).isEmpty()) {
      detail.setText(matcher.group(2));
    }
    // This is the console's own list, not a copy: answers added here stay for later checks of the
    // same message until setMessageDetail clears them.
    List<ProcessingAnswer> answers = console.getProcessingAnswers();
    while (true) {
      run(new CheckFplTask(detail, options.contains("apply"), options.contains("autocorrect"),
          options.contains("suspend"), options.contains("auto"), answers, FPServer.IFPS, context));
      // takeCheckReply also clears the reply, so no reply is seen by two rounds; null means the
      // check failed.
      CheckReply reply = console.takeCheckReply();
      // The loop stops when the check failed, the reply asks no question, or the addressee
      // question is cancelled; otherwise one manual addressing answer is added per round and the
      // check repeated with all answers so far.
      MessageOriginator[] addressees = reply == null || reply.getQuestion() == null ? null : console.askAddressees();
      if (addressees == null) {
        return;
      }
      answers.add(new ProcessingAnswerManualAddressing(addressees));
    }
  }

  private void addresses(List<String> addresses) {
    if (addresses.isEmpty()) {
      usage("addresses ADDR...");
      return;
    }
    List<ValidatedAddress> toCheck = new ArrayList<ValidatedAddress>();
    for (String address : addresses) {
      // Each typed word is one originator address, wrapped for validation; all are checked at the
      // current time.
      toCheck.add(new ValidatedAddress(new ValidatedAddress.Address(new MessageOriginator(address))));
    }
    run(new CheckAddressTask(context, toCheck, DateHelper.createDateTime(), FPServer.IFPS));
  }

  /**
   * Rejects a copy of the current message, so that it keeps no reasons or route of a cancelled reject.
   */
  private void reject(String posrte) {
    // An empty remainder proposes no route and passes null; otherwise the whole rest of the line,
    // spaces included, is the proposed route.
    onMessage(message -> new RejectFplTask(context, message.copy(), posrte.isEmpty() ? null : new PosrteChoice(posrte),
        FPServer.IFPS));
  }

  /**
   * reroute try|apply|file N: N is the number of the route in the list of alternates.
   */
  private void reroute(String[] words) {
    FlightGeneral flight = console.getAlternates();
    // Checks run in order: the shape of the words, then alternates present, then the range. Up to
    // nine digits keeps parseInt within int; reroute try 0 passes here and fails the range test
    // below, and with three alternates 1 to 3 are accepted and 4 is refused.
    if (words.length != 3 || !words[2].matches("\\d{1,9}") || !Arrays.asList("try", "apply", "file").contains(words[1])) {
      usage("reroute try|apply|file N");
    } else if (flight == null) {
      console.print("No alternate routes: type alternates first.");
    } else if (Integer.parseInt(words[2]) < 1 || Integer.parseInt(words[2]) > flight.getAlternateRoutes().length) {
      console.print("No alternate route " + words[2] + ": type alternates to list them.");
    } else {
      // N picks index N-1, so reroute apply 2 uses the second listed route's standard route id
      // together with the flight's id.
      DbqAoReroute reroute = new DbqAoReroute(flight.getFlightId(),
          flight.getAlternateRoutes()[Integer.parseInt(words[2]) - 1].getStdRouteId());
      // Only try builds GetDbrAoRerouteTask; apply and file share ApplyRerouteTask, whose boolean
      // is true only for file.
      run(words[1].equals("try") ? new GetDbrAoRerouteTask(reroute, context, "Try Reroute", false)
          : new ApplyRerouteTask(reroute, words[1].equals("file"), context));
    }
  }

  // Map and profiles

  /** The colours and descriptions of the NM and AO profiles; an RPL's profile takes the NM ones. */
  private static final PreferenceKey<Color> NM_COLOR = new PreferenceKey<Color>("profile.nm.color", Color.BLUE);
  private static final PreferenceKey<String> NM_DESCRIPTION = new PreferenceKey<String>("profile.nm.description",
      "NM profile");
  private static final PreferenceKey<Color> AO_COLOR = new PreferenceKey<Color>("profile.ao.color", Color.MAGENTA);
  private static final PreferenceKey<String> AO_DESCRIPTION = new PreferenceKey<String>("profile.ao.description",
      "AO profile");

  /**
   * profile list|plot [summary | rpl N | sub SUBMISSION LINE]: the profile of the current message (from
   * its detail or its summary), of RPL N of the last rpls, or of a line of a submission.
   */
  private void profile(String[] words) {
    // Without a third word the mode is empty; the mode then fixes how many words the command must
    // have.
    String mode = words.length > 2 ? words[2] : "";
    // The expected word count per mode is none 2, summary 3, rpl 4, sub 5; any other mode gives 0,
    // which no command has, so it prints the usage. profile plot rpl 3 is four words and passes.
    int length = mode.isEmpty() ? 2 : mode.equals("summary") ? 3 : mode.equals("rpl") ? 4 : mode.equals("sub") ? 5 : 0;
    // The count test comes first and short-circuits, so words[1] is only read once at least two
    // words exist.
    if (words.length != length || !Arrays.asList("list", "plot").contains(words[1])) {
      usage("profile list|plot [summary | rpl N | sub SUBMISSION LINE]");
      return;
    }
    boolean list = words[1].equals("list");
    if (mode.isEmpty()) {
      // The detail form hands the whole message to the task, the summary form below only its
      // summary; both get the NM and AO keys.
      onMessage(message -> list
          ? new ListProfileTask<>(context, FPServer.IFPS, message, NM_COLOR, NM_DESCRIPTION, AO_COLOR, AO_DESCRIPTION,
              console, console, false, console)
          : new PlotProfileTask<>(context, FPServer.IFPS, null, message, NM_COLOR, NM_DESCRIPTION, AO_COLOR,
              AO_DESCRIPTION, true, true, console, console));
    } else if (mode.equals("summary")) {
      onMessage(message -> list
          ? new ListProfileTask<>(context, FPServer.IFPS, message.getMessageSummary(), NM_COLOR, NM_DESCRIPTION,
              AO_COLOR, AO_DESCRIPTION, console, console, false, console)
          : new PlotProfileTask<>(context, FPServer.IFPS, null, message.getMessageSummary(), NM_COLOR, NM_DESCRIPTION,
              AO_COLOR, AO_DESCRIPTION, true, true, console, console));
    } else if (mode.equals("rpl")) {
      // rpl has already printed why when it returns null; RPL profiles get only the NM keys.
      Rfpd rfpd = rpl(words[3]);
      if (rfpd != null) {
        run(list ? new ListProfileTask<>(context, RPLServer.RPL, rfpd, NM_COLOR, NM_DESCRIPTION, console, console, false,
            console) : new PlotProfileTask<>(context, RPLServer.RPL, null, rfpd, NM_COLOR, NM_DESCRIPTION, true, true,
            console, console));
      }
    } else {
      // The submission is fetched anew each time; a failed fetch or a missing line has already
      // been reported when null comes back.
      RplMessage rpl = rplLine(submission(words[3]), words[4]);
      if (rpl != null) {
        // A key built again from the same text is what the tasks take, together with the line
        // number of the RPL found.
        SubmissionKey key = new SubmissionKey(words[3]);
        run(list ? new ListProfileTask<>(context, RPLServer.RPL, key, rpl.getLineNumber(), rpl, NM_COLOR, NM_DESCRIPTION,
            console, console, false, console) : new PlotProfileTask<>(context, RPLServer.RPL, null, key,
            rpl.getLineNumber(), rpl.getText(), NM_COLOR, NM_DESCRIPTION, true, true, false, console, console));
      }
    }
  }

  /**
   * RPL N of the last rpls; null, after saying why, when there is none.
   */
  private Rfpd rpl(String number) {
    // The console field is read once, so the null and range tests see the same array.
    Rfpd[] rpls = console.getRpls();
    // Non-digits map to -1 and fall into the out-of-range message; with two RPLs listed, rpl 3
    // gives index 2 and is refused.
    int index = number.matches("\\d{1,9}") ? Integer.parseInt(number) - 1 : -1;
    if (rpls == null) {
      console.print("No RPLs: type rpls SUBMISSION first.");
    } else if (index < 0 || index >= rpls.length) {
      console.print("No RPL " + number + ": type rpls SUBMISSION to list them.");
    } else {
      return rpls[index];
    }
    return null;
  }

  /**
   * The submission with its RPL lines; null, after saying why, when there is none.
   */
  private SubmissionDetail submission(String submission) {
    try {
      // The submission comes straight from the RPL submission manager and handleMethodResult
      // unwraps the result; a RemoteCUAException is shown with its default message, any other
      // runtime failure with its own.
      return CuaServiceProvider.handleMethodResult(CuaClientService.connect()
          .getRplSubmissionManager().getSubmission(new SubmissionKey(submission),
              CuaClientService.createDefaultClientContext(context.getUser() + "/Submission")));
    } catch (RemoteCUAException e) {
      console.notifyMessage(MessageLevel.ERROR, "Submission", CuaClientService.getDefaultMessage(e), null,
          PromptOptions.OK);
    } catch (RuntimeException e) {
      console.notifyMessage(MessageLevel.ERROR, "Submission", e.getMessage(), null, PromptOptions.OK);
    }
    return null;
  }

  /**
   * The RPL line of the submission with that number; null, after saying why, when there is none.
   */
  private RplMessage rplLine(SubmissionDetail submission, String number) {
    // A null submission means submission() already reported the failure, so nothing more is
    // printed.
    if (submission != null) {
      for (RplMessage rpl : submission.getRplMessages()) {
        if (Integer.toString(rpl.getLineNumber()).equals(number)) {
          return rpl;
        }
      }
      console.print("No line " + number + " in the submission " + submission.getSummary().getKey().getSubmissionId()
          + ".");
    }
    return null;
  }

  /**
   * rpls SUBMISSION: the RPLs of the submission, kept for profile list|plot rpl N.
   */
  private void rpls(String[] words) {
    if (words.length != 2) {
      usage("rpls SUBMISSION");
      return;
    }
    try {
      // On failure setRpls is not called, so the RPLs of the previous listing stay available to
      // profile rpl N.
      console.setRpls(words[1], CuaServiceProvider.getRplsOfSubmission(context.getUser() + "/RPLs", RPLServer.RPL,
          new SubmissionKey(words[1])));
    } catch (ServiceException | RuntimeException e) {
      console.notifyMessage(MessageLevel.ERROR, "RPLs", e.getMessage(), null, PromptOptions.OK);
    }
  }

  /**
   * plot trajectory: the trajectory of the last profile list; plot routes|proposed: the alternate routes.
   */
  private void plot(String[] words) {
    // The trajectory is read up front but only the trajectory form uses it; routes and proposed
    // are tested first so they never reach the trajectory usage.
    TrajectoryAdapter trajectory = console.getTrajectory();
    if (words.length == 2 && Arrays.asList("routes", "proposed").contains(words[1])) {
      plotAlternates(words[1].equals("proposed"));
    } else if (words.length != 2 || !words[1].equals("trajectory")) {
      // Any other shape, plot alone included, prints the usage.
      usage("plot trajectory|routes|proposed");
    } else if (trajectory == null) {
      console.print("No trajectory: type profile list first.");
    } else {
      run(new PlotTrajectoryTask<>(context, null, trajectory, console));
    }
  }

  // Routes on the map

  /** The colour and description of plotted routes; proposed routes take the NM description. */
  private static final PreferenceKey<Color> ROUTE_COLOR = new PreferenceKey<Color>("route.color", Color.GREEN);
  private static final PreferenceKey<String> ROUTE_DESCRIPTION = new PreferenceKey<String>("route.description",
      "route");

  /** The number of the last list of plot routes: route1, route2, ... */
  private int routePlots;

  /**
   * plot routes: the alternate routes of the last alternates, parsed from their route text; plot
   * proposed: their profiles calculated for the current flight.
   */
  private void plotAlternates(boolean proposed) {
    FlightGeneral flight = console.getAlternates();
    // The message is checked before the alternates, so with neither only the missing message is
    // reported.
    MessageDetail message = current();
    if (message == null) {
      return;
    }
    if (flight == null) {
      console.print("No alternate routes: type alternates first.");
      return;
    }
    // The three arrays run parallel to the alternates, index i describing route i+1 of the
    // listing.
    AlternateRoute[] alternates = flight.getAlternateRoutes();
    StdRouteId[] ids = new StdRouteId[alternates.length];
    String[] routes = new String[alternates.length];
    int[] lengths = new int[alternates.length];
    for (int i = 0; i < alternates.length; i++) {
      ids[i] = alternates[i].getStdRouteId();
      routes[i] = alternates[i].getRoute();
      // Lengths are rounded to whole units, 123.5 becoming 124, and the long that Math.round
      // returns is cast to int.
      lengths[i] = (int) Math.round(alternates[i].getLength());
    }
    if (proposed) {
      // Java forbids creating a generic array, hence the raw array and the suppressed warnings;
      // every route gets the same colour key.
      @SuppressWarnings({ "unchecked", "rawtypes" })
      PreferenceKey<Color>[] colours = new PreferenceKey[alternates.length];
      Arrays.fill(colours, ROUTE_COLOR);
      // Proposed profiles are drawn with the message's text, summary and fpd key, the AO colour
      // and both descriptions.
      run(new PlotProposedRouteProfileTask<>(context, FPServer.IFPS, ids, routes, lengths, colours, message.getText(),
          AO_COLOR, NM_DESCRIPTION, AO_DESCRIPTION, console, message.getMessageSummary(), message.getFpdKey()));
    } else {
      // The pre-increment numbers the first plot 1, the next 2, so each plot of routes gets a new
      // number.
      run(new PlotRouteTask(context, console, offBlockTime(message), ids, routes, ROUTE_COLOR, ROUTE_DESCRIPTION,
          ++routePlots));
    }
  }

  /**
   * The EOBD and EOBT of the message; now when it has none.
   */
  private static DateTime offBlockTime(MessageDetail message) {
    MessageKeys keys = message.getMessageSummary().getKeys();
    try {
      // EOBD and EOBT are joined and read as yyMMddHHmm, six date digits followed by four time
      // digits; text that does not parse falls back to now.
      return new DateTimeFormat("yyMMddHHmm").parseDate(keys.getEobd() + keys.getEobt());
    } catch (ParseException e) {
      return DateHelper.createDateTime();
    }
  }

  /**
   * sid|star: of the current message's departure|arrival aerodrome; sid|star rpl SUBMISSION LINE: of
   * the aerodrome of the line's access keys.
   */
  private void sidOrStar(String[] words) {
    // The first word chooses SID or STAR; for the current message it picks the departure aerodrome
    // for sid and the arrival one for star.
    boolean sid = words[0].equals("sid");
    // The rpl form needs exactly four words; the fetched submission is passed along with its line,
    // and a null at either step has been reported already.
    if (words.length == 4 && words[1].equals("rpl")) {
      SubmissionDetail submission = submission(words[2]);
      RplMessage rpl = rplLine(submission, words[3]);
      if (rpl != null) {
        run(new SidNStarTask<>(context, RPLServer.RPL, rpl, submission, sid, console, console));
      }
    } else if (words.length == 1) {
      onMessage(message -> new SidNStarTask<>(context, FPServer.IFPS, sid ? message.getMessageSummary().getKeys().getAdep()
          : message.getMessageSummary().getKeys().getAdes(), sid, message, console, console));
    } else {
      // Any other word count prints a usage naming the word typed, sid or star.
      usage(words[0] + " [rpl SUBMISSION LINE]");
    }
  }

  /**
   * fra RESTRICTION: the map time is set where the current flight's profile violates it.
   */
  private void fra(String[] words) {
    // The restriction is passed exactly as typed, as the single word after fra.
    if (words.length == 2) {
      onMessage(message -> new InvalidFRASetMapTimeTask<>(context, FPServer.IFPS, message, words[1], console, console));
    } else {
      usage("fra RESTRICTION");
    }
  }

  /**
   * Every command's task goes through here to TaskRunner.run; only the polling task in run is
   * started with runInBackground.
   */
  private void run(AbstractTask<?> task) {
    TaskRunner.run(task);
  }
}
