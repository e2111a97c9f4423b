package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.controller.DataReleaseApplicationControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.env.process.DRs;

import java.util.List;

/**
 * This task is responsible for changing the current data release of the CHMI.
 * 
 * 
 */
public class ChangeDRTask extends AbstractTask<DataReleaseApplicationControllerStub> {

  private final DataReleaseAccessManager accessManager;
  
  public ChangeDRTask(UsageContext uc, DataReleaseAccessManager accessManager) {
    super(uc, "Change data release");
    this.accessManager = accessManager;
  }

  @Override
  protected void doExecute() throws ServiceException, Throwable {
    
    // drChangeInProgress is shared with DRPollingTask under drChangeMonitor, so only one data
    // release change runs at a time. If one is already running, this task is cancelled rather than
    // queued.
    synchronized (DataReleaseTaskHelper.drChangeMonitor) {
      if(DataReleaseTaskHelper.drChangeInProgress) {
        setStatusCancelled(null);
        return;
      }
      DataReleaseTaskHelper.drChangeInProgress = true;
    }
    // The finally clears the flag on every exit, including the early returns and exceptions.
    // Without it, polling and later changes would be skipped for good.
    try {
      // Retrieve current DR
      ChmiDataRelease currentDr = ChmiAccess.getChmiControllerInstance().getCurrentDataRelease();

      // Get all the data releases and update the chmi adm controller
      DRs allDrs = CuaServiceProvider.retrieveAllDataReleases(getContextualString());
      List<ChmiDataRelease> choice = DataReleaseTaskHelper.filterByProfile(allDrs, accessManager);
      ChmiAccess.getChmiControllerInstance().setExistingDataReleaseList(DataReleaseTaskHelper.toChmiDataRelease(allDrs));
      ChmiAccess.getChmiControllerInstance().setAccessibleDataReleaseList(choice);
      ChmiDataRelease currentFromBackend = DataReleaseTaskHelper.extractCurrent(currentDr, choice);
      // Nothing to choose means an error: either no accessible data release, or a single one that
      // is the current one and unchanged.
      if (choice.isEmpty()) {
        displayError("Change Data Release", "Cannot change Data Release", "No Data Release found");
        setStatusFinishedError("No Data Release found");
        return;
      } else if (choice.size() == 1
          && currentFromBackend != null && !DataReleaseTaskHelper.drChanged(currentDr, currentFromBackend)) {
        displayError("Change Data Release",
            "Cannot change Data Release",
            "No Data Release available apart from current one");
        setStatusFinishedError("No Data Release available apart from current one");
        return;
      }

      // Otherwise, select a new one with a dialog box
      ChmiDataRelease selected =
          getResponsibleController().selectDataRelease(getContext(), choice, true);

      // If no DR has been selected, cancel the change
      if (selected == null) {
        setStatusCancelled(null);
        return;
      }
      // Check if it is about changing the minor DR of the current data release
      if (currentDr != null
          && DataReleaseTaskHelper.sameId(currentDr, selected)
          && !DataReleaseTaskHelper.drChanged(currentDr, selected)) {
        // Same data release, so keep the minor DR id of the current one
        selected = new ChmiDataRelease(selected, currentDr.getMinorDRId());
      }

      // Notify the controller to perform the change
      IProcedureStatusListener notifiee = new IProcedureStatusListener() {
        // A failed change is reported to the user as an error, but the task status is only set to
        // warning. Any status other than these three leaves the status untouched.
        @Override
        public void procedureCompleted(ProcedureStatus status) {
          // Either change has succeeded, failed or been cancelled
          if (status == ProcedureStatus.SUCCESS) {
            ChmiAccess.getChmiControllerInstance().showDataReleaseInfo();
            setStatusFinishedSuccess(null);
          } else if (status == ProcedureStatus.CANCELLED) {
            displayWarning("Warning", "Data Release Change has been cancelled", "", PromptOptions.OK);
            setStatusCancelled(null);
          } else if(status == ProcedureStatus.FAILURE) {
            displayError("Error", "Data Release Change failed", "");
            setStatusFinishedWarning("Data Release Change failed");
          }
        }
      };
      ChmiAccess.getChmiControllerInstance().setCurrentDataRelease(selected, notifiee);
    } finally {
      synchronized (DataReleaseTaskHelper.drChangeMonitor) {
        DataReleaseTaskHelper.drChangeInProgress = false;
      }
    }
  }
}
