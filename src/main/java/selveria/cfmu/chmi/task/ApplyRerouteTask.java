/*
 * Applies an airline-operator reroute through the CUA service and hands the outcome to the flight
 * management controller under this task's id. The boolean given to the constructor picks between
 * the file variant and the plain variant of the call, and both wrap the same reroute query as a
 * delegate.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.atfcm.DbqAoReroute;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteApp;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteAppFile;
import selveria.cfmu.cua.domain.atfcm.DbrAoReroute;

/**
 * Task which applies a reroute for a flight
 * 
 */
public class ApplyRerouteTask extends AbstractTask<FlightManagementControllerStub> {

  private final DbqAoReroute dbqAoReroute;
  /**
   * When true, doExecute calls applyFileReroute; when false, it calls applyReroute.
   */
  private final boolean file;
  
  public ApplyRerouteTask(DbqAoReroute dbqAoReroute, boolean file, UsageContext context) {
    super(context, "Applying Reroute");
    this.dbqAoReroute = dbqAoReroute;
    this.file = file;
  }

  @Override
  public boolean canBeForgotten() {
    return true;
  }
        
  @Override
  protected void doExecute() throws Throwable {
    DbrAoReroute result;
    if( file ) {
      DbqAoRerouteAppFile cuaQuery = new DbqAoRerouteAppFile();
      cuaQuery.setDelegate(dbqAoReroute);
      result = CuaServiceProvider.applyFileReroute(getContextualString(), cuaQuery);
    } else {
      DbqAoRerouteApp cuaQuery = new DbqAoRerouteApp();
      cuaQuery.setDelegate(dbqAoReroute);
      result = CuaServiceProvider.applyReroute(getContextualString(), cuaQuery);
    }
    // If the reply carries an error, the error is shown and the controller receives null for this
    // task id. Otherwise the controller receives the full reply.
    if (result.getError() != null) {
      setStatusFinishedSuccess(null);
      displayError(getName(), String.valueOf(result.getError().getCode()), result.getError().getDescription());
      getResponsibleController().setDbrAoReroute(getId(), null);
    } else {
      getResponsibleController().setDbrAoReroute(getId(), result);
    }
  }
}
