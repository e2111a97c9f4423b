/* Stand-in for the CUA domain library: a point in time, in milliseconds since 1970 (UTC). */
package selveria.cfmu.cua.domain;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTime {

  private long time;

  public DateTime() {
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof DateTime && ((DateTime) other).time == time;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(time);
  }

  @Override
  public String toString() {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(time));
  }
}
