/* Stand-in for the CUA domain library: makes DateTime values. */
package selveria.cfmu.cua.domain;

import java.util.Date;

public class DateHelper {

  /** The end of all periods that have none. */
  public static final DateTime ETERNITY = createDateTime(Long.MAX_VALUE);

  public static DateTime createDateTime() {
    return createDateTime(System.currentTimeMillis());
  }

  public static DateTime createDateTime(Date date) {
    return createDateTime(date.getTime());
  }

  public static DateTime createDateTime(long time) {
    DateTime dateTime = new DateTime();
    dateTime.setTime(time);
    return dateTime;
  }
}
