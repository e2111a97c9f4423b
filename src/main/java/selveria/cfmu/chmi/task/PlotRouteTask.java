/*
 * Parses route descriptions from a route catalogue and plots them together on the map as one
 * profile list. doExecute turns each field15 text into TrajectoryElements, and
 * getBasicPointProfile walks their points. It builds geographic elements for coordinates, single
 * point elements for direct legs and segment elements for airway legs. Point identifiers found for
 * direct legs are cached per task through getPointUid, and an airway segment's end point is
 * carried to a following direct leg so both share one identifier. makeCoordinate parses coordinate
 * text into signed seconds of arc.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.EnvObjectType;
import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.format.StdRouteIdFormat;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.map.TrajectoryDescriptionParser;
import selveria.cfmu.chmi.map.TrajectoryElements;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.BasicPointProfileElement;
import selveria.cfmu.chmi.model.map.BasicProfile;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfileFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.cua.domain.Cardinal;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Latitude;
import selveria.cfmu.cua.domain.Longitude;
import selveria.cfmu.cua.domain.atfcm.StandardRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;

import java.awt.Color;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

public class PlotRouteTask extends AbstractTask<FlightManagementControllerStub> {

    /**
     * Used both as the requested level of each BasicProfile and as the two level arguments of
     * every geographic point element.
     */
    private static final int DEFAULT_REQUESTED_FLIGHT_LEVEL = 400;
    /**
     * Passed as the plotting mode to plotProfile and to single point elements.
     */
    private static final int HORIZONTAL = 1;
    
    private final MapApplicationControllerStub map;
    private final DateTime startDate;
    private final StdRouteId[] stdRouteIds;
    private final String[] field15s;
    private final PreferenceKey<Color> trajectoryColor;
    private final PreferenceKey<String> trajectoryDesc;
    /**
     * Forms the profile list name, "route" followed by this number, e.g. "route7" for 7.
     */
    private final int uniqueId;
    /**
     * Cache from point name to identifier, filled only by getPointUid on success; it lives as long
     * as the task and is keyed by name alone, not by object type.
     */
    private final Map<String, IUniqueIdentifier> pointIds = new HashMap<String, IUniqueIdentifier>(50);
    
    public PlotRouteTask(UsageContext context, MapApplicationControllerStub map, DateTime startDate, 
                         StdRouteId[] stdRouteIds, String[] field15s, PreferenceKey<Color> trajectoryColor, 
                         PreferenceKey<String> trajectoryDesc,
                         int uniqueId) {
        super(context,"Plot Route");
        
        this.map = map;
        this.startDate = startDate;
        this.stdRouteIds = stdRouteIds;
        this.field15s = field15s;
        this.trajectoryColor = trajectoryColor;
        this.trajectoryDesc = trajectoryDesc;
        this.uniqueId = uniqueId;
    }

    @Override
    public boolean canBeForgotten() {
        return true;
    }
    
    @Override
    protected void doExecute() throws Throwable {

        IProfileFactory mapProfileFactory  = this.map.getMapComponent(this.getContext()).getProfileFactory();
        UniqueIdentifierProvider  uip  = this.map.getUniqueIdentifierProvider(this.getContext());
        TrajectoryDescriptionParser parser = new TrajectoryDescriptionParser(uip);
        TrajectoryElements routeCatalogElements = null;
        
        // All routes go into this single list, which is plotted once after the loop.
        IProfileListProxy profileListProxy  = mapProfileFactory.createProfileListProxy("route"+Integer.toString(this.uniqueId));
        
        StdRouteIdFormat routeIdFormat  = new  StdRouteIdFormat();
        // stdRouteIds and field15s are read as parallel arrays, so field15s must be at least as
        // long as stdRouteIds.
        for (int i=0; i<this.stdRouteIds.length;i++) {
        
            StdRouteId stdRouteId = this.stdRouteIds[i];
            String field15 = this.field15s[i];

            String routeId = routeIdFormat.format(stdRouteId);
            // The BasicProfile is created before parsing but is added to the list only when
            // parsing succeeds and a point profile comes back.
            BasicProfile mapProfile = mapProfileFactory.createBasicProfile(routeId, this.startDate, DEFAULT_REQUESTED_FLIGHT_LEVEL);
            try {
                routeCatalogElements = parser.parseRouteCatalogDescription(routeId, field15);
                IPointProfile pointProfile = this.getBasicPointProfile(mapProfileFactory, uip, this.startDate, routeCatalogElements, DEFAULT_REQUESTED_FLIGHT_LEVEL);
                if (pointProfile != null) {
                    mapProfile.addProfiles(pointProfile, null, null, null, this.trajectoryColor, this.trajectoryDesc, null, 0);
                    profileListProxy.add(mapProfile);
                }
            } catch (ParseException parseException) {
                // A parse failure is reported for that route alone and the loop continues; other
                // exceptions, such as the IllegalArgumentException from makeCoordinate, are not
                // caught here.
                this.getResponsibleController().notifyMessage(MessageLevel.ERROR, "Error", "This route is invalid: " + field15, parseException.getMessage(), PromptOptions.OK);
            }
        }
    
        this.map.getMapComponent(this.getContext()).plotProfile(profileListProxy, PlotRouteTask.HORIZONTAL);
    }
    
    private IPointProfile getBasicPointProfile( IProfileFactory mapProfile,UniqueIdentifierProvider  uip, 
        DateTime startDate, TrajectoryElements routeCatalogElements, int rfl){
        IUniqueIdentifier uniquePointId = null;
        IUniqueIdentifier nextUniquePointId = null;
        IUniqueIdentifier previousRoutePointId = null;
        IUniqueIdentifier routeUid  = null;
        BasicPointProfileElement[] profElements = null;
        BasicPointProfileElement profElement  = null;
        IPointProfile pointProfile = mapProfile.createPointProfile();
        // The route list may be shorter than the point list, and any point without a route entry
        // is treated as DCT; the coordinate list flags, per point, whether its text is a
        // coordinate. Example: points [A, B, C] with routes [UN1, DCT] give an airway segment A to
        // B, then B reusing the segment's end identifier, then C as DCT (index 2 has no route
        // entry) looked up by name.
        for (int index = 0; index < routeCatalogElements.getPointList().size(); index++) {
            String pointId = routeCatalogElements.getPointList().get(index);
            String routeId = "DCT";
            if (index < routeCatalogElements.getRouteList().size())
                routeId = routeCatalogElements.getRouteList().get(index);
            boolean coordinates = routeCatalogElements.getCoordinateList().get(index);
        
            
            // A coordinate point breaks the airway chain, so the next DCT point is looked up again
            // instead of reusing previousRoutePointId.
            if (coordinates) {
                Coordinate coordinate = makeCoordinate(pointId);
                profElement = mapProfile.createGeoPointProfileElement(coordinate, 0, null, PlotRouteTask.HORIZONTAL, startDate, rfl, rfl,true);
                previousRoutePointId = null;
            } else if (routeId.equals("DCT")) {
                // Create a new point which is DCT by the client application
                routeUid = null;
                // After an airway segment this point is the segment's end point, so its identifier
                // is reused instead of being looked up by name.
                if (previousRoutePointId != null)
                    uniquePointId = previousRoutePointId;   
                else {
                    // POINT is tried before AERODROME; uniquePointId still holds the previous
                    // element's identifier here and goes into the first lookup, while the
                    // AERODROME retry gets null.
                    uniquePointId= this.getPointUid(pointId, EnvObjectType.POINT, uniquePointId, uip);
                    if (uniquePointId == null) 
                        uniquePointId= this.getPointUid(pointId, EnvObjectType.AERODROME, uniquePointId, uip);
    
                }
                if (uniquePointId != null) {
                    profElement = mapProfile.createBasicPointProfileElement(uniquePointId,routeUid, PlotRouteTask.HORIZONTAL, startDate);
                    previousRoutePointId = null;
                } else {
                    // Nothing is added for this point; profElement stays null, so the check after
                    // the branches logs it a second time.
                    LoggerAccess.getLogger().trace("A trajectory element could not be added ... PT: " + pointId);
                }
            } else {
                // ids[0] is the route identifier and ids[1] the point identifier; POINT is tried
                // before AERODROME, as for DCT points.
                IUniqueIdentifier ids[] = uip.createRoutePathUniqueIdentifier(routeId, pointId, 
                    EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(EnvObjectType.POINT), true);
                    
                if (ids == null) 
                    ids = uip.createRoutePathUniqueIdentifier(routeId, pointId, 
                        EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(EnvObjectType.AERODROME), true);
                // An unknown point is left out, as on a DCT, and breaks the airway chain.
                if (ids == null) {
                    LoggerAccess.getLogger().trace("A trajectory element could not be added ... RT: " + routeId  + " - PT: "+ pointId);
                    previousRoutePointId = null;
                    continue;
                }
                uniquePointId = ids[1];
                routeUid = ids[0];
                // Check if it is possible to plot this point
                // In case of heterogeneous routingTrajectory objects
                // coordinates or points will be used
                boolean nextCoordinate = routeCatalogElements.getCoordinateList().get(index + 1);
                // When the next point is not a coordinate, this point and the next are resolved on
                // the same route and joined as one segment; the next point's identifier goes into
                // previousRoutePointId for a following DCT step.
                if (routeUid != null && !nextCoordinate) {
                        String nextPointId = routeCatalogElements.getPointList().get(index + 1); 
                        ids = uip.createRoutePathUniqueIdentifier(routeId, nextPointId, 
                            EnvObjectHeaderHelper.convertDeprecatedEnvObjectType( EnvObjectType.POINT), true);                
                        if (ids == null) 
                            ids = uip.createRoutePathUniqueIdentifier(routeId, nextPointId, 
                                EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(EnvObjectType.AERODROME), true);
                        // An unknown next point leaves the segment with its start point only.
                        routeUid = ids == null ? routeUid : ids[0];
                        nextUniquePointId = ids == null ? null : ids[1];
                        profElements = mapProfile.createBasicPointProfileElements(uniquePointId,nextUniquePointId,routeUid,startDate);
                        previousRoutePointId = nextUniquePointId;
                    } else {
                        // With no route identifier, or a coordinate next, only this point is added
                        // and the chain is broken.
                        profElement = mapProfile.createBasicPointProfileElement(uniquePointId, routeUid, PlotRouteTask.HORIZONTAL, startDate);
                        previousRoutePointId = null;
                    }
            }
            // Each successful branch sets just one of profElement and profElements; both are reset
            // after use so a value never carries into the next iteration's check.
            if (profElement != null) {
                pointProfile.add(profElement);
                profElement = null;
            } else if (profElements != null){
                for (int profileIndex = 0; profileIndex < profElements.length; profileIndex++)
                    pointProfile.add(profElements[profileIndex]);
                profElements = null;
            } else {
                LoggerAccess.getLogger().trace("A trajectory element could not be added ... RT: " + routeId  + " - PT: "+ pointId);
            }
        }
        return pointProfile ;
    }
    /**
     * Returns the cached identifier for id if present; otherwise asks the provider and caches only
     * a non-null answer, so unknown names are asked again each time. Because the key ignores type,
     * a name cached from a POINT lookup is also returned for an AERODROME lookup.
     */
    private synchronized IUniqueIdentifier getPointUid(String id, EnvObjectType type, 
        IUniqueIdentifier previousUniqueId, UniqueIdentifierProvider uip) {
    IUniqueIdentifier uniqueId = this.pointIds.get(id);
    if (uniqueId == null) {
        uniqueId = uip.createOneUniqueIdentifier(id, EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(type), previousUniqueId);
        if (uniqueId != null)
            this.pointIds.put(id, uniqueId);
        else
            LoggerAccess.getLogger().trace("getPointUid() - oeps, no unique id found for " + id + " and type " + type);
    }
    return uniqueId;
}
    /**
     * Accepts three lengths: 15 as DDMMSSNDDDMMSSE, 11 as DDMMNDDDMME and 7 as DDNDDDE; e.g.
     * "4630N00630E" is 46°30' north, 6°30' east. A hemisphere letter other than N means south, and
     * other than W means east. Other lengths throw IllegalArgumentException, and non-digit fields
     * throw NumberFormatException from parseInt.
     */
    private static Coordinate makeCoordinate(String pointId) {
       
        switch (pointId.length()) {
        
        case 15: {
            Latitude latitude =
                PlotRouteTask.createLatitude(Integer.parseInt(pointId.substring(0, 2)),
                    Integer.parseInt(pointId.substring(2, 4)), Integer.parseInt(pointId.substring(4, 6)),
                    (pointId.substring(6, 7).equals("N")) ? Cardinal.NORTH : Cardinal.SOUTH);
            Longitude longitude =
                PlotRouteTask.createLongitude(Integer.parseInt(pointId.substring(7, 10)),
                    Integer.parseInt(pointId.substring(10, 12)), Integer.parseInt(pointId.substring(12, 14)),
                    (pointId.substring(14, 15).equals("W")) ? Cardinal.WEST : Cardinal.EAST);
            return PlotRouteTask.createCoordinate(longitude, latitude);
        }
        case 11: {
            Latitude latitude =
                PlotRouteTask.createLatitude(Integer.parseInt(pointId.substring(0, 2)),
                    Integer.parseInt(pointId.substring(2, 4)), 0,
                    (pointId.substring(4, 5).equals("N")) ? Cardinal.NORTH : Cardinal.SOUTH);
            Longitude longitude =
                PlotRouteTask.createLongitude(Integer.parseInt(pointId.substring(5, 8)),
                    Integer.parseInt(pointId.substring(8, 10)), 0,
                    (pointId.substring(10, 11).equals("W")) ? Cardinal.WEST : Cardinal.EAST);
            return PlotRouteTask.createCoordinate(longitude, latitude);
        }
        case 7: {
            Latitude latitude =
                PlotRouteTask.createLatitude(Integer.parseInt(pointId.substring(0, 2)), 0, 0,(pointId.substring(2, 3).equals("N")) ? Cardinal.NORTH : Cardinal.SOUTH);
            Longitude longitude =
                PlotRouteTask.createLongitude(Integer.parseInt(pointId.substring(3, 6)), 0, 0,(pointId.substring(6, 7).equals("W")) ? Cardinal.WEST : Cardinal.EAST);
            return PlotRouteTask.createCoordinate(longitude, latitude);
        }
        default:
            throw new IllegalArgumentException("Invalid Latitude-Longitude coordinate format: " + pointId);
        }
    }
    
    /**
     * Converts to whole seconds of arc, negative for south: 46°30'15" S gives -(46*3600 + 30*60 +
     * 15) = -167415.
     */
    private static Latitude createLatitude(int deg, int min, int sec, Cardinal cardinal) {
        Latitude lat = new Latitude();
        lat.setSeconds((deg * 3600) + (min * 60) + sec);
        if (cardinal == Cardinal.SOUTH)
            lat.setSeconds(-(lat.getSeconds()));
        return lat;
    }
    
    /**
     * Works like createLatitude with west negative: 6°30'20" W gives -(6*3600 + 30*60 + 20) =
     * -23420.
     */
    private static Longitude createLongitude(int deg, int min, int sec, Cardinal cardinal) {
        Longitude lon = new Longitude();
        lon.setSeconds((deg * 3600) + (min * 60) + sec);
        if (cardinal == Cardinal.WEST)
            lon.setSeconds(-(lon.getSeconds()));
        return lon;
    }
    
    /**
     * Takes longitude first, but sets latitude and longitude on a new Coordinate through their own
     * setters.
     */
    private static Coordinate createCoordinate(Longitude lon, Latitude lat) {
        Coordinate coor = new Coordinate();
        coor.setLat(lat);
        coor.setLon(lon);
        return coor;
    }
}
