/* Stand-in for the CUA server: the RPL lines of the submissions in the data file ("rpl" records). */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdId;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An RPL line text is "VALFROM VALUNTIL DAYS ARCID TYPE/WTC ADEPHHMM ROUTE ADESHHMM": the first and
 * last day of validity (yyMMdd), the days of operation (7 digits), the aircraft id, the aircraft
 * type, the departure aerodrome and off-block time, the route (field 15) and the arrival
 * aerodrome with the total estimated elapsed time. Its trajectory is the one of the first day of
 * validity.
 */
final class RplStore {

  private static final Pattern DATE = Pattern.compile("\\d{6}");
  private static final Pattern DAYS = Pattern.compile("[0-7]{7}");
  private static final Pattern AERODROME_TIME = Pattern.compile("[A-Z]{4}\\d{4}");

  private final CuaServer server;

  private RplStore(CuaServer server) {
    this.server = server;
  }

  static RplStore of(CuaServer server) {
    return server.store(RplStore.class, RplStore::new);
  }

  /** The lines of the submission, in line order; empty when there is no such submission. */
  List<Map<String, String>> lines(String submissionId) {
    List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
    for (Map<String, String> line : server.records("rpl")) {
      if (line.get("submission").equals(submissionId)) {
        lines.add(line);
      }
    }
    lines.sort(Comparator.comparingInt(RplStore::number));
    return lines;
  }

  /** The line of the submission with this number, null if none. */
  Map<String, String> line(String submissionId, int number) {
    for (Map<String, String> line : lines(submissionId)) {
      if (number(line) == number) {
        return line;
      }
    }
    return null;
  }

  /** The line whose repetitive flight plan has this id and status, null if none. */
  Map<String, String> line(String fpdId, RplRfpdStatus status) {
    for (Map<String, String> line : server.records("rpl")) {
      if (line.get("fpdId").equals(fpdId) && line.get("status").equals(status.name())) {
        return line;
      }
    }
    return null;
  }

  RplMessage message(Map<String, String> line) {
    return new RplMessage(number(line), line.get("text"), new RfpdId(line.get("fpdId")));
  }

  /** The repetitive flight plan of the line, with the length of its trajectory. */
  Rfpd rfpd(Map<String, String> line) {
    String[] fields = fields(line.get("text"));
    return new Rfpd(new RfpdId(line.get("fpdId")), keys(line.get("text")), RplRfpdStatus.valueOf(line.get("status")),
        TrajectoryCalculator.of(server).length(route(fields), fields[5].substring(0, 4), ades(fields), line.get("dr")));
  }

  CalculatedTrajectory trajectory(Map<String, String> line) {
    String[] fields = fields(line.get("text"));
    return TrajectoryCalculator.of(server).calculate(route(fields), fields[5].substring(0, 4), ades(fields), fields[0],
        fields[5].substring(4), "I", line.get("dr"), "true".equals(line.get("ao")));
  }

  /** The access keys of an RPL line text: aircraft id, departure, arrival. */
  static RfpdKey keys(String text) {
    String[] fields = fields(text);
    return new RfpdKey(fields[3], fields[5].substring(0, 4), ades(fields));
  }

  private static int number(Map<String, String> line) {
    return Integer.parseInt(line.get("line"));
  }

  /** The space-separated fields of an RPL line text. */
  private static String[] fields(String text) {
    String[] fields = text == null ? new String[0] : text.trim().split("\\s+");
    if (fields.length < 8 || !DATE.matcher(fields[0]).matches() || !DATE.matcher(fields[1]).matches()
        || !DAYS.matcher(fields[2]).matches() || !AERODROME_TIME.matcher(fields[5]).matches()
        || !AERODROME_TIME.matcher(fields[fields.length - 1]).matches()) {
      throw new IllegalArgumentException("Invalid RPL text: " + text);
    }
    return fields;
  }

  private static String route(String[] fields) {
    return String.join(" ", Arrays.copyOfRange(fields, 6, fields.length - 1));
  }

  private static String ades(String[] fields) {
    return fields[fields.length - 1].substring(0, 4);
  }
}
