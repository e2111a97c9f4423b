/* Stand-in for the CUA client library: the trajectories of the repetitive flight plans (RPLs). */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.rpl.RfpdId;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.util.Map;

public class ProfilesManager {

  private final CuaServer server;

  ProfilesManager(CuaServer server) {
    this.server = server;
  }

  /** The trajectory of the repetitive flight plan with this id and status. */
  public MethodResult<CalculatedTrajectory> getProfiles(RfpdId rfpdId, RplRfpdStatus status, RemoteClientContext context)
      throws RemoteCUAException {
    Map<String, String> line = RplStore.of(server).line(rfpdId.getFpdId(), status);
    if (line == null) {
      return MethodResult.inputError("Unknown RPL: " + rfpdId.getFpdId() + " " + status);
    }
    return TrajectoryCalculator.answer(() -> RplStore.of(server).trajectory(line), false);
  }

  /** The trajectory of the RPL line of the submission with this number (from 1). */
  public MethodResult<CalculatedTrajectory> getProfilesFromSubmission(SubmissionKey key, int rplNb,
      RemoteClientContext context) throws RemoteCUAException {
    Map<String, String> line = RplStore.of(server).line(key.getSubmissionId(), rplNb);
    if (line == null) {
      return MethodResult.inputError("Unknown RPL line: " + key.getSubmissionId() + " line " + rplNb);
    }
    return TrajectoryCalculator.answer(() -> RplStore.of(server).trajectory(line), false);
  }
}
