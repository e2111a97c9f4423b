package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightPlanHistoryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;

/**
 * Task that gets the original FPL message.
 */
public class GetOriginalFplMessageTask extends AbstractTask<FlightPlanHistoryControllerStub> {
	
	/** The 'server' against which is the request to be run. */
	private final FPServer server;
	
	/** Reference of the flight plan for which the original message is required. */
    private final FplIdentifier fplId;
    
    /**
     * The caller's MessageDetail; doExecute writes the fetched text into it in place and displays
     * nothing itself.
     */
    private final MessageDetail detail;
	
	/**
	 * Inherited.
	 * @param usageContext
	 */
	public GetOriginalFplMessageTask (UsageContext usageContext, FPServer server, FplIdentifier fplId, MessageDetail detail) {
		super(usageContext, "Get Original FPL Message");
		this.server = server;
		this.fplId = fplId;
		this.detail = detail;
	}
	
	
	
	/**
	 * Inherited.
	 * @see selveria.cfmu.chmi.task.AbstractTask#doExecute()
	 */
	protected void doExecute() throws Throwable {
		// This task does not override canBeForgotten, unlike the other tasks here.
		String message = CuaServiceProvider.getOriginalMessage(getContextualString(), server, fplId);
		// Replaces whatever text the detail held with the reply as received.
		detail.setText(message);
	}
}
