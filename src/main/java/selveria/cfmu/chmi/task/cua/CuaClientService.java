/*
 * Keeps one shared RemoteDOMAINClient for the data file named by the cua.data system property, and
 * builds client contexts and error text for tasks that call the CUA service. Every caller shares
 * the cached client through the synchronized connect, and a call made after the property changed
 * replaces it.
 */
package selveria.cfmu.chmi.task.cua;

import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.client.chmi.domain.RemoteDOMAINClient;

/**
 * The connection to the CUA server named by the setting cua.data.
 */
public class CuaClientService {

  public static final String DATA_SETTING = "cua.data";
  public static final String DEFAULT_DATA_FILE = "stubs/data/cua.properties";

  /**
   * The cached client and the file it was made from change together, only inside connect, so a new
   * file always gives a new client.
   */
  private static RemoteDOMAINClient client;
  private static String clientDataFile;

  /**
   * One connection is kept for the configured server and made again when the setting changes.
   */
  public static synchronized RemoteDOMAINClient connect() throws RemoteCUAException {
    // An unset property gives the default file, so dataFile is never null in the comparison below.
    String dataFile = System.getProperty(DATA_SETTING, DEFAULT_DATA_FILE);
    if (client == null || !dataFile.equals(clientDataFile)) {
      client = new RemoteDOMAINClient(dataFile);
      clientDataFile = dataFile;
    }
    return client;
  }

  public static RemoteClientContext createDefaultClientContext(String context) {
    return new RemoteClientContext(context, new RoutingContext());
  }

  public static RemoteClientContext createDefaultClientContext(String context, RoutingContext routingContext) {
    return new RemoteClientContext(context, routingContext);
  }

  /**
   * The text tasks show when a remote call throws, e.g. "CUA service unavailable: " followed by
   * the exception message.
   */
  public static String getDefaultMessage(RemoteCUAException e) {
    return "CUA service unavailable: " + e.getMessage();
  }
}
