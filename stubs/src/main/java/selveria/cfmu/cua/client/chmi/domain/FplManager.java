/* Stand-in for the CUA client library: the flight plan message service, answered from the FlightStore. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.CheckAddressReply;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.OperatingMode;
import selveria.cfmu.cua.domain.flight.ifps.OriginalMessage;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerManualAddressing;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The IFPS instance works on the messages; the IFPUV (validation) instance answers the same but its
 * check never applies a text.
 */
public class FplManager {

  /** The IFPS and the IFPUV manager of one server. */
  static final class Servers {

    final FplManager ifps;
    final FplManager ifpuv;

    Servers(CuaServer server) {
      ifps = new FplManager(server, false);
      ifpuv = new FplManager(server, true);
    }
  }

  private final CuaServer server;
  private final boolean ifpuv;

  FplManager(CuaServer server, boolean ifpuv) {
    this.server = server;
    this.ifpuv = ifpuv;
  }

  /**
   * Checks the detail's text (upper-cased and with single spaces when autoCorrect) against the ENV
   * data of the message's data release. A flight whose departure or destination aerodrome has no
   * unit address in ENV needs manual addressing: without a ProcessingAnswerManualAddressing among the
   * answers the reply asks for it; with one, its unknown addresses are errors. With apply, no
   * question and no error (or suspend, which applies with the errors and suspends the message), the
   * text becomes the message's new version and a history entry is added.
   */
  public MethodResult<CheckReply> check(boolean apply, boolean autoCorrect, boolean suspend, OperatingMode mode,
      MessageDetail messageDetail, ProcessingAnswer[] answers, RemoteClientContext context) {
    String id = idOf(messageDetail.getMessageSummary());
    FlightStore.Flight flight = store().flight(id);
    if (flight == null) {
      return unknown(id);
    }
    String text = autoCorrect ? messageDetail.getText().toUpperCase().replaceAll("[ \\t]+", " ").trim()
        : messageDetail.getText();
    List<MessageError> errors = FplChecker.check(EnvStore.of(server), flight.drId, text);
    String question = null;
    MessageOriginator[] addressees = null;
    for (ProcessingAnswer answer : answers) {
      if (answer instanceof ProcessingAnswerManualAddressing) {
        addressees = ((ProcessingAnswerManualAddressing) answer).getAddresses();
      }
    }
    List<String> unaddressed = new ArrayList<String>();
    FplText fpl = FplText.parse(text);
    for (String aerodrome : new String[] {fpl.getAdep(), fpl.getAdes()}) {
      if (aerodrome != null && unit(flight.drId, address -> address.startsWith(aerodrome)) == null) {
        unaddressed.add(aerodrome);
      }
    }
    StringBuilder addressing = new StringBuilder();
    if (!unaddressed.isEmpty() && addressees == null) {
      question = "MANUAL ADDRESSING REQUIRED FOR " + String.join(" ", unaddressed);
    } else if (!unaddressed.isEmpty()) {
      for (MessageOriginator addressee : addressees) {
        addressing.append(' ').append(addressee.getAddress());
        if (unit(null, addressee.getAddress()::equals) == null) {
          errors.add(new MessageError(ErrorHighlightReason.NONE, "UNKNOWN ADDRESS " + addressee.getAddress()));
        }
      }
    }
    MessageError[] found = errors.toArray(new MessageError[0]);
    boolean applied = apply && !ifpuv && question == null && (found.length == 0 || suspend);
    if (applied) {
      store().newVersion(flight, text);
      flight.detail.setErrors(found);
      if (found.length > 0) {
        flight.summary().setStatus(FlightPlanStatus.SUSPENDED);
      }
      store().log(flight, (found.length > 0 ? "SUSPENDED" : "CHECKED AND APPLIED") + " (" + mode + ")"
          + (addressing.length() > 0 ? " ADDRESSED TO" + addressing : ""), text);
    }
    return MethodResult.ok(new CheckReply(text, found, question, applied));
  }

  /** Filter 3: the ICAO text; filter 1: the ADEXP text made from its fields. */
  public MethodResult<String> getFlightPlanTextFromSummary(MessageSummary messageSummary, int filter,
      RemoteClientContext context) {
    FlightStore.Flight flight = store().flight(idOf(messageSummary));
    if (flight == null) {
      return unknown(idOf(messageSummary));
    }
    switch (filter) {
      case 1:
        return MethodResult.ok(FplText.parse(flight.detail.getText()).toAdexp(flight.summary().getIFplId()));
      case 3:
        return MethodResult.ok(flight.detail.getText());
      default:
        return MethodResult.inputError("Unknown flight plan filter: " + filter);
    }
  }

  /** The flag of the group's message in the data file; false for a message in no group. */
  public MethodResult<Boolean> isRequireManualRejectReason(String messageText, String efpmGroupId,
      RemoteClientContext context) {
    if (efpmGroupId == null || efpmGroupId.isEmpty()) {
      return MethodResult.ok(false);
    }
    FlightStore.Flight flight = store().flight(efpmGroupId);
    return flight == null ? unknown(efpmGroupId) : MethodResult.ok(flight.manualRejectReason);
  }

  /** True when field 18 of the text holds STS/. */
  public MethodResult<Boolean> isSpecialFlight(String messageText, String efpmGroupId, RemoteClientContext context) {
    for (String item : FplText.parse(messageText).getOtherItems()) {
      if (item.startsWith("STS/")) {
        return MethodResult.ok(true);
      }
    }
    return MethodResult.ok(false);
  }

  /** Marks the message rejected and answers the reject message sent for it. */
  public MethodResult<String> rejectEfpm(MessageDetail messageDetail, RemoteClientContext context) {
    String id = idOf(messageDetail.getMessageSummary());
    FlightStore.Flight flight = store().flight(id);
    if (flight == null) {
      return unknown(id);
    }
    FplText fpl = FplText.parse(flight.detail.getText());
    StringBuilder reject = new StringBuilder("(REJ-" + fpl.getAircraftId() + "-" + fpl.getAdep() + fpl.getEobt()
        + "-" + fpl.getAdes() + (fpl.getEobd() != null ? "-DOF/" + fpl.getEobd() : ""));
    RejectManualTreatmentType[] reasons = messageDetail.getRejectManualTreatment();
    if (reasons != null && reasons.length > 0) {
      reject.append("-REASON");
      for (RejectManualTreatmentType reason : reasons) {
        reject.append(' ').append(reason);
      }
    }
    for (MessageError error : flight.detail.getErrors()) {
      reject.append("-ERROR ").append(error.getText());
    }
    if (messageDetail.getMessageSummary().getPossibleRoute() != null) {
      reject.append("-POSRTE ").append(messageDetail.getMessageSummary().getPossibleRoute().getRoute());
    }
    reject.append(')');
    flight.summary().setStatus(FlightPlanStatus.REJECTED);
    store().log(flight, "REJECTED", reject.toString());
    return MethodResult.ok(reject.toString());
  }

  public MethodResult<Void> deleteFpd(MessageSummary messageSummary, RemoteClientContext context) {
    return delete(messageSummary, "DELETED");
  }

  public MethodResult<Void> deleteEfpmFromGroup(MessageSummary messageSummary, RemoteClientContext context) {
    return delete(messageSummary, "DELETED FROM GROUP " + messageSummary.getGroupKey().getGroupId());
  }

  public MethodResult<Void> deleteEfpm(MessageSummary messageSummary, RemoteClientContext context) {
    return delete(messageSummary, "DELETED");
  }

  private MethodResult<Void> delete(MessageSummary messageSummary, String event) {
    FlightStore.Flight flight = store().flight(idOf(messageSummary));
    if (flight == null) {
      return unknown(idOf(messageSummary));
    }
    store().delete(flight, event);
    return MethodResult.ok(null);
  }

  /** The data release of the message with this efpm id. */
  public MethodResult<String> getDataReleaseId(String efpmId, String groupId, RemoteClientContext context) {
    return dataReleaseId(efpmId);
  }

  /** The data release of the flight plan with this fpd key. */
  public MethodResult<String> getDataReleaseIdForFpl(String fpdKey, RemoteClientContext context) {
    return dataReleaseId(fpdKey);
  }

  private MethodResult<String> dataReleaseId(String id) {
    String drId = store().dataReleaseId(id);
    return drId == null ? unknown(id) : MethodResult.ok(drId);
  }

  /** A copy of the stored message of the summary's efpm id (or ifpl id). */
  public MethodResult<MessageDetail> getEfpm(MessageSummary messageSummary, RemoteClientContext context) {
    MessageDetail detail = store().find(idOf(messageSummary));
    return detail == null ? unknown(idOf(messageSummary)) : MethodResult.ok(detail.copy());
  }

  /** One reply per address, in order: valid when it is the address of an ENV unit. */
  public MethodResult<CheckAddressReply[]> checkAddressList(MessageOriginator[] originators, DateTime anuLookupTime,
      RemoteClientContext context) {
    CheckAddressReply[] replies = new CheckAddressReply[originators.length];
    for (int i = 0; i < originators.length; i++) {
      String address = originators[i].getAddress();
      Map<String, String> unit = unit(null, address::equals);
      replies[i] = new CheckAddressReply(address, unit == null ? null : unit.get("bid"));
    }
    return MethodResult.ok(replies);
  }

  /** The ignored errors of the message with this id (efpm or ifpl id). */
  public MethodResult<String[]> getIgnoredErrors(String fplId, RemoteClientContext context) {
    FlightStore.Flight flight = store().flight(fplId);
    return flight == null ? unknown(fplId) : MethodResult.ok(flight.ignoredErrors.toArray(new String[0]));
  }

  /** The current ICAO text of each summary's message, in order. */
  public MethodResult<String[]> getCompleteFpls(MessageSummary[] messageSummaries, RemoteClientContext context) {
    String[] texts = new String[messageSummaries.length];
    for (int i = 0; i < texts.length; i++) {
      MessageDetail detail = store().find(idOf(messageSummaries[i]));
      if (detail == null) {
        return unknown(idOf(messageSummaries[i]));
      }
      texts[i] = detail.getText();
    }
    return MethodResult.ok(texts);
  }

  /** The first message the flight plan was received with. */
  public MethodResult<String> getOriginalMessage(FplIdentifier fplId, RemoteClientContext context) {
    FlightStore.Flight flight = store().flight(fplId.getId());
    return flight == null ? unknown(fplId.getId()) : MethodResult.ok(flight.originals.get(0).getText());
  }

  /** The messages the flight plan was received (or filed) with, oldest first. */
  public MethodResult<OriginalMessage[]> getOriginalMessages(String ifplId, RemoteClientContext context) {
    FlightStore.Flight flight = store().flight(ifplId);
    return flight == null ? unknown(ifplId) : MethodResult.ok(flight.originals.toArray(new OriginalMessage[0]));
  }

  /** Field 15 of the message text given. */
  public MethodResult<String> getRouteField(String efpmId, String groupId, String messageText,
      RemoteClientContext context) {
    String route = FplText.parse(messageText).getRoute();
    return route == null ? MethodResult.inputError("No route field (15) in the message text") : MethodResult.ok(route);
  }

  public MethodResult<Void> referEfpm(MessageSummary messageSummary, RemoteClientContext context) {
    FlightStore.Flight flight = store().flight(idOf(messageSummary));
    if (flight == null) {
      return unknown(idOf(messageSummary));
    }
    flight.summary().setStatus(FlightPlanStatus.REFERRED);
    store().log(flight, "REFERRED", null);
    return MethodResult.ok(null);
  }

  public MethodResult<Void> endFpdEdit(String fpdKey, RemoteClientContext context) {
    FlightStore.Flight flight = store().flight(fpdKey);
    if (flight == null) {
      return unknown(fpdKey);
    }
    store().log(flight, "EDIT ENDED", null);
    return MethodResult.ok(null);
  }

  /** The flight plan text of the summary's message. */
  public MethodResult<String> getFplFromEfpm(MessageSummary messageSummary, String fpl, String dataReleaseId,
      RemoteClientContext context) {
    MessageDetail detail = store().find(idOf(messageSummary));
    return detail == null ? unknown(idOf(messageSummary)) : MethodResult.ok(detail.getText());
  }

  private FlightStore store() {
    return FlightStore.of(server);
  }

  /** The efpm id of a summary, or its ifpl id when it has none. */
  private static String idOf(MessageSummary summary) {
    String efpmId = summary.getEfpmId();
    return efpmId != null && !efpmId.isEmpty() ? efpmId : summary.getIFplId();
  }

  private static <T> MethodResult<T> unknown(String id) {
    return MethodResult.inputError("Unknown message: " + id);
  }

  /** The first ENV unit of the data release (of any when drId is null) whose address passes the test. */
  private Map<String, String> unit(String drId, Predicate<String> address) {
    for (Map<String, String> unit : EnvStore.of(server).all("UNIT", drId)) {
      if (unit.get("address") != null && address.test(unit.get("address"))) {
        return unit;
      }
    }
    return null;
  }
}
