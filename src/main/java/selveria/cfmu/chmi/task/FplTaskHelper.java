package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.IfpsIdKind;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

/**
 * It is used in several places: just here to reuse/centralised code.
 */
public class FplTaskHelper {

	/**
	 * Chooses the profile lookup from the message's group id: a null or blank group id means the
	 * plan is still keyed by its fpd key. dataRelease is passed on unchanged.
	 */
	public static CalculatedTrajectory getProfiles(String _requestId,FPServer server,MessageDetail _messageDetail, String dataRelease) throws ServiceException{
		String efpmId  = _messageDetail.getMessageSummary().getGroupKey().getGroupId();
		// Whitespace-only ids count as missing, the same as null.
		if (efpmId==null || efpmId.trim().length()==0){
			//the flight plan is still an ifpd: we need to use the ifpd key..
			String ifpdKey = _messageDetail.getFpdKey();
			// With neither a group id nor an fpd key there is nothing to look the profile up by,
			// so the caller gets a ServiceException.
			if (ifpdKey==null){
				throw new ServiceException("Cannot plot/list profile in its current state.");
			}
			else{
				return CuaServiceProvider.getProfilesForFpd(_requestId, server, ifpdKey, dataRelease);
			}
		}
		else{
		// ... and if it has been converted to an efpm: then we need to use its efpm id.
			return CuaServiceProvider.getProfilesForEfpm(_requestId, server, efpmId, dataRelease);
		}
	}
	
	
	/**
	 * Unlike the overload above, the id kind comes from FlightUtil.isEfpm, the plan status is
	 * passed and no data release is given.
	 */
	public static CalculatedTrajectory getProfiles(String _requestId,FPServer server, MessageSummary _summary) throws ServiceException{
		IfpsIdKind idKind;
		String id;
		if(FlightUtil.isEfpm(_summary))
        {
			id = _summary.getEfpmId(); 
			idKind = IfpsIdKind.EfpmId; 
        }
		else
        {
			id = _summary.getIFplId(); 
			idKind = IfpsIdKind.FpdId; 
        }
		FlightPlanStatus status = _summary.getStatus();
		return CuaServiceProvider.getProfiles(_requestId, server, id, idKind, status);
	}


	/**
	 * Builds "aircId-adep-ades-eobd-eobt"; a null key shows as "null" through string
	 * concatenation.
	 */
	public static String getMessageForProfilingWindow(MessageSummary aMessage)
	{
		final String separator = "-";
		
				return (aMessage.getKeys().getAircId() + separator +
						aMessage.getKeys().getAdep() + separator +
						aMessage.getKeys().getAdes() + separator +
						aMessage.getKeys().getEobd() + separator +
						aMessage.getKeys().getEobt());
				
	}

}
