/*
 * Fetches the flight plan text for one message summary, always from the IFPS server, and stores it
 * in the flight management controller under this task's id.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

public class GetFplTask extends AbstractTask<FlightManagementControllerStub>{

    private final MessageSummary messageSummary;

    /**
     * @param _context
     */
    public GetFplTask(MessageSummary _messageSummary, UsageContext _context) {
        super(_context, "Fetching Flightplan");
        messageSummary = _messageSummary;
    }
    
    

    /**
     * @see selveria.cfmu.chmi.task.GetFplTask#
     * canBeForgotten()
     */
    public boolean canBeForgotten() {
        return true;
    }



    /**
     * @see selveria.cfmu.chmi.task.GetFplTask#
     * doExecute()
     */
    protected void doExecute() throws Throwable {
        // by default, use the IFPS server.
        try {
            String fpl = CuaServiceProvider.getFpl(getContextualString(), FPServer.IFPS, messageSummary);
            getResponsibleController().setFpl(getId(), fpl);
        }
        catch(ServiceException e) {
            // On a service failure, the controller receives an empty string in place of the plan,
            // the status is set to success, and the error message is shown with no code. Other
            // throwables propagate out of doExecute.
            getResponsibleController().setFpl(getId(), "");
            setStatusFinishedSuccess(null);
            displayError(getName(), e.getMessage(), null);
        }
    }

}
