/* Stand-in for the CUA client library: RPL submissions and the access keys of their RPL lines. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.util.List;
import java.util.Map;

public class SubmissionManager {

  private final CuaServer server;

  SubmissionManager(CuaServer server) {
    this.server = server;
  }

  /** The submission with its RPL lines. */
  public MethodResult<SubmissionDetail> getSubmission(SubmissionKey key, RemoteClientContext context)
      throws RemoteCUAException {
    List<Map<String, String>> lines = RplStore.of(server).lines(key.getSubmissionId());
    if (lines.isEmpty()) {
      return MethodResult.inputError("Unknown submission: " + key.getSubmissionId());
    }
    RplMessage[] messages = lines.stream().map(RplStore.of(server)::message).toArray(RplMessage[]::new);
    return MethodResult.ok(new SubmissionDetail(new SubmissionSummary(key), messages));
  }

  /** The access keys (aircraft id, departure, arrival) of an RPL line text of the submission. */
  public MethodResult<RfpdKey> getRplAccessKeys(SubmissionKey key, String rplText, RemoteClientContext context)
      throws RemoteCUAException {
    if (RplStore.of(server).lines(key.getSubmissionId()).isEmpty()) {
      return MethodResult.inputError("Unknown submission: " + key.getSubmissionId());
    }
    return TrajectoryCalculator.answer(() -> RplStore.keys(rplText), true);
  }
}
