/*
 * Fetches the text of one flight plan in a requested format and displays it through the flight
 * plan data controller. Before the service call, the format is mapped to an integer operation code
 * through a static table.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightPlanDataControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.util.HashMap;
import java.util.Map;

public class GetFlightDataTask extends AbstractTask<FlightPlanDataControllerStub>{

    private final FPServer server;
    private final MessageSummary summary;
    private final FlightPlanFormat format;
    /**
     * Only ADEXP and ICAO formats have entries, mapped to 1 and 3. The table is filled once in the
     * static block and shared by all instances.
     */
    private static final Map<FlightPlanFormat, Integer> formatToOperation = new HashMap<FlightPlanFormat, Integer>();
    static {
        formatToOperation.put(FlightPlanFormat.ADEXPMESSAGE, new Integer(1));
        formatToOperation.put(FlightPlanFormat.ICAOMESSAGE, new Integer(3));
    }
    
    
    public GetFlightDataTask(UsageContext _context,FPServer _server,MessageSummary _summary, FlightPlanFormat _format) {
        super(_context, "Get Flight Plan Data");
        server = _server;
        summary = _summary;
        format = _format;
    }
    
    
    
    /**
     * @see selveria.cfmu.chmi.task.GetFlightDataTask#canBeForgotten()
     */
    public boolean canBeForgotten() {
        return true;
    }



    /**
     *@see selveria.cfmu.chmi.task.GetFlightDataTask#
     *doExecute()
     */
    protected void doExecute() throws Throwable {
        // For example, ICAOMESSAGE yields 3, and any format without an entry yields null.
        Integer operation = formatToOperation.get(format);
        if (operation == null) {
            // An unmapped format fails the task before any remote call is made.
            throw new IllegalArgumentException("Unsupported format: " + format.toString());
        }
        String fplText = CuaServiceProvider.getFlightPlanTextFromSummary(getContextualString(),
                server, 
                summary,
                operation);
        
        // The format is passed along with the text, so the controller gets both.
        getResponsibleController().displayFPtext(fplText, format);

    }



}
