/*
 * Fetches the ignored errors for one flight plan id from the given server. It shows them as a
 * single message through the simple message controller, headed with that plan id.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;

/**
 * Task to retrieve ignored errors.
 */
public class GetIgnoredErrorsTask <S extends SimpleMessageControllerStub> extends AbstractTask<S> {

    /** The 'server' against which is the request to be run. */
    private final FPServer server;
    /** The flight plan to get the ignored errors for. */
    private final String fplId;

    /**
     * Inherited.
     * @param usageContext
     */
    public GetIgnoredErrorsTask (UsageContext usageContext, FPServer server, String fplId) {
        super(usageContext, "Get Ignored Errors Data");
        this.server = server;
        this.fplId = fplId;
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
        String[] errors = CuaServiceProvider.getIgnoredErrors(getContextualString(), server, fplId);
        StringBuffer txt = new StringBuffer();
        // A null or empty reply becomes "(none)", so the displayed body is never empty.
        if (errors == null || errors.length == 0) {
            txt.append("(none)");
        }
        else {
            // Entries are joined with newlines and no trailing newline; for example, ["E1","E2"]
            // becomes "E1\nE2".
            for (int i = 0; i < errors.length; ++i) {
                txt.append(errors[i]);
                if (i < errors.length - 1) {
                    txt.append("\n");
                }
            }
        }
        String header = "Ignored Errors for " + fplId;

        // The message is tagged as IGNORED_ERRORS, so the controller can tell it apart from other
        // simple message types.
        getResponsibleController().displayMessage(header, txt.toString(), SimpleMessageTypeEnum.IGNORED_ERRORS);
   }
}
