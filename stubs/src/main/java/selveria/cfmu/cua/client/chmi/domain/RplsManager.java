/* Stand-in for the CUA client library: the repetitive flight plans (RPLs) of a submission. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;

import java.util.List;
import java.util.Map;

public class RplsManager {

  private final CuaServer server;

  RplsManager(CuaServer server) {
    this.server = server;
  }

  /** The repetitive flight plans of the submission's RPL lines, in line order. */
  public MethodResult<Rfpd[]> getRplsOfSubmission(SubmissionKey key, RemoteClientContext context)
      throws RemoteCUAException {
    List<Map<String, String>> lines = RplStore.of(server).lines(key.getSubmissionId());
    if (lines.isEmpty()) {
      return MethodResult.inputError("Unknown submission: " + key.getSubmissionId());
    }
    return TrajectoryCalculator.answer(() -> lines.stream().map(RplStore.of(server)::rfpd).toArray(Rfpd[]::new), false);
  }
}
