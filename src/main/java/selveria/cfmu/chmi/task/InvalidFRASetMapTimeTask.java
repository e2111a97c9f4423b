/*
 * Loads the calculated trajectory for a message. It then moves the map to the entry time of the
 * first violating restriction whose reference matches the selected text, and refreshes the map.
 * The user first picks a data release through the helper, and a cancellation there ends the task
 * as cancelled. A service failure marks the task as errored, but execution still continues into
 * the no-data branch.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;
import selveria.cfmu.cua.domain.flight.shared.ProfileRestriction;
import selveria.cfmu.cua.domain.flight.shared.RestrictionEventType;

import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * Task that retrieves the profile and sets the map at the time where the selected
 * restriction is violated.
 */
public class InvalidFRASetMapTimeTask<S extends ControllerStub> extends AbstractTask<S>{

    private final MessageDetail msg;
    private final String selectedText;
    private final FPServer fpServer;
    private final MapApplicationControllerStub mapStub;
    private final UserDataReleaseSupplier userDataReleaseSupplier;

    /**
     * Default Constructor.
     */
    public InvalidFRASetMapTimeTask(UsageContext _context,FPServer _server,
            MessageDetail _msg, String _selectedText, MapApplicationControllerStub _mapStub, UserDataReleaseSupplier _userDataReleaseSupplier ) {
        super(_context, "List Profile");
        fpServer = _server;
        msg = _msg;
        selectedText = _selectedText;
        mapStub = _mapStub;
        this.userDataReleaseSupplier = _userDataReleaseSupplier;
    }

    /**
     * @see selveria.cfmu.chmi.task.InvalidFRASetMapTimeTask#doExecute()
     */
    protected void doExecute() throws Throwable {
        displayMessage("Retrieving Profiling Data... Please Wait.");
        CalculatedTrajectory profiles = null;
        try {
            // The mutable flag lets the helper report a user cancellation in addition to returning
            // the chosen release.
            MutableBoolean cancel = new MutableBoolean(false);
            ChmiDataRelease chmiDataRelease = DataReleaseTaskHelper.getUserDataReleaseSelection(getResponsibleController(), userDataReleaseSupplier, msg, cancel);
            if (cancel.booleanValue()) {
                // User cancelled
                setStatusCancelled(null);
                return;
            }
            // If no release is selected, null is passed on as the data release.
            String dataRelease = (chmiDataRelease == null ? null : chmiDataRelease.extractNonTemporalId());
            profiles = FplTaskHelper.getProfiles(getContextualString(), fpServer, msg, dataRelease);
            
        } catch (ServiceException ex) {
            // The method does not return here, so profiles stays null and the else branch below
            // also shows "No Data Returned!".
            setStatusFinishedError(ex.getMessage()); // Drop out with error
        }

        if (profiles != null) {
            displayMessage("Profiling Data Retrieved Successfully.");
            
            MapComponent mapComponent = mapStub.getMapComponent(getContext());
            for (ProfileRestriction restriction : profiles.getRestrictionProfile()) {
                DateTime restrictionTime = null;
                // The reference is split on underscores and its second token is compared. For
                // example, "R_ABC_1" gives ["R","ABC","1"], which matches the selected text "ABC".
                // A reference with no underscore is skipped.
                String[] dataArray = restriction.getRestrictionReference().split("_");
                if (dataArray.length > 1 && dataArray[1].equals(selectedText)) {
                    // Only a violating event moves the map, and the loop stops at the first match.
                    // If nothing matches, the map time is left unchanged.
                    if (restriction.getEventType() == RestrictionEventType.RetViolating) {
                        restrictionTime = DateHelper.createDateTime(restriction.getEntryTime().getTime());
                        mapComponent.setTime(restrictionTime, null);
                        break;
                    }
                }
            }
            // The map is refreshed after the loop whether or not its time was changed.
            mapComponent.refreshMap();
        } else {
            displayMessage("No Data Returned!");
        }

    }


}
