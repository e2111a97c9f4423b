/*
 * Fetches the message detail for one summary from the IFPS server and passes it to the flight
 * management controller under this task's id.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

public class GetMessageTask extends AbstractTask<FlightManagementControllerStub>{

    private final MessageSummary messageSummary;

    /**
     * @param _context
     */
    public GetMessageTask(MessageSummary _messageSummary, UsageContext _context) {
        super(_context, "Fetching Message");
        messageSummary = _messageSummary;
    }
    
    /**
     * @see selveria.cfmu.chmi.task.AbstractTask#
     * canBeForgotten()
     */
    public boolean canBeForgotten() {
        return true;
    }



    /**
     * @see selveria.cfmu.chmi.task.AbstractTask#
     * doExecute()
     */
    protected void doExecute() throws Throwable {
        // by default, use the IFPS server.
        try {
            MessageDetail messageDetail = CuaServiceProvider.getEfpm(getContextualString(), FPServer.IFPS, messageSummary);
            getResponsibleController().setMessageDetail(getId(), messageDetail);
        }
        catch(ServiceException e) {
        	// On a service failure, the controller receives null, the status is set to success,
        	// and the error message is shown with no code. Other throwables propagate out of
        	// doExecute.
        	getResponsibleController().setMessageDetail(getId(), null);
            setStatusFinishedSuccess(null);
            displayError(getName(), e.getMessage(), null);
        }
    }

}
