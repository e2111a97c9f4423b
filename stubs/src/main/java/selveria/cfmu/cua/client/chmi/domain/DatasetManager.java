/* Stand-in for the CUA client library: the reference datasets of the server ("dataset" records). */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.ReferenceDataset;
import selveria.cfmu.common.iem.RetrieveResult;
import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.client.RemoteClientContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatasetManager {

  private final CuaServer server;

  DatasetManager(CuaServer server) {
    this.server = server;
  }

  public MethodResult<RetrieveResult<List<ReferenceDataset>>> retrieveAllDatasets(RemoteClientContext context) {
    List<ReferenceDataset> datasets = new ArrayList<ReferenceDataset>();
    for (Map<String, String> record : server.records("dataset")) {
      datasets.add(new ReferenceDataset(record.get("id"), record.get("name"), record.get("drId")));
    }
    return MethodResult.ok(new RetrieveResult<List<ReferenceDataset>>(datasets));
  }
}
