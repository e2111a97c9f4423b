/*
 * Stand-in for the CUA server: the state every remote call of this client library works on, in
 * this process. It is loaded from the data file (a properties file, see README) whose records are
 * lines "kind.id.field=value"; the ids order the records of one kind.
 */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.cua.RemoteCUAException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.Function;

public final class CuaServer {

  private final String path;
  private Properties data;
  private final Map<Class<?>, Object> stores = new HashMap<Class<?>, Object>();

  private CuaServer(String path, Properties data) {
    this.path = path;
    this.data = data;
  }

  /** Loads the server state from the data file; a missing or unreadable file is a remote failure. */
  public static CuaServer load(String path) throws RemoteCUAException {
    return new CuaServer(path, read(path));
  }

  private static Properties read(String path) throws RemoteCUAException {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(path)) {
      properties.load(in);
    } catch (IOException e) {
      throw new RemoteCUAException("CUA server data unavailable: " + path);
    }
    return properties;
  }

  /** Reads the data file again, so that what changed in it since is seen by the next calls. */
  public synchronized void reload() throws RemoteCUAException {
    data = read(path);
  }

  /**
   * The records of one kind, ordered by id (numerically where the ids are numbers). Each record
   * maps its fields to their values and holds its own id under "id" unless it names one.
   */
  public synchronized List<Map<String, String>> records(String kind) {
    Map<String, Map<String, String>> byId = new TreeMap<String, Map<String, String>>(CuaServer::compareIds);
    for (String key : data.stringPropertyNames()) {
      if (key.startsWith(kind + ".")) {
        String rest = key.substring(kind.length() + 1);
        int dot = rest.indexOf('.');
        if (dot > 0) {
          String id = rest.substring(0, dot);
          Map<String, String> record = byId.computeIfAbsent(id, k -> new LinkedHashMap<String, String>());
          record.put(rest.substring(dot + 1), data.getProperty(key));
        }
      }
    }
    List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    for (Map.Entry<String, Map<String, String>> entry : byId.entrySet()) {
      entry.getValue().putIfAbsent("id", entry.getKey());
      records.add(entry.getValue());
    }
    return records;
  }

  private static int compareIds(String left, String right) {
    if (left.matches("\\d+") && right.matches("\\d+")) {
      return Long.compare(Long.parseLong(left), Long.parseLong(right));
    }
    return left.compareTo(right);
  }

  /** The one store of the given type kept by this server, made from its data on first use. */
  @SuppressWarnings("unchecked")
  public synchronized <T> T store(Class<T> type, Function<CuaServer, T> factory) {
    Object store = stores.get(type);
    if (store == null) {
      store = factory.apply(this);
      stores.put(type, store);
    }
    return (T) store;
  }
}
