/*
 * Ends the edit of flight plan fpdId on the given server with one CuaServiceProvider call.
 * doExecute sets no status itself, so any exception from that call propagates out of doExecute
 * unhandled.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;

public class EndFpdEditTask<S extends ControllerStub> extends AbstractTask<S> {

    private final FPServer server;
    private final String fpdId;

    public EndFpdEditTask(UsageContext context, String fpdId, FPServer server) {
        super(context, "End Fpd Edit");
        this.server = server;
        this.fpdId = fpdId;
    }

    @Override
    public boolean canBeForgotten() {
        return true;
    }

    @Override
    protected void doExecute() throws Throwable {
        CuaServiceProvider.endFpdEdit(getContextualString(), server, fpdId);
    }
}
