/* Stand-in for the CUA client library: the calculated trajectories of flight plan messages. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.IfpsIdKind;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.util.Map;
import java.util.Objects;

public class FplProfilesManager {

  private final CuaServer server;

  FplProfilesManager(CuaServer server) {
    this.server = server;
  }

  /** The trajectory of the message, in the data release (null: the message's own). */
  public MethodResult<CalculatedTrajectory> getProfilesForEfpm(String efpmId, String dataReleaseId,
      RemoteClientContext context) throws RemoteCUAException {
    return profiles(efpmId, dataReleaseId);
  }

  /** The trajectory of the flight plan, in the data release (null: the message's own). */
  public MethodResult<CalculatedTrajectory> getProfilesForFpd(String fpdId, String dataReleaseId,
      RemoteClientContext context) throws RemoteCUAException {
    return profiles(fpdId, dataReleaseId);
  }

  /** The trajectory of the message or flight plan, in its data release. */
  public MethodResult<CalculatedTrajectory> getProfiles(String id, IfpsIdKind kind, FlightPlanStatus status,
      RemoteClientContext context) throws RemoteCUAException {
    return profiles(id, null);
  }

  private MethodResult<CalculatedTrajectory> profiles(String id, String drId) {
    MessageDetail message = FlightStore.of(server).find(id);
    if (message == null) {
      return MethodResult.inputError("Unknown flight plan: " + id);
    }
    String dr = drId != null ? drId : FlightStore.of(server).dataReleaseId(id);
    return TrajectoryCalculator.answer(() -> TrajectoryCalculator.of(server).calculate(FplText.parse(message.getText()),
        dr, aoProfile(message.getMessageSummary())), false);
  }

  /** Whether the message's record says the flight has an aircraft operator's 4D trajectory. */
  private boolean aoProfile(MessageSummary summary) {
    for (Map<String, String> record : server.records("msg")) {
      if (Objects.equals(record.get("efpmId"), summary.getEfpmId()) && Objects.equals(record.getOrDefault("ifplId", ""), summary.getIFplId())) {
        return Boolean.parseBoolean(record.get("ao"));
      }
    }
    return false;
  }
}
