/*
 * Hands out the one shared log4j logger named selveria.cfmu.chmi.
 */
package selveria.cfmu.chmi.log;

import org.apache.log4j.Logger;

public class LoggerAccess {

  private static final Logger LOGGER = Logger.getLogger("selveria.cfmu.chmi");

  public static Logger getLogger() {
    return LOGGER;
  }
}
