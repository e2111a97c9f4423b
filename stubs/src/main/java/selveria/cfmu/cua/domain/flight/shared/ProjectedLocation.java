/* Stand-in for the CUA domain library: a 4D point projected on the calculated trajectory (the stand-in projects none). */
package selveria.cfmu.cua.domain.flight.shared;

public final class ProjectedLocation {

  private ProjectedLocation() {
  }
}
