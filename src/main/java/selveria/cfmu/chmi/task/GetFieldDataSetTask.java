/*
 * Runs a general flight data enquiry through the alternate-routes service and gives the first
 * returned flight to the flight management controller under this task's id. An error carried in
 * the reply and a remote exception both clear the controller's data with null and show an error.
 * They finish with different statuses.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneral;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneralWirLst;
import selveria.cfmu.cua.domain.atfcm.DbrFlightGeneral;

/**
 * Task that gets General Flight Data.
 */
public class GetFieldDataSetTask extends AbstractTask<FlightManagementControllerStub> {

    /** The DBQ enquiry. */
    private final DbqFlightGeneral dbqFlightGeneral;

    /**
     * Constructor.
     * @param usageContext our usage context.
     */
    public GetFieldDataSetTask (DbqFlightGeneral dbqFlightGeneral, UsageContext usageContext) {
        super(usageContext, "Fetching Flight Data");
        this.dbqFlightGeneral = dbqFlightGeneral;
    }

    /**
     * Inherited.
     * @see selveria.cfmu.chmi.task.AbstractTask#doExecute()
     */
    protected void doExecute() throws Throwable {
        try {
            DbqFlightGeneralWirLst cuaQuery = new DbqFlightGeneralWirLst();
            cuaQuery.setDelegate(dbqFlightGeneral);
            DbrFlightGeneral result = CuaServiceProvider.flightAlternateRoutes(getContextualString(), cuaQuery);
            // An error in the reply is reported, and the task is then marked successful.
            if (result.getError() != null) {
                getResponsibleController().setFieldDataSet(getId(), null);
                displayError(getName(), result.getError().getDescription(), String.valueOf(result.getError().getCode()));
                setStatusFinishedSuccess(null);
            } else {
                // Each level is null-checked. When the result set is missing or empty, the
                // controller is not called and no status is set here.
                if (result.getResultset() != null && result.getResultset().getFlights() != null && result.getResultset().getFlights().length > 0) {
                    // Only the first flight is used; any further flights in the result set are
                    // ignored.
                    getResponsibleController().setFieldDataSet(getId(), result.getResultset().getFlights()[0]);
                }
            }
        } catch (RemoteCUAException e) {
            // A remote failure finishes with a warning status instead of success, and shows the
            // exception message with no code.
            getResponsibleController().setFieldDataSet(getId(), null);
            setStatusFinishedWarning(null);
            displayError(getName(), e.getMessage(), null);
        }
    
    
    }

}
