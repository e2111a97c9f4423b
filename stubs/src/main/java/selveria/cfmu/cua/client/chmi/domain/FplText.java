/* Stand-in for the CUA server: reads the fields of an ICAO FPL message text and edits its route. */
package selveria.cfmu.cua.client.chmi.domain;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ICAO FPL text "(FPL-ARCID-RULESTYPE -TYPE/WTC-EQPT -ADEPHHMM -ROUTE -ADESHHMM ALTN -OTHER)".
 * The fields are separated by "-"; the last one (18) takes the rest of the text. Absent or empty
 * fields read as null; parsing itself never fails.
 */
public final class FplText {

  /** The ICAO field numbers, in the order the fields come in the text. */
  private static final int[] NUMBERS = {3, 7, 8, 9, 10, 13, 15, 16, 18};
  /** Speed (N knots, K km/h, M mach) and level (F flight level, A altitude in 100 ft, S/M tens of metres, VFR). */
  static final Pattern SPEED_LEVEL = Pattern.compile("(N\\d{4}|K\\d{4}|M\\d{3})(F\\d{3}|A\\d{3}|S\\d{4}|M\\d{4}|VFR)");
  /** 51N000W, 5130N00015W or 513000N0001500W. */
  static final Pattern COORDINATE = Pattern.compile("(\\d{2})(\\d{2})?(\\d{2})?([NS])(\\d{3})(\\d{2})?(\\d{2})?([EW])");
  private static final Pattern DOF = Pattern.compile("(?:^|\\s)DOF/(\\S+)");
  /** Splits field 18 before each "KEY/" item. */
  private static final Pattern ITEM_START = Pattern.compile("\\s+(?=[A-Z0-9]+/)");

  private final String text;
  /** Start and end (exclusive) of each field's trimmed value in the text, -1 when absent. */
  private final int[] starts = new int[NUMBERS.length];
  private final int[] ends = new int[NUMBERS.length];

  private FplText(String text) {
    this.text = text;
    Arrays.fill(starts, -1);
    Arrays.fill(ends, -1);
    int open = text.indexOf('(');
    int from = open < 0 ? 0 : open + 1;
    int close = text.lastIndexOf(')');
    int to = close < from ? text.length() : close;
    for (int i = 0; i < NUMBERS.length && from <= to; i++) {
      int dash = i == NUMBERS.length - 1 ? -1 : text.indexOf('-', from);
      int end = dash < 0 || dash > to ? to : dash;
      int start = from;
      while (start < end && Character.isWhitespace(text.charAt(start))) {
        start++;
      }
      int stop = end;
      while (stop > start && Character.isWhitespace(text.charAt(stop - 1))) {
        stop--;
      }
      if (stop > start) {
        starts[i] = start;
        ends[i] = stop;
      }
      if (end == to) {
        break;
      }
      from = end + 1;
    }
  }

  public static FplText parse(String text) {
    return new FplText(text);
  }

  /** The raw text of ICAO field 3 (title), 7, 8, 9, 10, 13, 15, 16 or 18; null if absent. */
  public String getField(int number) {
    for (int i = 0; i < NUMBERS.length; i++) {
      if (NUMBERS[i] == number) {
        return starts[i] < 0 ? null : text.substring(starts[i], ends[i]);
      }
    }
    return null;
  }

  public String getAircraftId() {
    return getField(7);
  }

  /** I, V, Y or Z: the first letter of field 8. */
  public String getFlightRules() {
    String field = getField(8);
    return field == null ? null : field.substring(0, 1);
  }

  public String getAdep() {
    return head(getField(13));
  }

  /** "HHmm" after the departure aerodrome in field 13, null if none. */
  public String getEobt() {
    return tail(getField(13));
  }

  /** Field 15 whole, e.g. "N0450F350 LAM DCT ROSEN UL629 GENSO". */
  public String getRoute() {
    return getField(15);
  }

  public String getAdes() {
    return head(firstWord(getField(16)));
  }

  /** The total estimated elapsed time after the destination in field 16, null if none. */
  public String getTotalEet() {
    return tail(firstWord(getField(16)));
  }

  /** The alternate aerodromes of field 16, in order (empty when none). */
  public String[] getAlternates() {
    String field = getField(16);
    if (field == null || !field.trim().contains(" ")) {
      return new String[0];
    }
    return field.trim().substring(field.trim().indexOf(' ') + 1).trim().split("\\s+");
  }

  /** Field 18 whole. */
  public String getOther() {
    return getField(18);
  }

  /** yyMMdd from DOF/ in field 18, null if none. */
  public String getEobd() {
    String other = getOther();
    if (other == null) {
      return null;
    }
    Matcher matcher = DOF.matcher(other);
    return matcher.find() ? matcher.group(1) : null;
  }

  /** The "KEY/value" items of field 18, in order (empty when none). */
  public String[] getOtherItems() {
    String other = getOther();
    return other == null || other.equals("0") ? new String[0] : ITEM_START.split(other.trim());
  }

  /** The same text with field 15 replaced by the route. */
  public String withRoute(String route) {
    int field15 = 6;
    if (starts[field15] < 0) {
      throw new IllegalArgumentException("The text has no field 15: " + text);
    }
    return text.substring(0, starts[field15]) + route + text.substring(ends[field15]);
  }

  /**
   * The ADEXP text made from the fields: -TITLE (IFPL when an ifpl id is given, else FPL), -IFPLID,
   * -ARCID, -FLTRUL, -FLTTYP, -ARCTYP, -WKTRC, -CEQPT, -ADEP, -EOBD, -EOBT, -ROUTE, -ADES,
   * -TTLEET, -ALTRNT1..n, then one line per item of field 18 but DOF.
   */
  public String toAdexp(String ifplId) {
    StringBuilder adexp = new StringBuilder();
    boolean ifpl = ifplId != null && !ifplId.trim().isEmpty();
    line(adexp, "TITLE", ifpl ? "IFPL" : "FPL");
    line(adexp, "IFPLID", ifpl ? ifplId : null);
    line(adexp, "ARCID", getAircraftId());
    String rules = getField(8);
    line(adexp, "FLTRUL", getFlightRules());
    line(adexp, "FLTTYP", rules == null || rules.length() < 2 ? null : rules.substring(1, 2));
    String type = getField(9);
    line(adexp, "ARCTYP", type == null ? null : type.split("/")[0]);
    line(adexp, "WKTRC", type == null || !type.contains("/") ? null : type.substring(type.indexOf('/') + 1));
    line(adexp, "CEQPT", getField(10));
    line(adexp, "ADEP", getAdep());
    line(adexp, "EOBD", getEobd());
    line(adexp, "EOBT", getEobt());
    line(adexp, "ROUTE", getRoute());
    line(adexp, "ADES", getAdes());
    line(adexp, "TTLEET", getTotalEet());
    String[] alternates = getAlternates();
    for (int i = 0; i < alternates.length; i++) {
      line(adexp, "ALTRNT" + (i + 1), alternates[i]);
    }
    for (String item : getOtherItems()) {
      int slash = item.indexOf('/');
      if (slash > 0 && !item.startsWith("DOF/")) {
        line(adexp, item.substring(0, slash), item.substring(slash + 1));
      }
    }
    return adexp.toString();
  }

  private static void line(StringBuilder adexp, String name, String value) {
    if (value != null) {
      if (adexp.length() > 0) {
        adexp.append('\n');
      }
      adexp.append('-').append(name).append(' ').append(value);
    }
  }

  private static String firstWord(String field) {
    return field == null ? null : field.trim().split("\\s+")[0];
  }

  /** The aerodrome: the first four characters of a field 13 or 16 word. */
  private static String head(String word) {
    return word == null ? null : word.substring(0, Math.min(4, word.length()));
  }

  /** What follows the aerodrome in a field 13 or 16 word, null if nothing. */
  private static String tail(String word) {
    return word == null || word.length() <= 4 ? null : word.substring(4);
  }
}
