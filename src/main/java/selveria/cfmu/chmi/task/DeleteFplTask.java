/*
 * Deletes a flight plan through CuaServiceProvider, choosing one of three delete calls from the
 * message summary. When the call returns, the task is marked finished and the responsible
 * controller is told of the deletion with this task's id. A ServiceException also marks it
 * finished but only shows the error under the task name, with no controller notification.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import org.apache.commons.lang.StringUtils;

public class DeleteFplTask extends AbstractTask<FlightManagementControllerStub> {

    private final MessageSummary messageSummary;
    private final FPServer server;

    public DeleteFplTask(UsageContext context, MessageSummary messageSummary, FPServer server) {
        super(context, "Deleting Flightplan");
        this.messageSummary = messageSummary;
        this.server = server;
    }

    @Override
    public boolean canBeForgotten() {
        return true;
    }

    /**
     * A summary counts as an EFPM when its IFPL id is null or empty; any non-empty IFPL id routes
     * the delete to deleteFpd.
     */
    private static boolean isEfpm(MessageSummary messageSummary) {
        return StringUtils.isEmpty(messageSummary.getIFplId());
    }

    @Override
    protected void doExecute() throws Throwable {
        try {
            if (!isEfpm(messageSummary)) {
                CuaServiceProvider.deleteFpd(getContextualString(), server, messageSummary);
            } else {
                // An EFPM with a group id is removed from its group rather than deleted alone.
                if (messageSummary.getGroupKey().getGroupId() != null) {
                    CuaServiceProvider.deleteEfpmFromGroup(getContextualString(), server, messageSummary);
                } else {
                    CuaServiceProvider.deleteEfpm(getContextualString(), server, messageSummary);
                }
            }
            setStatusFinishedSuccess(null);
            getResponsibleController().flightPlanDeleted(getId());
        } catch (ServiceException e) {
            setStatusFinishedSuccess(null);
            displayError(getName(), e.getMessage(), null);
        }
    }
}
