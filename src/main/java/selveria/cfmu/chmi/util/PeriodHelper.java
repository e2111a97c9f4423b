package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

public class PeriodHelper {

  private PeriodHelper() {
  }

  public static Period createPeriod(DateTime start, DateTime end) {
    return new Period(start, end);
  }

  /**
   * @param start milliseconds since 1970 (UTC)
   * @param end milliseconds since 1970 (UTC)
   */
  public static Period createPeriod(long start, long end) {
    return createPeriod(DateHelper.createDateTime(start), DateHelper.createDateTime(end));
  }

  /**
   * From the start of 1970 (UTC) to eternity.
   */
  public static Period createUnlimitedPeriod() {
    return createPeriod(0L, DateHelper.ETERNITY.getTime());
  }
}
