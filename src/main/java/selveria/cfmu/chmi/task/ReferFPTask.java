package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

/**
 * Task defining the referring action of a MessageSummary to EFPM
 */
public class ReferFPTask extends AbstractTask<FlightManagementControllerStub> {

	private final FPServer server;
	private final MessageSummary summary;

    /**
     * Constructs the task for manually referring the provided Summary.
     * 
     * @param context
     *            The task's context.
     * @param summary
     *            The summary to refer
     * @param server
     *            The server to refer to
     */
	public ReferFPTask(final UsageContext context, final MessageSummary summary, final FPServer server) {

		super(context, "Refer Flight Plan");
        this.server = server;
        this.summary = summary;
	}

	@Override
	protected void doExecute() throws Throwable {

	    // If the referral throws, no status is set here and the controller is not told.
	    CuaServiceProvider.referEfpm(getContextualString(), server, summary);
        // The status is set to success before the controller is told, so the controller sees a
        // finished task.
        setStatusFinishedSuccess(null);
        getResponsibleController().flightPlanReferred(getId());
	}
}
