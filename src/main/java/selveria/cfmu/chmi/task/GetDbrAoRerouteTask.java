/*
 * Wraps an AO reroute enquiry in a try query and sends it to the reroute service. It then either
 * reports the error carried in the reply or hands the reply to the flight management controller,
 * keyed by this task's id. The clear-message flag is only stored and exposed for callers to read.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.atfcm.DbqAoReroute;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteTry;
import selveria.cfmu.cua.domain.atfcm.DbrAoReroute;

/**
 * Task that tries an AO reroute.
 */
public class GetDbrAoRerouteTask extends AbstractTask<FlightManagementControllerStub> {

    /** The DBQ enquiry. */
    private final DbqAoReroute dbqAoReroute;
    /**
     * Set once from the constructor argument; in this class it is read only by the clearMessage()
     * accessor.
     */
    private final boolean clearMessage;
    /**
     * Constructor.
     * @param usageContext our usage context.
     */
    public GetDbrAoRerouteTask (DbqAoReroute dbqAoReroute, UsageContext usageContext, String aoMessageName, boolean aoClearMessage) {
        super(usageContext, aoMessageName);
        this.dbqAoReroute = dbqAoReroute;
        this.clearMessage = aoClearMessage;
        
    }

    public boolean clearMessage(){
    	return clearMessage;
    }
    
    /**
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
        DbqAoRerouteTry cuaQuery = new DbqAoRerouteTry();
        cuaQuery.setDelegate(dbqAoReroute);

        DbrAoReroute result = CuaServiceProvider.tryReroute(getContextualString(), cuaQuery);
        // Success is set before the reply's error is checked, so a reply carrying an error still
        // finishes as success, with the error only reported through displayError.
        setStatusFinishedSuccess(null);
        if (result.getError() != null) {
            displayError(getName(), String.valueOf(result.getError().getCode()), result.getError().getDescription());
        } else {
           getResponsibleController().setDbrAoReroute(getId(), result);
        
        }
    }
}
