/* Stand-in for the CUA domain library: a major data release. */
package selveria.cfmu.cua.domain.env.process;

import selveria.cfmu.cua.domain.env.DataReleaseType;

import java.util.Date;

public class MDR {

  /** The AIRAC cycle and the release date of a data release. */
  public static class ReleaseId {

    private final int airacCycleNumber;
    private final Date releaseDate;

    public ReleaseId(int airacCycleNumber, Date releaseDate) {
      this.airacCycleNumber = airacCycleNumber;
      this.releaseDate = releaseDate;
    }

    public int getAiracCycleNumber() {
      return airacCycleNumber;
    }

    public Date getReleaseDate() {
      return releaseDate;
    }
  }

  private final String drId;
  private final String minorDrId;
  private final DataReleaseType releaseStatus;
  private final ReleaseId releaseId;

  public MDR(String drId, String minorDrId, DataReleaseType releaseStatus, ReleaseId releaseId) {
    this.drId = drId;
    this.minorDrId = minorDrId;
    this.releaseStatus = releaseStatus;
    this.releaseId = releaseId;
  }

  public String getDrId() {
    return drId;
  }

  public String getMinorDrId() {
    return minorDrId;
  }

  public DataReleaseType getReleaseStatus() {
    return releaseStatus;
  }

  public ReleaseId getReleaseId() {
    return releaseId;
  }
}
