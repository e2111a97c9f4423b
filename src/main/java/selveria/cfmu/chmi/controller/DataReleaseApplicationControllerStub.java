package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UsageContext;

import java.util.List;

public interface DataReleaseApplicationControllerStub extends ControllerStub {

  void setAccessManager(UsageContext context, DataReleaseAccessManager accessManager);

  void notifyStartProcedureStatus(ProcedureStatus status);

  /**
   * @param change true when the user asked to change the current data release, which is then marked
   * @return the chosen data release, null when nothing is chosen
   */
  ChmiDataRelease selectDataRelease(UsageContext context, List<ChmiDataRelease> choice, boolean change);
}
