/*
 * Fetches computed trajectories for a set of proposed routes and draws them on the map. doExecute
 * first asks CuaServiceProvider for flight plan messages when an FPServer is given, then requests
 * one CalculatedTrajectory per field15 entry and passes those messages along. If at least one
 * trajectory comes back, each one is checked through DataReleaseTaskHelper and turned into map
 * profile elements through TrajectoryAdapterHelper, using the route identifier, colour and length
 * at the same index. Otherwise only a message is shown.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.format.StdRouteIdFormat;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.flight.util.TrajectoryAdapterHelper;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.awt.Color;

public class PlotProposedRouteProfileTask<S extends ControllerStub> extends AbstractTask<S> {

    /**
     * Parallel per-route arrays: entry i of stdRouteIds, field15s, lengths and colours describe
     * one route, and doExecute indexes all four by positions in field15s, so the other three must
     * be at least as long.
     */
    private StdRouteId[] stdRouteIds; 
    private String[] field15s;
    private int[] lengths;
    private PreferenceKey<Color>[] colours;
    private final FPServer fpServer;
    private final MapApplicationControllerStub mapStub;
    private final PreferenceKey<String> nmDescriptionPropertyName;
    private final PreferenceKey<Color> aoColorPropertyName;
    private final PreferenceKey<String> aoDescriptionPropertyName;
    private final String messageText;
    private final MessageSummary summary;
    private final String fpdKey;
    
    public PlotProposedRouteProfileTask(UsageContext context,   FPServer fpServer, StdRouteId[] stdRouteIds,
            String[] field15s, int[] lengths, PreferenceKey<Color>[] colours, String messageText,
            PreferenceKey<Color> aoColorPropertyName, PreferenceKey<String> descriptionPropertyName,
            PreferenceKey<String> orgDescriptionPropertyName, MapApplicationControllerStub mapStub,
            MessageSummary summary, String fpdKey) {
        
        super(context,"Plot Proposed Routes");
        
        this.stdRouteIds = stdRouteIds;
        this.field15s = field15s;
        this.lengths = lengths;
        this.colours = colours;
        this.fpServer = fpServer;
        this.mapStub = mapStub;
        this.nmDescriptionPropertyName = descriptionPropertyName;
        this.aoColorPropertyName = aoColorPropertyName;
        this.aoDescriptionPropertyName = orgDescriptionPropertyName; 
        this.messageText = messageText  ;
        // A null summary stays null; otherwise the task keeps the result of summary.copy() rather
        // than the caller's object.
        this.summary  =   summary != null ?  summary.copy() : null;
        // A null fpdKey is stored as an empty string, so doExecute never passes null for it.
        this.fpdKey = fpdKey  != null ? fpdKey : "" ;
    }



    protected void doExecute() throws Throwable {
        this.displayMessage("Retrieving Profiling Data... Please Wait.");
        String messages  = null;
        // Without an FPServer no messages are fetched, and plotRoute receives null for them.
        if (fpServer!= null){
            messages =  CuaServiceProvider.getFplFromEfpm (this.getContextualString(), fpServer, summary, fpdKey,messageText);
        }

        // profiles[i] belongs to field15s[i], and a null entry is skipped later; found turns true
        // once any entry is non-null, e.g. results [null, t, null] still plot the middle route.
        CalculatedTrajectory[] profiles  = new CalculatedTrajectory[field15s.length] ;
        String flightId = null;
        boolean found = false;
        for( int i = 0; i<field15s.length;i++){
            profiles[i]=  CuaServiceProvider.plotRoute (this.getContextualString(),field15s[i],messages, fpServer); 
            if(profiles[i]!= null)
                found = true;
        }
        if (found) {
            this.displayMessage("Profiling Data Retrieved Successfully.");

            StdRouteIdFormat routeIdFormat  = new  StdRouteIdFormat();
            for( int i = 0; i<field15s.length;i++) {
                if(profiles[i]== null) continue;
                MapComponent mapComponent =  this.mapStub.getMapComponent(this.getContext()); 
                try{
                    String dataReleaseId = profiles[i].getDataReleaseID();
    
                    // On FAILURE or CANCELLED the status is set and the method returns, but the
                    // finally block below still plots the current route before the return
                    // completes, and no later route is processed.
                    switch (DataReleaseTaskHelper.selectRightDataRelease(dataReleaseId)) {
                    case FAILURE:
                        this.setStatusFinishedError(null);
                        return;
                    case CANCELLED:
                        this.setStatusCancelled(null);
                        return;
                    default:
                        break;
                    }
                
                }catch(InvalidDataReleaseException dataReleaseExc) {
                    // The exception is only reported; the finally block plots this route, and then
                    // continue moves on to the next one.
                    this.displayInfo("Data Release", dataReleaseExc.getMessage(), null, PromptOptions.OK);                
                    continue;
                }finally {
                    // the route is plotted whatever the outcome of the data release selection
                    try {
                       flightId = routeIdFormat.format(stdRouteIds[i]);
                        mapComponent.refreshMap();
    
                        // The adapter gets the colour and length at index i, with the length
                        // passed as text.
                        TrajectoryAdapter adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(this.getContext(), flightId, profiles[i], mapStub, 
                               colours[i], this.nmDescriptionPropertyName, this.aoColorPropertyName, this.aoDescriptionPropertyName,
                                String.valueOf(lengths[i]));
    
                        IProfileListProxy newPlot = mapComponent.getProfileFactory().createProfileListProxy (flightId);
                        newPlot.add(adapter.getTrajectoryElements());
                        // A profile the map already reports as displayed is removed first, so
                        // plotProfile draws the new trajectory in its place.
                        if (mapComponent.isProfileDisplayed(newPlot))
                            mapComponent.removeProfile(newPlot);
                        mapComponent.plotProfile(newPlot, 1);
                      

                                        
                    }catch (IllegalArgumentException exp){
                        // The error status is set, but the loop goes on with the next route.
                        this.displayWarning ("MAP Warning", exp.getMessage(), "", PromptOptions.OK);
                        this.setStatusFinishedError(exp.getMessage());
    
                    }
                }
            }             
           }else 
               this.displayMessage("No Data Returned!");   
         }
  
        
}
