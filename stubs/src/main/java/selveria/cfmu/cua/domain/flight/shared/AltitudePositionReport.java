/* Stand-in for the CUA domain library: a position report of the flight at a point (calculated trajectories hold none). */
package selveria.cfmu.cua.domain.flight.shared;

public final class AltitudePositionReport {

  private AltitudePositionReport() {
  }
}
