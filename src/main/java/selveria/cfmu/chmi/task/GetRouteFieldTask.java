/*
 * Asks the route field service for route text, using the summary's EFPM id and group id together
 * with the given message text. The result is handed to the flight management controller under this
 * task's id.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

public class GetRouteFieldTask extends AbstractTask<FlightManagementControllerStub> {

	private final FPServer server;
	private final MessageSummary messageSummary;
	private final String messageText;

	public GetRouteFieldTask(FPServer _server, MessageSummary _messageSummary, String _messageText, UsageContext _context){
		super(_context,"Getting Route Field");
		server = _server;
		messageSummary = _messageSummary;
		messageText = _messageText;
	}
	
	 public boolean canBeForgotten() {
	        return true;
	    }
	
	protected void doExecute() throws Throwable {
		String efpmId = messageSummary.getEfpmId();
		// getGroupKey() is dereferenced directly, so the summary must carry a group key.
		String plotId = messageSummary.getGroupKey().getGroupId();
		String route = CuaServiceProvider.getRouteField(getContextualString(), server, efpmId, plotId, messageText);
		getResponsibleController().setRouteField(getId(), route);
	}

}
