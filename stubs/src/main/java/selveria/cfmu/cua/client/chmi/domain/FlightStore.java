/* Stand-in for the CUA server: the flight plan messages of the data file, kept in memory and changed by the calls. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageKeys;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.OriginalMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The messages come from the "msg" records, their errors and ignored errors from the "err" records
 * (see README, The CUA data file). A deleted message is no longer found, but its history is kept.
 */
public final class FlightStore {

  /** A message as the server keeps it. */
  static final class Flight {

    final MessageDetail detail;
    final String drId;
    final boolean manualRejectReason;
    /** Whether the flight has an aircraft operator's 4D trajectory. */
    final boolean aoProfile;
    final List<String> ignoredErrors = new ArrayList<String>();
    final List<OriginalMessage> originals = new ArrayList<OriginalMessage>();
    final List<FplHistory.Entry> history = new ArrayList<FplHistory.Entry>();
    boolean deleted;

    private Flight(MessageDetail detail, String drId, boolean manualRejectReason, boolean aoProfile) {
      this.detail = detail;
      this.drId = drId;
      this.manualRejectReason = manualRejectReason;
      this.aoProfile = aoProfile;
    }

    MessageSummary summary() {
      return detail.getMessageSummary();
    }

    /** The ifpl id, or the efpm id when there is none. */
    String id() {
      String ifplId = summary().getIFplId();
      return !ifplId.isEmpty() ? ifplId : summary().getEfpmId();
    }
  }

  private final List<Flight> flights = new ArrayList<Flight>();

  private FlightStore(CuaServer server) {
    for (Map<String, String> record : server.records("msg")) {
      String length = record.get("length");
      MessageSummary summary = new MessageSummary(record.get("efpmId"), record.get("ifplId"), record.get("groupId"),
          FlightPlanStatus.valueOf(record.get("status")), length == null ? null : Double.valueOf(length));
      Flight flight = new Flight(new MessageDetail(summary, null, record.get("fpdKey"), new MessageError[0]),
          record.get("dr"), Boolean.parseBoolean(record.get("manualRejectReason")), Boolean.parseBoolean(record.get("ao")));
      newVersion(flight, record.get("text"));
      List<String> originals = new ArrayList<String>();
      for (String field : record.keySet()) {
        if (field.startsWith("original.")) {
          originals.add(field);
        }
      }
      originals.sort(Comparator.comparingInt(field -> Integer.parseInt(field.substring("original.".length()))));
      if (originals.isEmpty()) {
        received(flight, "RECEIVED", flight.detail.getText());
      }
      for (String field : originals) {
        received(flight, "RECEIVED", record.get(field));
      }
      flights.add(flight);
    }
    for (Map<String, String> record : server.records("err")) {
      Flight flight = flight(record.get("msg"));
      if (Boolean.parseBoolean(record.get("ignored"))) {
        flight.ignoredErrors.add(record.get("text"));
      } else {
        String reason = record.get("reason");
        List<MessageError> errors = new ArrayList<MessageError>(Arrays.asList(flight.detail.getErrors()));
        errors.add(new MessageError(reason == null ? ErrorHighlightReason.NONE : ErrorHighlightReason.valueOf(reason),
            record.get("text")));
        flight.detail.setErrors(errors.toArray(new MessageError[0]));
      }
    }
  }

  public static FlightStore of(CuaServer server) {
    return server.store(FlightStore.class, FlightStore::new);
  }

  /** The current message whose efpm id, ifpl id, fpd key or (failing those) group id is id; null if none. */
  public MessageDetail find(String id) {
    Flight flight = flight(id);
    return flight == null ? null : flight.detail;
  }

  /** The drId of the data release of the message find(id) gives, null if none. */
  public String dataReleaseId(String id) {
    Flight flight = flight(id);
    return flight == null ? null : flight.drId;
  }

  /** The message (not deleted) with this id, as find. */
  Flight flight(String id) {
    return lookUp(id, false);
  }

  /** The message with this id, deleted ones included (their history is kept). */
  Flight logged(String id) {
    return lookUp(id, true);
  }

  private Flight lookUp(String id, boolean withDeleted) {
    if (id == null || id.isEmpty()) {
      return null;
    }
    for (Flight flight : flights) {
      MessageSummary summary = flight.summary();
      if ((withDeleted || !flight.deleted) && (id.equals(summary.getEfpmId()) || id.equals(summary.getIFplId())
          || id.equals(flight.detail.getFpdKey()))) {
        return flight;
      }
    }
    for (Flight flight : flights) {
      if ((withDeleted || !flight.deleted) && id.equals(flight.summary().getGroupKey().getGroupId())) {
        return flight;
      }
    }
    return null;
  }

  /** Adds a history entry, now. */
  void log(Flight flight, String event, String text) {
    flight.history.add(new FplHistory.Entry(DateHelper.createDateTime(), event, text));
  }

  /** A message received (or filed) now: an original message and a history entry. */
  void received(Flight flight, String event, String text) {
    flight.originals.add(new OriginalMessage(DateHelper.createDateTime(), text));
    log(flight, event, text);
  }

  /** The text becomes the message's current version; the keys follow it. */
  void newVersion(Flight flight, String text) {
    FplText fpl = FplText.parse(text);
    flight.detail.setText(text);
    flight.summary().setKeys(new MessageKeys(fpl.getAircraftId(), fpl.getAdep(), fpl.getAdes(), fpl.getEobd(), fpl.getEobt()));
  }

  /** The message is no longer found; its history stays. */
  void delete(Flight flight, String event) {
    flight.deleted = true;
    log(flight, event, null);
  }
}
