/*
 * Manually rejects a flight plan message on a flight plan server after gathering the user's input.
 * The service is first asked whether a reject reason is required and whether the flight is
 * special. If a reason is needed, the controller supplies treatment types. Otherwise the user
 * confirms the reject and, for special flights, also confirms a second warning. The chosen
 * possible route is then set on the message summary, the reject is sent, and the controller gets
 * the returned text.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.PosrteChoice;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;

public class RejectFplTask extends AbstractTask<FlightManagementControllerStub> {

	private final MessageDetail messageDetail;
	private final PosrteChoice posrteChoice;
	private final FPServer server;

    /**
     * Constructs the task for manually rejecting the provided message.
     * 
     * @param context
     *            The task's context.
     * @param messageDetail
     *            The message to reject
     * @param posrteChoice
     *            The possible route to set on the message summary
     * @param server
     *            The server to reject on
     */
	public RejectFplTask(final UsageContext context, final MessageDetail messageDetail, final PosrteChoice posrteChoice, final FPServer server) {

		super(context, "Rejecting Flightplan");
        this.messageDetail = messageDetail;
        this.posrteChoice = posrteChoice;
        this.server = server;
	}
	

	public boolean canBeForgotten() {

        return true;
    }

	@Override
	protected void doExecute() throws Throwable {

		try {
		    // Both queries send the same message text, group id, contextual string and server, and
		    // their answers choose the branch below.
		    boolean requireRejectReason = CuaServiceProvider.isRequireManualRejectReason(messageDetail.getText(),
		            messageDetail.getMessageSummary().getGroupKey().getGroupId(), getContextualString(), server);
		    boolean isSpecialFlight = CuaServiceProvider.isSpecialFlight(messageDetail.getText(),
                    messageDetail.getMessageSummary().getGroupKey().getGroupId(), getContextualString(), server);
	
			if (requireRejectReason) {
			    RejectManualTreatmentType[] types = getResponsibleController().getRejectManualTreatmentTypes(isSpecialFlight);
			    // A null array returns without setting any status or sending the reject; an empty
			    // array still proceeds.
			    if(types == null){
			        return;
			    }
			    messageDetail.setRejectManualTreatment(types);
			} else {
			    // Ask the user to confirm the reject itself
			    if(getResponsibleController().notifyMessage(MessageLevel.QUESTION,
		                "Confirm", "REJECT ?", "",
		                PromptOptions.YES_NO) != PromptChoices.OK){
			        // Any answer other than PromptChoices.OK ends the task here without rejecting.
			        return;
			    }
			    if(isSpecialFlight){ // Propose more adequate warning
	                PromptChoices decision =
	                    displayWarning(" - Reject Service",
	                        "This is a special flight. Reject?", null, PromptOptions.YES_NO);
	                // Only an explicit NO stops here; any other choice continues to the reject.
	                if(PromptChoices.NO == decision){
	                    return;
	                }
	            }
				// When no reason is required, an empty treatment array is stored rather than null.
				messageDetail.setRejectManualTreatment(new RejectManualTreatmentType[0]);
			}
			// now set selectedPosrte
			messageDetail.getMessageSummary().setPossibleRoute(posrteChoice);
			String msg = CuaServiceProvider.rejectEfpm(getContextualString(), server, messageDetail);
	
	        setStatusFinishedSuccess(null);
	        getResponsibleController().flightPlanRejected(getId(), msg);
	    } catch (ServiceException e) {
            setStatusFinishedSuccess(null);
            displayError(getName(), e.getMessage(), null);
        }
	}
}
