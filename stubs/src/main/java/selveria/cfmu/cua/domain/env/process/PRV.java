/* Stand-in for the CUA domain library: a prevalidation data release, signed with its status. */
package selveria.cfmu.cua.domain.env.process;

import selveria.cfmu.cua.domain.env.DataReleaseType;

public class PRV extends MDR {

  /** The release status a prevalidation release is signed with. */
  public static class Signature {

    private final DataReleaseType releaseStatus;

    public Signature(DataReleaseType releaseStatus) {
      this.releaseStatus = releaseStatus;
    }

    public DataReleaseType getReleaseStatus() {
      return releaseStatus;
    }
  }

  public PRV(String drId, String minorDrId, DataReleaseType releaseStatus, ReleaseId releaseId) {
    super(drId, minorDrId, releaseStatus, releaseId);
  }

  public Signature getSignature() {
    return new Signature(getReleaseStatus());
  }
}
