package selveria.cfmu.chmi.util;

import java.util.concurrent.TimeUnit;

/**
 * AIRAC cycles last 28 days. They are numbered from the cycle that starts on 2 January 2020 (number 0), so
 * the next cycle is always the number plus one.
 */
public class AiracHelper {

  /** 2020-01-02T00:00Z, the start of a cycle. */
  private static final long FIRST_CYCLE_START = 1577923200000L;
  private static final long CYCLE_LENGTH = TimeUnit.DAYS.toMillis(28);

  public static int getAiracNumber(long time) {
    return (int) Math.floorDiv(time - FIRST_CYCLE_START, CYCLE_LENGTH);
  }
}
