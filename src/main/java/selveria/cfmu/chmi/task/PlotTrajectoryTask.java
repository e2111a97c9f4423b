/*
 * Plots a flight's trajectory on the map as one profile list and reports the plotted list to the
 * responsible controller. The data release is first selected for the trajectory's data release id.
 * If there is no current data release, the task shows an error and ends before any plotting.
 * Otherwise the plotting sits in a finally block, so it runs after the selection whatever the
 * outcome, including a cancel or an invalid-release notice.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.MapComponent;

public class PlotTrajectoryTask<S extends PlotControllerStub> extends AbstractTask<S> {
	
	private final TrajectoryAdapter trajectory ;
	private final MapApplicationControllerStub mapStub;
	
	public PlotTrajectoryTask(final UsageContext context, IProfileListProxy previousPlot, TrajectoryAdapter trajectory, MapApplicationControllerStub mapStub) {
		super(context, "List Profile");
		this.trajectory = trajectory;
		this.mapStub = mapStub;
	}
	
	@Override
	protected void doExecute() throws Throwable {

		if (ChmiAccess.getChmiControllerInstance().getCurrentDataRelease() == null) {
			displayError("Error", "Data Release Component Not Available!", "");
			setStatusFinishedError(null);
			return;
		}	
		
		// Checking mandatory DR selection			
		try {
			// The switch only reacts to CANCELLED and FAILURE; any other outcome leaves the status
			// untouched here.
			switch (DataReleaseTaskHelper.selectRightDataRelease(trajectory.getDataReleaseId())) {
			case CANCELLED:
				setStatusCancelled(null);
				return;
			case FAILURE:
				setStatusFinishedError(null);
				break;
			default:
			}
		} catch (InvalidDataReleaseException dataReleaseExc) {
			displayInfo("Data Release", dataReleaseExc.getMessage(), null, PromptOptions.OK);
			return;
		} finally {
	        MapComponent mapComponent = mapStub.getMapComponent(getContext());
	        String flightId = trajectory.getIfplId();
	        IProfile trajElements = trajectory.getTrajectoryElements();
	        // to ensure no duplication with same timings
	        IProfileListProxy mapFlightTrajectory = mapComponent.getProfileFactory().createProfileListProxy(flightId);
	        mapFlightTrajectory.add(trajElements);
	        // Removing a profile already shown for this list before plotting keeps the map from
	        // showing the same trajectory twice.
	        if (mapComponent.isProfileDisplayed(mapFlightTrajectory)){
	        	mapComponent.removeProfile(mapFlightTrajectory);
	        }
	        mapComponent.plotProfile(mapFlightTrajectory, 1);
			getResponsibleController().plotCompleted(mapFlightTrajectory);
		}
	}
}
