package selveria.cfmu.chmi.format;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Reads date-times written in one pattern (SimpleDateFormat letters), in UTC.
 */
public class DateTimeFormat {

  private final String pattern;

  public DateTimeFormat(String pattern) {
    this.pattern = pattern;
  }

  /**
   * @return the date-time the whole text writes
   * @throws ParseException when the text is not a valid date-time of the pattern, or has more
   */
  public DateTime parseDate(String text) throws ParseException {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    format.setLenient(false);
    ParsePosition position = new ParsePosition(0);
    Date date = format.parse(text, position);
    if (date == null || position.getIndex() != text.length()) {
      int at = date == null ? position.getErrorIndex() : position.getIndex();
      throw new ParseException("Not a date-time of the pattern " + pattern + ": " + text, at);
    }
    return DateHelper.createDateTime(date);
  }
}
