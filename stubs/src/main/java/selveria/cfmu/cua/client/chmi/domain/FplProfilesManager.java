/* Stand-in for the CUA client library: the calculated trajectories of flight plan messages. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.IfpsIdKind;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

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
    FlightStore.Flight flight = FlightStore.of(server).flight(id);
    if (flight == null) {
      return MethodResult.inputError("Unknown flight plan: " + id);
    }
    String dr = drId != null ? drId : flight.drId;
    return TrajectoryCalculator.answer(() -> TrajectoryCalculator.of(server).calculate(
        FplText.parse(flight.detail.getText()), dr, flight.aoProfile), false);
  }
}
