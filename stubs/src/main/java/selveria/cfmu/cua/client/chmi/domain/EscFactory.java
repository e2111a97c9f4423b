/* Stand-in for the CUA client library: the data release service, answered from the data file. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.process.DRs;
import selveria.cfmu.cua.domain.env.process.MDR;
import selveria.cfmu.cua.domain.env.process.PRV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EscFactory {

  private final CuaServer server;

  EscFactory(CuaServer server) {
    this.server = server;
  }

  /** The MDRs and PRVs of the data file, read again on every call. */
  public MethodResult<DRs> retrieveAllDRs(RemoteClientContext context) throws RemoteCUAException {
    server.reload();
    try {
      List<MDR> mdrs = new ArrayList<MDR>();
      for (Map<String, String> record : server.records("mdr")) {
        mdrs.add(new MDR(record.get("drId"), record.get("minor"), status(record), releaseId(record)));
      }
      List<PRV> prvs = new ArrayList<PRV>();
      for (Map<String, String> record : server.records("prv")) {
        prvs.add(new PRV(record.get("drId"), record.get("minor"), status(record), releaseId(record)));
      }
      return MethodResult.ok(new DRs(mdrs.toArray(new MDR[0]), prvs.toArray(new PRV[0])));
    } catch (ParseException | IllegalArgumentException | NullPointerException e) {
      return MethodResult.outputError("Invalid data release in the server data: " + e.getMessage());
    }
  }

  private static DataReleaseType status(Map<String, String> record) {
    return DataReleaseType.valueOf(record.get("status"));
  }

  private static MDR.ReleaseId releaseId(Map<String, String> record) throws ParseException {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return new MDR.ReleaseId(Integer.parseInt(record.get("airac")), format.parse(record.get("releaseDate")));
  }
}
