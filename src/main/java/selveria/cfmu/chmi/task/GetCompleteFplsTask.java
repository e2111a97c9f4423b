/*
 * Fetches complete flight plan texts for a batch of message summaries from one server in a single
 * service call, then shows each returned text through the responsible controller as its own
 * complete-FPL message. The constructor takes a snapshot of the summaries into a list owned by the
 * task. doExecute relies on that list's order matching the order of the reply array.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to retrieve complete FPLs.
 */
public class GetCompleteFplsTask<S extends SimpleMessageControllerStub> extends AbstractTask<S> {

    /** The 'server' against which is the request to be run. */
    private final FPServer server;
    /** The list of messages to get the 'complete' FPL for. */
    private final List<MessageSummary> summaries;

    /**
     * Inherited.
     * @param usageContext
     */
    public GetCompleteFplsTask (UsageContext usageContext, FPServer server, List<MessageSummary> summaries) {
        super(usageContext, "Get Flight Plan Data");
        this.server = server;
        // Because the task fills its own list, a caller that later adds or removes entries in its
        // own list does not change the batch this task sends.
        this.summaries = new ArrayList<MessageSummary>();
        for (MessageSummary summary : summaries) {
            this.summaries.add(summary.copy()); // work on copies of the summaries
        }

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
        String[] msgs = CuaServiceProvider.getCompleteFpls(getContextualString(), server, summaries.toArray(new MessageSummary[summaries.size()]));
        // Reply i is paired with summary i, which is only valid when both have the same length. A
        // null reply or a count mismatch aborts the task before any message is displayed.
        if (msgs == null || msgs.length != summaries.size()) {
            throw new Exception("Mismatch between sizes of query and reply");
        }
        for (int i = 0; i < summaries.size(); i++) {
            MessageSummary summary = summaries.get(i);
            // The header joins aircraft id, departure, destination and off-block time with dashes;
            // the off-block date is not included.
            String header = "Complete Flight Plan " +
                    summary.getKeys().getAircId() + 
                    "-" +
                    summary.getKeys().getAdep() +
                    "-" +
                    summary.getKeys().getAdes() +
                    "-" +
                    summary.getKeys().getEobt();

            getResponsibleController().displayMessage(header, msgs[i], SimpleMessageTypeEnum.COMPLETE_FPL);
        }
    }
}
