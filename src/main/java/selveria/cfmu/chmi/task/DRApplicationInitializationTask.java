/*
 * Works out which data releases the current profile may use and picks the initial one. Twelve
 * permission flags, one per operational or prevalidation release type, plus the change and env
 * process rights, build a DataReleaseAccessManager that is handed to the controller first. The
 * task then fetches all releases, filters them with that manager, publishes both lists to the CHMI
 * controller and sets the initial release, asking the user only when no automatic rule decides. It
 * finishes by reporting a procedure status to the controller.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.access.Profile;
import selveria.cfmu.chmi.controller.DataReleaseApplicationControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.process.DRs;

import java.util.ArrayList;
import java.util.List;

/**
 * This task is responsible for interrogating the DR service to identify which
 * data release(s) can be used and to potentially perform a choice with the
 * user if more than one is reachable.
 * 
 * 
 */
public class DRApplicationInitializationTask extends AbstractTask<DataReleaseApplicationControllerStub> {

  private final Profile profile;
  
  public DRApplicationInitializationTask(UsageContext uc, Profile profile) {
    super(uc, "Data Release Initialization");
    this.profile = profile;
  }

  @Override
  protected void doExecute() throws ServiceException, Throwable {

    boolean allowOpOps = profile.hasPermissionTo("datarel.operat.ops");
    boolean allowOpPreops = profile.hasPermissionTo("datarel.operat.preops");
    boolean allowOpPrep = profile.hasPermissionTo("datarel.operat.prep");
    boolean allowOpVal = profile.hasPermissionTo("datarel.operat.val");
    boolean allowOpCfmuVal = profile.hasPermissionTo("datarel.operat.cfmuval");
    boolean allowOpArch = profile.hasPermissionTo("datarel.operat.archive");
    boolean allowPrvOps = profile.hasPermissionTo("datarel.preval.ops");
    boolean allowPrvPreops = profile.hasPermissionTo("datarel.preval.preops");
    boolean allowPrvPrep = profile.hasPermissionTo("datarel.preval.prep");
    boolean allowPrvVal = profile.hasPermissionTo("datarel.preval.val");
    boolean allowPrvCfmuVal = profile.hasPermissionTo("datarel.preval.cfmuval");
    boolean allowPrvArch = profile.hasPermissionTo("datarel.preval.archive");
    boolean canChangeDataRelease = profile.hasPermissionTo("datarel.change");
    // allowDr is true when at least one of the twelve release-type permissions is granted.
    // datarel.change and env.Process do not count toward it.
    boolean allowDr = allowOpOps || allowOpPreops || allowOpPrep || allowOpVal || allowOpCfmuVal || allowOpArch ||
        allowPrvOps || allowPrvPreops || allowPrvPrep || allowPrvVal || allowPrvCfmuVal || allowPrvArch;
    boolean hasAccessToEnvProcess = profile.hasPermissionTo("env.Process");

    DataReleaseAccessManager accessManager =
        new DataReleaseAccessManager(allowDr, allowOpOps, allowOpPreops, allowOpPrep, allowOpVal,
            allowOpCfmuVal, allowOpArch, allowPrvOps, allowPrvPreops, allowPrvPrep, allowPrvVal,
            allowPrvCfmuVal, allowPrvArch, canChangeDataRelease,hasAccessToEnvProcess);

    // Set before the access check, so the controller holds the manager even when initialisation is
    // cancelled just below.
    getResponsibleController().setAccessManager(getContext(), accessManager);

    // If not access to any of the DR then just cancel the initialisation status.
    if (!accessManager.hasAccessToDR()) {
      // Without any release access, CANCELLED is reported and no releases are fetched.
      getResponsibleController().notifyStartProcedureStatus(ProcedureStatus.CANCELLED);
      return;
    }

    // Get the data releases
    DRs allDrs = null;
    // A service failure is shown to the user and then treated like an empty accessible list,
    // rather than ending the task.
    boolean serviceUnavailable = false;
    try {
      allDrs = CuaServiceProvider.retrieveAllDataReleases(getContextualString());
    } catch (ServiceException e) {
      displayError("Data Release Service Error", e.getMessage(), "");
      serviceUnavailable = true;
    }

    // Filter according to the profile
    List<ChmiDataRelease> choice = serviceUnavailable ? new ArrayList<ChmiDataRelease>() : DataReleaseTaskHelper
        .filterByProfile(allDrs, accessManager);
    ChmiAccess.getChmiControllerInstance().setExistingDataReleaseList(DataReleaseTaskHelper.toChmiDataRelease(allDrs));
    ChmiAccess.getChmiControllerInstance().setAccessibleDataReleaseList(choice);

    // Find the operational data release
    ChmiDataRelease ops = null;
    // Takes the first accessible release of MAJOR kind whose release status is OPS. It is used
    // only when more than one release remains.
    for (ChmiDataRelease dr : choice) {
      if ((dr.getKind() == DataReleaseKind.MAJOR) && (dr.getMdr().getReleaseStatus() == DataReleaseType.OPS)) {
        ops = dr;
        break;
      }
    }

    // Some processing for errors
    if (serviceUnavailable) {
      ChmiAccess.getChmiControllerInstance().setInitialDataRelease(null);
    } else if (choice.isEmpty()) {
      // No data release is accessible with this profile
      ChmiAccess.getChmiControllerInstance().setInitialDataRelease(null);
      displayError("Data Release service", "No Data Release available", "");
    } else if (choice.size() == 1) {
      // Exactly one accessible release is taken directly. With several, the OPS major release is
      // taken when the profile may change releases; otherwise the user chooses. For example, two
      // releases with one OPS major and datarel.change granted gives the OPS one with no dialog.
      ChmiAccess.getChmiControllerInstance().setInitialDataRelease(choice.get(0));
    } else if (accessManager.canChangeDataRelease() && (ops != null)) {
      ChmiAccess.getChmiControllerInstance().setInitialDataRelease(ops);
    } else {
      // The dialog's return value is set as the initial release without further checks.
      ChmiDataRelease dr = getResponsibleController().selectDataRelease(getContext(), choice, false);
      ChmiAccess.getChmiControllerInstance().setInitialDataRelease(dr);
    }

    // Notify the controller of the state
    getResponsibleController().notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
  }

  @Override
  public boolean canBeForgotten() {
    return true;
  }
}
