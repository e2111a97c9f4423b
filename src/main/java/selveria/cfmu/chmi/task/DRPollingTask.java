package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.controller.DataReleaseApplicationControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.env.process.DRs;

import java.util.List;

/**
 * This task is responsible for querying the server in order to update the current data release(s). Upon update, the
 * change data release procedure is run.
 * 
 * 
 */
public class DRPollingTask extends AbstractTask<DataReleaseApplicationControllerStub> {

  private boolean cancel = false;
  /**
   * -1 marks that no round has run yet, so the first query waits one full period from the start of
   * execution.
   */
  private long lastExecution = -1;
  private final Object waitMonitor = new Object();
  private final DataReleaseAccessManager accessManager;
  private final long period;
  
  public DRPollingTask(UsageContext uc, DataReleaseAccessManager accessManager, long period) {
    super(uc, "Poll data release");
    // The period must be at least 1 ms.
    if (period <= 0) {
      throw new IllegalArgumentException("Period cannot be less than 1 msec");
    }
    this.period = period;
    this.accessManager = accessManager;
  }
  @Override
  protected boolean attemptCancel() {
    // notifyAll wakes the timed wait, so cancelling takes effect without waiting out the period.
    // The method always returns true.
    cancel = true;
    synchronized (waitMonitor) {
      waitMonitor.notifyAll();
    }
    return cancel;
  }

  @Override
  protected void doExecute() throws ServiceException, Throwable {
        
    while(!cancel) {
      // Ensure we wait properly
      if (lastExecution < 0) {
        lastExecution = System.currentTimeMillis();
      }
      // The remaining time is rechecked after every wakeup, so spurious wakeups and swallowed
      // interrupts do not shorten the period.
      while (!cancel && System.currentTimeMillis() < (lastExecution + period)) {
        try {
          synchronized (waitMonitor) {
            // at least 1 ms: the clock may reach the end of the period after the check above
            waitMonitor.wait(Math.max(1, lastExecution + period - System.currentTimeMillis()));
          }
        } catch (InterruptedException e) {
          // Interrupted
        }
      }
      // If cancelled, leave the loop
      if (cancel) {
        // continue returns to the outer loop condition, which exits once cancel is set.
        continue;
      }

      // Skip this round while a data release change is in progress
      DRs allDrs = null;
      // While a change is in progress this round is skipped. Resetting lastExecution makes the
      // next attempt a full period later.
      synchronized (DataReleaseTaskHelper.drChangeMonitor) {
        if (DataReleaseTaskHelper.drChangeInProgress) {
          lastExecution = System.currentTimeMillis();
          continue;
        }
      }

      try {
        // Get all the data releases
        allDrs = CuaServiceProvider.retrieveAllDataReleases(getContextualString());
      } catch (ServiceException e) {
        displayError("Data Release Update Polling", "Unable to retrieve Data Releases", e.getMessage());
        lastExecution = System.currentTimeMillis();
        continue;
      }

      // Otherwise, it is ok to push the updated list to the chmi controller
      List<ChmiDataRelease> choice = DataReleaseTaskHelper.filterByProfile(allDrs, accessManager);
      ChmiAccess.getChmiControllerInstance().setExistingDataReleaseList(DataReleaseTaskHelper.toChmiDataRelease(allDrs));
      ChmiAccess.getChmiControllerInstance().setAccessibleDataReleaseList(choice);

      // We compare the current drs with the results from the CUA
      ChmiDataRelease currentDr = ChmiAccess.getChmiControllerInstance().getCurrentDataRelease();

      // Identify if cancelled in the mean time
      if (cancel) {
        continue;
      }

      ChmiDataRelease currentDrUpdate = DataReleaseTaskHelper.extractCurrent(currentDr, choice);
      // Handle no change
      if (choice.isEmpty()) {
        lastExecution = System.currentTimeMillis();
        continue;
      } else if ((currentDrUpdate != null) && !DataReleaseTaskHelper.drChanged(currentDr, currentDrUpdate)) {
        lastExecution = System.currentTimeMillis();
        continue;
      } else if ((currentDrUpdate != null) && !accessManager.hasAccessToEnvProcess()) {
        // Without access to env process the change happens without asking the user
        synchronized (DataReleaseTaskHelper.drChangeMonitor) {
          if (DataReleaseTaskHelper.drChangeInProgress) {
            lastExecution = System.currentTimeMillis();
            continue;
          }
          DataReleaseTaskHelper.drChangeInProgress = true;
        }
        // Still not cancelled in the meantime
        if (!cancel) {
          ChmiAccess.getChmiControllerInstance().setCurrentDataRelease(currentDrUpdate, null);
          lastExecution = System.currentTimeMillis();
        }
        synchronized (DataReleaseTaskHelper.drChangeMonitor) {
          DataReleaseTaskHelper.drChangeInProgress = false;
        }
        continue;
      }

      // Now 'switch on' DR change mutex and perform the change
      synchronized (DataReleaseTaskHelper.drChangeMonitor) {
        if (DataReleaseTaskHelper.drChangeInProgress) {
          lastExecution = System.currentTimeMillis();
          continue;
        }
        DataReleaseTaskHelper.drChangeInProgress = true;
      }
      // Still not cancelled in the meantime
      if (!cancel) {
        // Choice is done in dialog block here
        ChmiDataRelease dr = getResponsibleController().selectDataRelease(getContext(), choice, false);
        lastExecution = System.currentTimeMillis();
        ChmiAccess.getChmiControllerInstance().setCurrentDataRelease(dr, null);
      }
      synchronized (DataReleaseTaskHelper.drChangeMonitor) {
        DataReleaseTaskHelper.drChangeInProgress = false;
      }
    }

    // The loop only ends normally through cancel, so a normal exit always finishes as cancelled.
    setStatusCancelled(null);
  }
}
