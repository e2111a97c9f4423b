/*
 * Stand-in for the CUA client library: the ENV service of one kind of object, answered from the
 * "env" records of the server (see EnvStore).
 */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.TimeReachType;
import selveria.cfmu.cua.domain.env.common.QueryParameters;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.cua.domain.env.rt.RtQueryParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class EnvService<Q extends QueryParameters, O> {

  private final EnvStore store;
  private final EnvObjectType kind;
  private final String patternField;
  private final Supplier<? extends EnvObjectHeader> headers;
  private final Function<Map<String, String>, O> objects;

  /** patternField: the record field the query pattern applies to ("bid", or "address" for units). */
  EnvService(CuaServer server, EnvObjectType kind, String patternField, Supplier<? extends EnvObjectHeader> headers,
      Function<Map<String, String>, O> objects) {
    this.store = EnvStore.of(server);
    this.kind = kind;
    this.patternField = patternField;
    this.headers = headers;
    this.objects = objects;
  }

  /** Headers of the objects of this kind in the data release that the parameters select. */
  public MethodResult<EnvObjectHeader[]> query(DataRelease dr, Q params, RemoteClientContext context) {
    String[] pointIds = params instanceof RtQueryParameters ? ((RtQueryParameters) params).getPointIds() : null;
    List<EnvObjectHeader> found = new ArrayList<EnvObjectHeader>();
    for (Map<String, String> record : store.all(kind.name(), dr.getId())) {
      if (matches(params.getPattern(), record.get(patternField)) && passes(record.get("points"), pointIds)) {
        EnvObjectHeader header = headers.get();
        header.setUid(record.get("id"));
        EnvObjectHeaderHelper.setBusinessId(header, record.get("bid"));
        found.add(header);
      }
    }
    return MethodResult.ok(found.toArray(new EnvObjectHeader[0]));
  }

  /** The object of this kind with the uid in the data release. */
  public MethodResult<O> retrieve(DataRelease dr, String uid, TimeReachType reach, RemoteClientContext context) {
    for (Map<String, String> record : store.all(kind.name(), dr.getId())) {
      if (record.get("id").equals(uid)) {
        return MethodResult.ok(objects.apply(record));
      }
    }
    return MethodResult.inputError("Unknown ENV object: " + uid);
  }

  /** '*' matches any run of characters, '?' one character; a null pattern matches everything. */
  private static boolean matches(String pattern, String value) {
    if (pattern == null) {
      return true;
    }
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return value != null && value.matches(regex.toString());
  }

  /** Whether the comma list of points holds every point id, in that order (no ids: any list). */
  private static boolean passes(String points, String[] pointIds) {
    if (pointIds == null) {
      return true;
    }
    List<String> route = points == null ? new ArrayList<String>() : Arrays.asList(points.split(","));
    int from = 0;
    for (String pointId : pointIds) {
      int at = route.subList(from, route.size()).indexOf(pointId);
      if (at < 0) {
        return false;
      }
      from += at + 1;
    }
    return true;
  }
}
