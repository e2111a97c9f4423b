/*
 * Stand-in for the CUA server: the ENV objects of the data file ("env" records), by data release.
 */
package selveria.cfmu.cua.client.chmi.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class EnvStore {

  private final List<Map<String, String>> objects;

  private EnvStore(CuaServer server) {
    this.objects = server.records("env");
  }

  public static EnvStore of(CuaServer server) {
    return server.store(EnvStore.class, EnvStore::new);
  }

  /** The objects of a kind that exist in the data release (every one when drId is null). */
  public List<Map<String, String>> all(String kind, String drId) {
    List<Map<String, String>> found = new ArrayList<Map<String, String>>();
    for (Map<String, String> object : objects) {
      String dr = object.get("dr");
      if (kind.equals(object.get("kind"))
          && (drId == null || dr == null || Arrays.asList(dr.split(",")).contains(drId))) {
        found.add(object);
      }
    }
    return found;
  }

  /** The object of a kind with this business id in the data release, null when there is none. */
  public Map<String, String> find(String kind, String bid, String drId) {
    for (Map<String, String> object : all(kind, drId)) {
      if (bid.equals(object.get("bid"))) {
        return object;
      }
    }
    return null;
  }
}
