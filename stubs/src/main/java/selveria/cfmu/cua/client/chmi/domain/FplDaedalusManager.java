/* Stand-in for the CUA client library: the IFPS route plotting service. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

public class FplDaedalusManager {

  private final CuaServer server;

  FplDaedalusManager(CuaServer server) {
    this.server = server;
  }

  /**
   * The trajectory of a route text for the flight of an FPL text, in that flight's data release.
   */
  public MethodResult<CalculatedTrajectory> plotRoute(String route, String fpl, RemoteClientContext context)
      throws RemoteCUAException {
    return TrajectoryCalculator.answer(() -> TrajectoryCalculator.of(server).plotRoute(route, fpl), true);
  }
}
