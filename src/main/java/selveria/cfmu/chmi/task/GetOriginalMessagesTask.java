package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightPlanOriginalMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.OriginalMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Task that gets original messages.
 */
public class GetOriginalMessagesTask extends AbstractTask<FlightPlanOriginalMessageControllerStub> {
	
	/** The 'server' against which is the request to be run. */
	private final FPServer server;
	
	/** Reference of the flight plan for which the original messages are required. */
    private final String ifplId;
	
	/**
	 * Inherited.
	 * @param usageContext
	 */
	public GetOriginalMessagesTask (UsageContext usageContext, FPServer server, String ifplId) {
		super(usageContext, "Get Original Messages");
		this.server = server;
		this.ifplId = ifplId;
	}
	
	
	
	/**
	 * Inherited.
	 * @see selveria.cfmu.chmi.task.AbstractTask#canBeForgotten()
	 */
	public boolean canBeForgotten() {
		return true;
	}

	
	
	/**
	 * Inherited.
	 * @see selveria.cfmu.chmi.task.AbstractTask#doExecute()
	 */
	protected void doExecute() throws Throwable {
		// An empty reply ends up as an empty list.
		OriginalMessage[] msgs = CuaServiceProvider.getOriginalMessages(getContextualString(), server, ifplId);
		// Copied into a list because displayOriginalMessages takes a List, not an array.
		List<OriginalMessage> list = new ArrayList<OriginalMessage>();
		for (OriginalMessage msg : msgs) {
			list.add(msg);
		}
		getResponsibleController().displayOriginalMessages(list);
	}
}
