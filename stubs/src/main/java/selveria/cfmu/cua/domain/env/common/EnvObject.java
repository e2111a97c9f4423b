/* Stand-in for the CUA domain library: an ENV object with the fields the server holds for it. */
package selveria.cfmu.cua.domain.env.common;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class EnvObject {

  private static final List<String> FIELDS =
      Arrays.asList("type", "lat", "lon", "points", "aerodrome", "departing", "address", "name");

  private final Map<String, String> record;

  /** Made from the server's record of the object (its "env" fields). */
  protected EnvObject(Map<String, String> record) {
    this.record = record;
  }

  /** One of the fields above (e.g. "type", "aerodrome"), null when the object has none. */
  public String getField(String field) {
    return FIELDS.contains(field) ? record.get(field) : null;
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder(record.get("kind") + " " + record.get("bid") + " [uid " + record.get("id") + "]");
    for (String field : FIELDS) {
      if (record.containsKey(field)) {
        text.append(' ').append(field).append('=').append(record.get(field));
      }
    }
    return text.toString();
  }
}
