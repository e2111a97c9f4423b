package selveria.cfmu.chmi;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data releases of the client: the ones that exist, the ones the profile may use, and the
 * current one.
 */
public class ChmiController {

  private final PrintStream out;
  private volatile ChmiDataRelease currentDataRelease;
  private volatile ChmiDataRelease initialDataRelease;
  private volatile List<ChmiDataRelease> existingDataReleaseList = new ArrayList<ChmiDataRelease>();
  private volatile List<ChmiDataRelease> accessibleDataReleaseList = new ArrayList<ChmiDataRelease>();

  public ChmiController(PrintStream out) {
    this.out = out;
  }

  public ChmiDataRelease getCurrentDataRelease() {
    return currentDataRelease;
  }

  /**
   * Makes the data release current and tells the listener, if any. Without a data release nothing
   * changes and the change counts as cancelled.
   */
  public void setCurrentDataRelease(ChmiDataRelease dataRelease, IProcedureStatusListener listener) {
    if (dataRelease != null) {
      currentDataRelease = dataRelease;
      out.println("Current data release: " + dataRelease);
    }
    if (listener != null) {
      listener.procedureCompleted(dataRelease != null ? ProcedureStatus.SUCCESS : ProcedureStatus.CANCELLED);
    }
  }

  /**
   * The data release chosen at start; it becomes the current one.
   */
  public void setInitialDataRelease(ChmiDataRelease dataRelease) {
    initialDataRelease = dataRelease;
    out.println("Initial data release: " + (dataRelease == null ? "none" : dataRelease));
    if (dataRelease != null) {
      currentDataRelease = dataRelease;
    }
  }

  public void setExistingDataReleaseList(List<ChmiDataRelease> dataReleases) {
    existingDataReleaseList = dataReleases;
  }

  public List<ChmiDataRelease> getAccessibleDataReleaseList() {
    return accessibleDataReleaseList;
  }

  public void setAccessibleDataReleaseList(List<ChmiDataRelease> dataReleases) {
    accessibleDataReleaseList = dataReleases;
  }

  public void showDataReleaseInfo() {
    out.println("Data release in use: " + (currentDataRelease == null ? "none" : currentDataRelease));
  }
}
