/*
 * Retrieves the history of one flight plan from the given server and passes it to the history
 * controller. The key comes from the summary: a non-blank IFPL id takes precedence over the EFPM
 * id.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightPlanHistoryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

public class GetFPHistoryTask extends AbstractTask<FlightPlanHistoryControllerStub>{

    private final FPServer server;
    private final MessageSummary summary;

    
    public GetFPHistoryTask(UsageContext _context,FPServer _server,MessageSummary _summary) {
        super(_context, "Get Flight Plan History");
        server = _server;
        summary = _summary;
    }
    
    
    
    /**
     * @see GetFPHistoryTask#canBeForgotten()
     */
    public boolean canBeForgotten() {
        return true;
    }



    /**
     *@see selveria.cfmu.chmi.task.GetFPHistoryTask#
     *doExecute()
     */
    protected void doExecute() throws Throwable {
    	FplHistory history = null;
    	//case for flight plan
    	if (summary.getIFplId()!=null && summary.getIFplId().trim().length()> 0){
    	  // History is requested in ADEXP message format.
    	  history = CuaServiceProvider.getFplHistoryForFpd(getContextualString(), server,summary.getIFplId(),FlightPlanFormat.ADEXPMESSAGE,"");
    	}
    	else if (summary.getEfpmId()!=null){//flight message
    		history = CuaServiceProvider.getFplHistoryForEfpm(getContextualString(),server, summary.getEfpmId());
    	}
        // When neither id is present, history stays null and null is still handed to the
        // controller.
        getResponsibleController().displayFPHistory(history);

    }

}
