package selveria.cfmu.chmi;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.controller.DataReleaseApplicationControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.controller.FlightPlanDataControllerStub;
import selveria.cfmu.chmi.controller.FlightPlanHistoryControllerStub;
import selveria.cfmu.chmi.controller.FlightPlanOriginalMessageControllerStub;
import selveria.cfmu.chmi.controller.ManualAddressingControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.controller.SimpleMessageControllerStub;
import selveria.cfmu.chmi.controller.TextualProfileControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.format.StdRouteIdFormat;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.profile.ProfileEvent;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.atfcm.AlternateRoute;
import selveria.cfmu.cua.domain.atfcm.DbrAoReroute;
import selveria.cfmu.cua.domain.atfcm.FlightGeneral;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.OriginalMessage;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The controller of the console client: it prints what the tasks hand it and asks their questions.
 * One reader serves the commands and the questions, of the foreground and of the background tasks:
 * while a question waits, the next line typed is its answer; an empty answer cancels.
 */
public class ConsoleController implements DataReleaseApplicationControllerStub, UserDataReleaseSupplier,
    FlightManagementControllerStub, FlightPlanDataControllerStub, FlightPlanHistoryControllerStub,
    FlightPlanOriginalMessageControllerStub, ManualAddressingControllerStub, SimpleMessageControllerStub,
    EnvApplicationControllerStub, MapApplicationControllerStub, TextualProfileControllerStub, PlotControllerStub {

  private final PrintStream out;
  private final Deque<String> lines = new ArrayDeque<String>();
  private boolean endOfInput;
  private int questionsWaiting;
  private final Object questions = new Object();
  private volatile DataReleaseAccessManager accessManager;
  private final MapComponent map;
  // What a window would keep: the current message, the alternate routes of the current flight, the
  // RPLs of the last submission listed and the trajectory of the last textual profile.
  private volatile MessageDetail message;
  private volatile FlightGeneral alternates;
  private volatile TrajectoryAdapter trajectory;

  public ConsoleController(InputStream in, PrintStream out) {
    this.out = out;
    this.map = new MapComponent(out);
    Thread reader = new Thread(() -> read(new BufferedReader(new InputStreamReader(in))), "console reader");
    reader.setDaemon(true);
    reader.start();
  }

  private void read(BufferedReader reader) {
    try {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        synchronized (this) {
          lines.add(line);
          notifyAll();
        }
      }
    } catch (IOException e) {
      out.println("Input failed: " + e.getMessage());
    }
    synchronized (this) {
      endOfInput = true;
      notifyAll();
    }
  }

  /**
   * The next command line, once no question waits for it; null at the end of the input.
   */
  synchronized String nextCommand() throws InterruptedException {
    while ((lines.isEmpty() || questionsWaiting > 0) && !(endOfInput && lines.isEmpty())) {
      wait();
    }
    return lines.poll();
  }

  /**
   * Prints the lines before the question, asks it and returns the next line, trimmed; null when it is
   * empty or the input ended. One question is asked at a time: a question of another thread waits.
   */
  String ask(String question, List<String> before) {
    synchronized (questions) {
      synchronized (this) {
        before.forEach(out::println);
        out.println(question);
        questionsWaiting++;
        try {
          while (lines.isEmpty() && !endOfInput) {
            wait();
          }
          String answer = lines.poll();
          return answer == null || answer.trim().isEmpty() ? null : answer.trim();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return null;
        } finally {
          questionsWaiting--;
          notifyAll();
        }
      }
    }
  }

  /**
   * Asks to choose one of the items by its number, the lines before printed first; null when cancelled
   * or not a number of the list.
   */
  <T> T choose(String question, List<T> items, List<String> before) {
    List<String> shown = new ArrayList<String>(before);
    shown.addAll(numbered(items));
    String answer = ask(question + " (number, empty to cancel)", shown);
    try {
      int index = answer == null ? -1 : Integer.parseInt(answer) - 1;
      return index >= 0 && index < items.size() ? items.get(index) : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * The items as lines numbered from 1.
   */
  private static List<String> numbered(List<?> items) {
    List<String> lines = new ArrayList<String>();
    for (int i = 0; i < items.size(); i++) {
      lines.add("  " + (i + 1) + ") " + items.get(i));
    }
    return lines;
  }

  void print(String text) {
    out.println(text);
  }

  DataReleaseAccessManager getAccessManager() {
    return accessManager;
  }

  @Override
  public void showMessage(String message) {
    out.println("Status: " + message);
  }

  @Override
  public PromptChoices notifyMessage(MessageLevel level, String title, String message, String detail,
      PromptOptions options) {
    String text = level + ": " + title + ": " + message + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")");
    if (options != PromptOptions.YES_NO) {
      out.println(text);
      return PromptChoices.OK;
    }
    String answer = ask("Yes or no? (y/n)", Arrays.asList(text));
    return answer != null && answer.toLowerCase().startsWith("y") ? PromptChoices.OK : PromptChoices.NO;
  }

  @Override
  public void setAccessManager(UsageContext context, DataReleaseAccessManager accessManager) {
    this.accessManager = accessManager;
  }

  @Override
  public void notifyStartProcedureStatus(ProcedureStatus status) {
    out.println("Data release initialisation: " + status);
  }

  @Override
  public ChmiDataRelease selectDataRelease(UsageContext context, List<ChmiDataRelease> choice, boolean change) {
    return choose("Which data release?", choice, change
        ? Arrays.asList("Current data release: " + ChmiAccess.getChmiControllerInstance().getCurrentDataRelease())
        : Collections.<String>emptyList());
  }

  @Override
  public ChmiDataRelease getUserDataReleaseSelection(ChmiDataRelease first, ChmiDataRelease next) {
    return choose("The flight may be in either data release. Which one?", Arrays.asList(first, next),
        Collections.<String>emptyList());
  }

  // Flight plans

  // What an editor of the current message keeps: the answers to its checks' questions, sent with its
  // next checks, and the reply of the last check.
  private final List<ProcessingAnswer> answers = new ArrayList<ProcessingAnswer>();
  private volatile CheckReply checkReply;

  MessageDetail getMessage() {
    return message;
  }

  /**
   * The answers given for the current message; a check that fails drops its last manual addressing.
   */
  List<ProcessingAnswer> getProcessingAnswers() {
    return answers;
  }

  /**
   * @return the reply of the last check, once; null when it failed or was taken
   */
  CheckReply takeCheckReply() {
    CheckReply reply = checkReply;
    checkReply = null;
    return reply;
  }

  /**
   * Asks the addressees of a check's manual addressing question; null when cancelled.
   */
  MessageOriginator[] askAddressees() {
    String answer = ask("Addressees? (separated by spaces, empty to cancel)", Collections.<String>emptyList());
    return answer == null ? null
        : Arrays.stream(answer.split("\\s+")).map(MessageOriginator::new).toArray(MessageOriginator[]::new);
  }

  /**
   * Prints the items numbered from 1.
   */
  private void listNumbered(List<?> items) {
    numbered(items).forEach(out::println);
  }

  @Override
  public void setMessageDetail(Long taskId, MessageDetail messageDetail) {
    // a message that could not be fetched leaves no current message; a new one none of the answers and
    // alternate routes kept for the last one
    message = messageDetail;
    answers.clear();
    alternates = null;
    if (messageDetail != null) {
      out.println("Message: " + messageDetail);
    }
  }

  @Override
  public void setFpl(Long taskId, String fpl) {
    out.println(fpl);
  }

  @Override
  public void setRouteField(Long taskId, String route) {
    out.println("Route field: " + route);
  }

  @Override
  public void setCheckReply(Long taskId, CheckReply checkReply) {
    this.checkReply = checkReply;
    if (checkReply != null) {
      out.println(checkReply);
    }
  }

  @Override
  public void flightPlanReferred(Long taskId) {
    out.println("Flight plan referred.");
  }

  @Override
  public void flightPlanDeleted(Long taskId) {
    out.println("Flight plan deleted.");
  }

  @Override
  public RejectManualTreatmentType[] getRejectManualTreatmentTypes(boolean isSpecialFlight) {
    RejectManualTreatmentType[] types = RejectManualTreatmentType.values();
    List<String> before = new ArrayList<String>();
    before.add("Reasons for rejecting " + (isSpecialFlight ? "this special flight:" : "this flight:"));
    before.addAll(numbered(Arrays.asList(types)));
    String answer = ask("Which reasons? (numbers separated by commas, empty to cancel)", before);
    if (answer == null) {
      return null;
    }
    List<RejectManualTreatmentType> reasons = new ArrayList<RejectManualTreatmentType>();
    for (String number : answer.split("\\s*,\\s*")) {
      int index = number.matches("\\d{1,9}") ? Integer.parseInt(number) - 1 : -1;
      if (index < 0 || index >= types.length) {
        out.println("No reason " + number + ": the reject is cancelled.");
        return null;
      }
      reasons.add(types[index]);
    }
    return reasons.toArray(new RejectManualTreatmentType[0]);
  }

  @Override
  public void flightPlanRejected(Long taskId, String rejectMessage) {
    out.println("Flight plan rejected: " + rejectMessage);
  }

  @Override
  public void displayFPtext(String text, FlightPlanFormat format) {
    out.println(format + ":");
    out.println(text);
  }

  @Override
  public void displayFPHistory(FplHistory history) {
    out.println(history == null ? "No history." : history);
  }

  @Override
  public void displayOriginalMessages(List<OriginalMessage> messages) {
    for (OriginalMessage originalMessage : messages) {
      out.println(originalMessage);
    }
  }

  @Override
  public void displayAddressChecks(List<ValidatedAddress> addresses) {
    for (ValidatedAddress address : addresses) {
      out.println(address);
    }
  }

  @Override
  public void displayMessage(String header, String text, SimpleMessageTypeEnum type) {
    out.println(header);
    out.println(text);
  }

  // Reroutes

  FlightGeneral getAlternates() {
    return alternates;
  }

  @Override
  public void setFieldDataSet(Long taskId, FlightGeneral flight) {
    alternates = flight;
    if (flight != null) {
      out.println("Alternate routes of " + flight.getFlightId() + ":");
      StdRouteIdFormat format = new StdRouteIdFormat();
      List<String> routes = new ArrayList<String>();
      for (AlternateRoute route : flight.getAlternateRoutes()) {
        routes.add(format.format(route.getStdRouteId()) + "  " + route.getRoute() + "  "
            + Math.round(route.getLength()) + " NM");
      }
      listNumbered(routes);
    }
  }

  @Override
  public void setDbrAoReroute(Long taskId, DbrAoReroute reroute) {
    if (reroute != null) {
      out.println(reroute);
    }
  }

  // ENV

  @Override
  public ControllerState getState() {
    return ControllerState.RUNNING;
  }

  @Override
  public void showDetailInCurrentDR(UsageContext context, EnvObjectHeader header, DateTime time) {
    Object detail;
    try {
      detail = identifiers.retrieve(header);
    } catch (IllegalStateException e) {
      detail = header + ": " + e.getMessage();
    }
    out.println("Detail: " + detail);
  }

  // Map and profiles

  /** The widths of the textual profile's columns: time over, level, event, type, id, route; the AO ones after. */
  private static final int[] PROFILE_WIDTHS = { 17, 6, 21, 22, 12, 8, 9, 22, 12, 8 };
  private static final int AO_COLUMN = 6;

  private final UniqueIdentifierProvider identifiers =
      new UniqueIdentifierProvider(System.getProperty("user.name") + "/Identifiers");
  private volatile Rfpd[] rpls;

  @Override
  public MapComponent getMapComponent(UsageContext context) {
    return map;
  }

  @Override
  public UniqueIdentifierProvider getUniqueIdentifierProvider(UsageContext context) {
    return identifiers;
  }

  Rfpd[] getRpls() {
    return rpls;
  }

  /**
   * Keeps the RPLs of the submission and lists them, numbered from 1.
   */
  void setRpls(String submission, Rfpd[] rpls) {
    this.rpls = rpls;
    out.println("RPLs of " + submission + ":");
    listNumbered(Arrays.asList(rpls));
  }

  TrajectoryAdapter getTrajectory() {
    return trajectory;
  }

  /**
   * Keeps the trajectory and prints one row per event, in time order; the AO columns when an AO
   * profile was merged into it.
   */
  @Override
  public void displayTextualProfile(Long taskId, TrajectoryAdapter trajectory) {
    this.trajectory = trajectory;
    boolean ao = trajectory.isAoProfilePresent();
    out.println("Profile" + (StringUtils.isEmpty(trajectory.getIfplId()) ? "" : " of " + trajectory.getIfplId()) + ":");
    out.println(profileRow(ao, "TIME OVER", "LEVEL", "EVENT", "TYPE", "ID", "ROUTE", "AO LEVEL", "AO TYPE", "AO ID",
        "AO ROUTE"));
    for (ProfileEvent event : trajectory.getEvents()) {
      String kind = event.getObjectKind() == null ? "" : " " + event.getObjectKind();
      out.println(profileRow(ao, event.getTimeOver(), event.getLevel(), event.getAction() + kind,
          event.getProfileEventType(), event.getIdentifier(), event.getRoute(), event.getAoLevel(),
          event.getAoProfileEventType(), event.getAoIdentifier(), event.getAoRoute()));
    }
  }

  /**
   * A row of the textual profile: the columns in their widths (null blank), the AO ones only when ao.
   */
  private static String profileRow(boolean ao, Object... columns) {
    StringBuilder row = new StringBuilder();
    for (int i = 0; i < (ao ? columns.length : AO_COLUMN); i++) {
      String text = columns[i] == null ? "" : columns[i].toString();
      row.append(i == AO_COLUMN ? "| " : "").append(String.format("%-" + PROFILE_WIDTHS[i] + "s", text));
    }
    return row.toString().trim();
  }

  @Override
  public void plotCompleted(IProfileListProxy profiles) {
    out.println("Plot completed.");
  }
}
