/*
 * Turns a calculated flight trajectory into a TrajectoryAdapter that holds a time-ordered list of
 * profile events and a map profile with point, airspace, restriction and regulation layers. Each
 * public factory runs the same pipeline on a fresh TrajectoryData. First the route items become
 * point profiles tagged with airspace and restriction crossings, and those points become NM
 * profile events. Then the AO 4D profile is merged into the events by time, and the NM points
 * become map elements whose display flag comes from a running visibility bit mask. Last, the AO
 * points are added as a second set of layers. The steps share state through TrajectoryData and a
 * static stay-indicator flag, so their call order must be kept.
 */
package selveria.cfmu.chmi.task.flight.util;

import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.profile.EscPointProfile;
import selveria.cfmu.chmi.model.flight.profile.GeoPointProfile;
import selveria.cfmu.chmi.model.flight.profile.NonRelativePointProfile;
import selveria.cfmu.chmi.model.flight.profile.PointProfile;
import selveria.cfmu.chmi.model.flight.profile.ProfileEvent;
import selveria.cfmu.chmi.model.flight.profile.ProfileEventType;
import selveria.cfmu.chmi.model.flight.profile.RelativePointProfile;
import selveria.cfmu.chmi.model.flight.profile.RoutePointProfile;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IAirspaceProfile;
import selveria.cfmu.chmi.model.map.IAirspaceProfileElement;
import selveria.cfmu.chmi.model.map.IGeoPointProfileElement;
import selveria.cfmu.chmi.model.map.IPointProfile;
import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.chmi.model.map.IProfileFactory;
import selveria.cfmu.chmi.model.map.IPublishedPointProfileElement;
import selveria.cfmu.chmi.model.map.IRegulationProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfile;
import selveria.cfmu.chmi.model.map.IRestrictionProfileElement;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.FplTaskHelper;
import selveria.cfmu.chmi.util.CoordinateHelper;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.shared.AirRouteItem;
import selveria.cfmu.cua.domain.flight.shared.AirspaceEntryExit;
import selveria.cfmu.cua.domain.flight.shared.ArrivalPointItem;
import selveria.cfmu.cua.domain.flight.shared.ArrivalProcedureItem;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;
import selveria.cfmu.cua.domain.flight.shared.DeparturePointItem;
import selveria.cfmu.cua.domain.flight.shared.DepartureProcedureItem;
import selveria.cfmu.cua.domain.flight.shared.DirectRouteItem;
import selveria.cfmu.cua.domain.flight.shared.FlightLevel;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalAerodrome;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalLocation;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalTrajectory;
import selveria.cfmu.cua.domain.flight.shared.FourDimensionalTrajectoryPoint;
import selveria.cfmu.cua.domain.flight.shared.GeoSplitPointItem;
import selveria.cfmu.cua.domain.flight.shared.GeographicalPointItem;
import selveria.cfmu.cua.domain.flight.shared.Height;
import selveria.cfmu.cua.domain.flight.shared.HeightUnit;
import selveria.cfmu.cua.domain.flight.shared.IfpsIndicator;
import selveria.cfmu.cua.domain.flight.shared.NatTrackItem;
import selveria.cfmu.cua.domain.flight.shared.ProfileRestriction;
import selveria.cfmu.cua.domain.flight.shared.PublishedPointItem;
import selveria.cfmu.cua.domain.flight.shared.RelativePointItem;
import selveria.cfmu.cua.domain.flight.shared.RestrictionEventType;
import selveria.cfmu.cua.domain.flight.shared.RouteItem;
import selveria.cfmu.cua.domain.flight.shared.RouteItemType;
import selveria.cfmu.cua.domain.flight.shared.RouteItemValue;
import selveria.cfmu.cua.domain.flight.shared.RulesType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Static-only helper with a private constructor. All working state for one adapter build lives in
 * a TrajectoryData passed from step to step. The one exception is wasStayIndicatorMode, which is
 * static and so shared by every build in the process.
 */
public class TrajectoryAdapterHelper {

    /**
     * Visibility flags: the positive *_MODE constants are the bits 1, 2, 4 and 8 of the mask. A
     * bit is set while points should be shown for that criterion, and a point is shown only when
     * all four are set.
     */
    private static final int IFR_MODE                       = 0x0001;
    /**
     * -2 is the bitwise complement of IFR_MODE (~1), so ANDing a mask with it clears only that
     * bit. The other negative constants relate to their bits the same way: ~2 is -3, ~4 is -5 and
     * ~8 is -9.
     */
    private static final int VFR_MODE                       = -2;

    private static final int GAT_MODE                       = 0x0002;
    private static final int OAT_MODE                       = -3;

    private static final int NON_STAY_INDICATOR_MODE        = 0x0004;
    private static final int STAY_INDICATOR_MODE            = -5;

    private static final int IFPSTART_MODE                  = 0x0008;
    private static final int IFPSTOP_MODE                   = -9;

    /**
     * Evaluates to 15, with all four bits set. A map element is flagged visible only when the
     * running mask equals this value exactly; for example 7, where only the IFPSTART bit is
     * cleared, gives a hidden point.
     */
    private static final int VISIBLE_MODE                   = IFPSTART_MODE | IFR_MODE | GAT_MODE | NON_STAY_INDICATOR_MODE;

    /**
     * Length text that formatLength treats as "no length", so the profile gets an empty length
     * label instead of "0NM".
     */
    private static final String LENGTH_NOT_AVAIL            = "0";

    /**
     * Static, so it is shared by every build in the process. computeVisibility sets it when a
     * stay-indicator point opens a stay segment and clears it when the next one closes it.
     * initializeVisibility resets it at the start of each build, so a build never inherits the
     * previous build's stay mode.
     */
    private static boolean wasStayIndicatorMode = false;

    /**
     * Mutable state of one adapter build. Each public factory creates one and passes it through
     * the compute steps in a fixed order; later steps read what earlier ones stored here.
     */
    private static class TrajectoryData {
        /**
         * Starts as an empty array rather than null. computePointProfiles replaces it only when
         * the trajectory has a route.
         */
        private PointProfile[] pointProfiles = new PointProfile[0];
        /**
         * Null until computeNMProfileEvents fills it. computeAOProfileEvents then replaces it with
         * the merged NM and AO list when an AO profile exists.
         */
        private ProfileEvent[] profileEvents = null;
        /**
         * Set by computeTrajectoryElements. computeAOTrajectoryElements adds its layers to this
         * same profile, so it must already be set when that step runs.
         */
        private IProfile mapProfile = null;
        /**
         * Mask of the *_MODE bits in force before the first point. initializeVisibility builds it,
         * and the route walk then fixes its IFPSTART bit.
         */
        private int initialVisibility = 0;
        /**
         * Becomes true at the first IFPS_START or IFPS_STOP seen on the route. From then on, later
         * indicators no longer change initialVisibility. If no such indicator appears, it is set
         * at the end of the route walk.
         */
        private boolean isIfpstartIfpstopVisibilityInitialized = false;
        /**
         * Last EscPointProfile handled by createEscPointTrajectoryElement. It is compared with the
         * next one to detect the same point repeated in a row.
         */
        private EscPointProfile pointOldValue = null;
    }

    /**
     * Private, so the class is only used through its static methods.
     */
    private TrajectoryAdapterHelper() {
        super();
    }

    /**
     * Returns len with "NM" appended, for example "245" gives "245NM". Returns the empty string
     * when len equals LENGTH_NOT_AVAIL ("0").
     */
    private static String formatLength(String len) {
        String flightLength = "";
        if (! LENGTH_NOT_AVAIL.equals(len)) {
            StringBuffer buf = new StringBuffer(len);
            buf.append("NM");
            flightLength = buf.toString();
        }
        return flightLength;
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan contained in a {@link RplMessage}
     * @param context the usage context
     * @param msg {@link RplMessage}
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            RplMessage msg,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length) {
        // Delegates with showSystemGeneratedPoints false, so system-generated AO points are left
        // out of the merged profile events. They still appear in the AO map layer, which
        // computeAOTrajectoryElements builds without looking at this flag.
        return createTrajectoryAdapter(context, msg, trajectory, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                                       aoColorPropertyName, aoDescriptionPropertyName, length, false);
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan contained in a {@link RplMessage}
     * @param context the usage context
     * @param msg {@link RplMessage}
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     * @param showSystemGeneratedPoints whether the system generated points of the AO profile are shown
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            RplMessage msg,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length, boolean showSystemGeneratedPoints) {

        // A fresh TrajectoryData per call, so nothing but the static stay flag could carry over
        // from an earlier build, and initializeVisibility resets that too.
        TrajectoryData data = new TrajectoryData();
        // A message without an RFPD id gets an empty identifier. The same value is passed to the
        // adapter as both identifier and info text.
        String rfpdId = msg.getRfpdId() != null ? msg.getRfpdId().getFpdId() : "";

        // Order matters here. Point profiles and the initial mask must exist before NM events are
        // derived. NM events must exist before AO events are merged, because the AO start time is
        // the earliest NM aerodrome event. The map profile must exist before the AO layers are
        // added to it.
        computePointProfiles(context, trajectory, data, mapStub);
        computeNMProfileEvents(data);
        // True only when the trajectory has an AO 4D profile; the flag is stored on the adapter
        // before it is returned.
        boolean aoProfilePresent = computeAOProfileEvents(context, trajectory, data, mapStub, showSystemGeneratedPoints);
        // The message offers no aircraft id here, so null is passed for it and the map profile is
        // named by the RFPD id alone.
        computeTrajectoryElements(rfpdId,
                                  null,
                                  trajectory.getReferenceTime(),
                                  nmColorPropertyName,
                                  nmDescriptionPropertyName,
                                  length,
                                  data,
                                  mapStub.getMapComponent(context));
        // Adds the AO layers to the data.mapProfile that the previous call just set. The AO start
        // time is read again from the merged events, where only NM aerodrome events carry the
        // AERODROME type.
        computeAOTrajectoryElements(trajectory, data, mapStub, aoColorPropertyName, aoDescriptionPropertyName, length, context);

        // When an AO profile exists, data.profileEvents now holds the merged NM and AO list rather
        // than the NM list alone.
        TrajectoryAdapter adapter = new TrajectoryAdapter(
                data.profileEvents,
                data.mapProfile,
                trajectory.getReferenceTime(),
                rfpdId,
                rfpdId,
                trajectory.getDataReleaseID());
        adapter.setAoProfilePresent(aoProfilePresent);
        return adapter;
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan/route contained in an {@link Rfpd}
     * @param context the usage context
     * @param rfpd {@link Rfpd}
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            Rfpd rfpd,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length) {
        // Like the other short overloads, fixes showSystemGeneratedPoints to false.
        return createTrajectoryAdapter(context, rfpd, trajectory, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                aoColorPropertyName, aoDescriptionPropertyName, length, false);
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan/route contained in an {@link Rfpd}
     * @param context the usage context
     * @param rfpd {@link Rfpd}
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     * @param showSystemGeneratedPoints whether the system generated points of the AO profile are shown
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            Rfpd rfpd,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length, boolean showSystemGeneratedPoints) {

        TrajectoryData data = new TrajectoryData();
        // The FPD id is read directly from the RFPD id, so the rfpd must carry one.
        String rfpdId = rfpd.getRfpdId().getFpdId();
        // Info text has the form "id - key", where the key text comes from FlightUtil for the RFPD
        // key.
        String rfpdInfo = rfpdId + " - " + FlightUtil.getRfpdKey(rfpd.getKey());

        computePointProfiles(context, trajectory, data, mapStub);
        computeNMProfileEvents(data);
        boolean aoProfilePresent = computeAOProfileEvents(context, trajectory, data, mapStub, showSystemGeneratedPoints);
        // The aircraft id from the RFPD key names the map profile together with the FPD id.
        computeTrajectoryElements(rfpdId,
                                  rfpd.getKey().getAircraftId(),
                                  trajectory.getReferenceTime(),
                                  nmColorPropertyName,
                                  nmDescriptionPropertyName,
                                  length,
                                  data,
                                  mapStub.getMapComponent(context));
        computeAOTrajectoryElements(trajectory, data, mapStub, aoColorPropertyName, aoDescriptionPropertyName, length, context);

        TrajectoryAdapter adapter = new TrajectoryAdapter(
                data.profileEvents,
                data.mapProfile,
                trajectory.getReferenceTime(),
                rfpdId,
                rfpdInfo,
                trajectory.getDataReleaseID());
        // Records whether an AO profile was merged, so callers can tell whether the events carry
        // AO data.
        adapter.setAoProfilePresent(aoProfilePresent);
        return adapter;
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan identified by a flight plan ID in IFPS format
     * @param context the usage context
     * @param flightPlanId in IFPS format
     * @param summary {@link MessageSummary}
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            String flightPlanId,
            MessageSummary summary,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length) {
        // Short form with system-generated AO points hidden from the events.
        return createTrajectoryAdapter(context, flightPlanId, summary, trajectory, mapStub, nmColorPropertyName,
                nmDescriptionPropertyName, aoColorPropertyName, aoDescriptionPropertyName, length, false);
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan identified by a flight plan ID in IFPS format
     * @param context the usage context
     * @param flightPlanId in IFPS format
     * @param summary {@link MessageSummary}
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     * @param showSystemGeneratedPoints whether the system generated points of the AO profile are shown
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            String flightPlanId,
            MessageSummary summary,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length, boolean showSystemGeneratedPoints) {

        TrajectoryData data = new TrajectoryData();

        computePointProfiles(context, trajectory, data, mapStub);
        computeNMProfileEvents(data);
        boolean aoProfilePresent = computeAOProfileEvents(context, trajectory, data, mapStub, showSystemGeneratedPoints);
        // The IFPS flight plan id and the aircraft id from the message summary keys name the map
        // profile.
        computeTrajectoryElements(flightPlanId,
                                  summary.getKeys().getAircId(),
                                  trajectory.getReferenceTime(),
                                  nmColorPropertyName,
                                  nmDescriptionPropertyName,
                                  length,
                                  data,
                                  mapStub.getMapComponent(context));
        computeAOTrajectoryElements(trajectory, data, mapStub, aoColorPropertyName, aoDescriptionPropertyName, length, context);

        // Info text has the form "STATUS id - text", where FplTaskHelper supplies the text for the
        // summary.
        String flightInfo = summary.getStatus().toString() + " " + flightPlanId + " - " + FplTaskHelper.getMessageForProfilingWindow(summary);

        TrajectoryAdapter adapter = new TrajectoryAdapter(
                data.profileEvents,
                data.mapProfile,
                trajectory.getReferenceTime(),
                flightPlanId,
                flightInfo,
                trajectory.getDataReleaseID());
        adapter.setAoProfilePresent(aoProfilePresent);
        return adapter;
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan identified by a flight plan ID and its aircraft ID
     * @param context the usage context
     * @param flightPlanId identifier of the flight plan
     * @param arcid the aircraft identifier for the flight plan
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            String flightPlanId,
            String arcid,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length) {
        // Short form with system-generated AO points hidden from the events.
        return createTrajectoryAdapter(context, flightPlanId, arcid, trajectory, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                aoColorPropertyName, aoDescriptionPropertyName, length, false);
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan identified by a flight plan ID and its aircraft ID
     * @param context the usage context
     * @param flightPlanId identifier of the flight plan
     * @param arcid the aircraft identifier for the flight plan
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     * @param showSystemGeneratedPoints whether the system generated points of the AO profile are shown
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            String flightPlanId,
            String arcid,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length, boolean showSystemGeneratedPoints) {

        TrajectoryData data = new TrajectoryData();

        computePointProfiles(context, trajectory, data, mapStub);
        computeNMProfileEvents(data);
        boolean aoProfilePresent = computeAOProfileEvents(context, trajectory, data, mapStub, showSystemGeneratedPoints);
        // The caller's flight plan id and aircraft id are used as they are for the map profile.
        computeTrajectoryElements(flightPlanId,
                                  arcid,
                                  trajectory.getReferenceTime(),
                                  nmColorPropertyName,
                                  nmDescriptionPropertyName,
                                  length,
                                  data,
                                  mapStub.getMapComponent(context));
        computeAOTrajectoryElements(trajectory, data, mapStub, aoColorPropertyName, aoDescriptionPropertyName, length, context);

        // This variant passes null info text to the adapter.
        TrajectoryAdapter adapter = new TrajectoryAdapter(
                data.profileEvents,
                data.mapProfile,
                trajectory.getReferenceTime(),
                flightPlanId,
                null,
                trajectory.getDataReleaseID());
        adapter.setAoProfilePresent(aoProfilePresent);
        return adapter;
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan identified by a RouteId
     * @param context the usage context
     * @param generatedRouteId identifier of a route
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            String generatedRouteId,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length) {
        // Short form with system-generated AO points hidden from the events.
        return createTrajectoryAdapter(context, generatedRouteId, trajectory, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                aoColorPropertyName, aoDescriptionPropertyName, length, false);
    }

    /**
     * @return a {@link TrajectoryAdapter} representing the calculated trajectory information of a flight plan identified by a RouteId
     * @param context the usage context
     * @param generatedRouteId identifier of a route
     * @param trajectory {@link CalculatedTrajectory}
     * @param mapStub the map stub
     * @param nmColorPropertyName {@link PreferenceKey}
     * @param nmDescriptionPropertyName {@link PreferenceKey}
     * @param aoColorPropertyName {@link PreferenceKey}
     * @param aoDescriptionPropertyName {@link PreferenceKey}
     * @param length NM Length of the trajectory,
     * @param showSystemGeneratedPoints whether the system generated points of the AO profile are shown
     */
    public static TrajectoryAdapter createTrajectoryAdapter(
            UsageContext context,
            String generatedRouteId,
            CalculatedTrajectory trajectory,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> nmColorPropertyName,
            PreferenceKey<String> nmDescriptionPropertyName,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> aoDescriptionPropertyName,
            String length, boolean showSystemGeneratedPoints) {

        TrajectoryData data = new TrajectoryData();

        computePointProfiles(context, trajectory, data, mapStub);
        computeNMProfileEvents(data);
        boolean aoProfilePresent = computeAOProfileEvents(context, trajectory, data, mapStub, showSystemGeneratedPoints);
        // The route id fills both the flight plan id and the aircraft id of the map profile.
        computeTrajectoryElements(generatedRouteId,
                                  generatedRouteId,
                                  trajectory.getReferenceTime(),
                                  nmColorPropertyName,
                                  nmDescriptionPropertyName,
                                  length,
                                  data,
                                  mapStub.getMapComponent(context));
        computeAOTrajectoryElements(trajectory, data, mapStub, aoColorPropertyName, aoDescriptionPropertyName, length, context);

        // Adapters built from a generated route get empty info text.
        String flightInfo = "";

        TrajectoryAdapter adapter = new TrajectoryAdapter(
                data.profileEvents,
                data.mapProfile,
                trajectory.getReferenceTime(),
                generatedRouteId,
                flightInfo,
                trajectory.getDataReleaseID());
        adapter.setAoProfilePresent(aoProfilePresent);
        return adapter;
    }


    /**
     * Builds the starting visibility mask from the first route item. A departure item sets the IFR
     * bit unless VFR is set, and the GAT bit unless OAT is set; any other first item sets both
     * bits. The non-stay bit is always set, and the IFPSTART bit is left for the route walk. For
     * example, a departure with VFR true and OAT false gives 2|4 = 6. The route must hold at least
     * one item, since index 0 is read.
     */
    private static void initializeVisibility(CalculatedTrajectory profiles, TrajectoryData data) {
        RouteItemValue firstItem = profiles.getRoute()[0].getRouteItemValue();
        DeparturePointItem adepItem = null;
        if (firstItem instanceof DeparturePointItem) {
            adepItem = (DeparturePointItem) firstItem;
            //Check the VFR value:
            if (!adepItem.getVfr()) {
                data.initialVisibility = data.initialVisibility | IFR_MODE;
            } else {
                data.initialVisibility = data.initialVisibility & (~IFR_MODE);
            }

            //Check the OAT value:

            if (!adepItem.getOat()) {
                data.initialVisibility = data.initialVisibility | GAT_MODE;
            } else {
                data.initialVisibility = data.initialVisibility & (~GAT_MODE);
            }

            //Check the Stay indicator:
            data.initialVisibility = data.initialVisibility | NON_STAY_INDICATOR_MODE;
        } else {
            //We have to initialize all the visibility bits areas:
            data.initialVisibility = data.initialVisibility | IFR_MODE;
            data.initialVisibility = data.initialVisibility | GAT_MODE;
            //Check the Stay indicator:
            data.initialVisibility = data.initialVisibility | NON_STAY_INDICATOR_MODE;
        }
        // The flag is static, so stay mode left over from an earlier build is cleared before any
        // point is evaluated.
        wasStayIndicatorMode = false;
    }

    /**
     * Walks the point profiles in route order and creates one map element per point, collecting
     * airspace and restriction spans through extract as it goes. The visibility mask is threaded
     * from each point to the next. The result becomes data.mapProfile with the NM color and
     * description keys. Every entry is cast to NonRelativePointProfile, so the array must hold
     * only that family.
     */
    private static void computeTrajectoryElements(String ifplId,
            String arcId,
            DateTime iobdt,
            PreferenceKey<Color> colorPropertyName,
            PreferenceKey<String> descriptionPropertyName,
            String length,
            TrajectoryData data,
            MapComponent component) {

        if (data.pointProfiles == null) {
            data.mapProfile = component.getProfileFactory().createProfile("", "", null, null, -1);
        }

        // Four empty layers from the component's factory. The regulation layer is not filled here
        // and is added empty.
        IPointProfile pointsProfile = component.getProfileFactory().createPointProfile();
        IAirspaceProfile airspacesProfile = component.getProfileFactory().createAirspaceProfile();
        IRestrictionProfile restrictionsProfile = component.getProfileFactory().createRestrictionProfile();
        IRegulationProfile regulationsProfile = component.getProfileFactory().createRegulationProfile();

        // Starts from the mask prepared during computePointProfiles. Each create* call returns the
        // mask after its point, and that value feeds the next point.
        int visibility = data.initialVisibility;

        for (int i = 0; i < data.pointProfiles.length; i++) {
            NonRelativePointProfile point = (NonRelativePointProfile) data.pointProfiles[i];

            try {
                // The RoutePointProfile test comes before the EscPointProfile test because route
                // points are also handled as EscPointProfile elsewhere in this class (see the cast
                // in createNMProfileEvents). Here they must take the route-element path.
                if (point instanceof RoutePointProfile) {
                    RoutePointProfile routePointProfile = (RoutePointProfile) point;
                    visibility = createRoutePointTrajectoryElement(routePointProfile,
                            pointsProfile, airspacesProfile, restrictionsProfile,
                            visibility, component);
                } else if (point instanceof EscPointProfile) {
                    EscPointProfile escPointProfile = (EscPointProfile) point;
                    // The route id of the last element already in the points layer is passed, or
                    // null when the layer is still empty.
                    visibility = createEscPointTrajectoryElement(escPointProfile, pointsProfile, airspacesProfile, restrictionsProfile,
                            visibility, pointsProfile.getElementCount() - 1 >= 0 ? pointsProfile.getElementAt(pointsProfile.getElementCount() - 1).getRouteId() : null, component, data);
                } else if (point instanceof GeoPointProfile) {
                    GeoPointProfile geoPointProfile = (GeoPointProfile) point;
                    // A geo element is tied to the route id of the previous map element, so a geo
                    // point after a route point carries that route; a geo first point gets null.
                    visibility = createGeoPointTrajectoryElement(geoPointProfile,
                            pointsProfile, airspacesProfile, restrictionsProfile,
                            visibility, pointsProfile.getElementCount() - 1 >= 0 ? pointsProfile.getElementAt(pointsProfile.getElementCount() - 1).getRouteId() : null, component);
                }
            } catch (NullPointerException ex) {
                // A null met while building an element is rethrown as IllegalArgumentException
                // naming the point. The message holds the point's bid when it is an
                // EscPointProfile with an env element, and its coordinates as [lon,lat].
                String coordinates = "";
                try {
                    coordinates = "[" + point.getPosition().getLon() + "," +  point.getPosition().getLat() + "]";
                    String bid = "unknown bid";
                    if (point instanceof EscPointProfile && ((EscPointProfile) point).getEnvPointElement() != null) {
                        bid = ((EscPointProfile) point).getEnvPointElement().getBid();
                    }
                    String msg;
                    if (point instanceof EscPointProfile) {
                        msg = "Problem occurred on item [" + bid + "] @ " + coordinates;
                    } else {
                        msg = "Problem occurred on item @ " + coordinates;
                    }
                    throw new IllegalArgumentException(msg);
                } catch (NullPointerException e) {
                    // If the position itself is null, the message falls back to the point's
                    // toString and whatever coordinates text was built so far.
                    throw new IllegalArgumentException("Problem occurred on item - " + point + " - " + coordinates);
                }
            }
        }

        IProfile result;
        // The first point's env UID becomes the profile's reference element, and a geo first point
        // gives null. The point array must not be empty here.
        if (data.pointProfiles[0] instanceof EscPointProfile) {
            // The reference time is copied into a new DateTime through its milliseconds.
            result = component.getProfileFactory().createProfile(ifplId, arcId, DateHelper.createDateTime(iobdt.getTime()),
                    ((EscPointProfile) data.pointProfiles[0]).getEnvPointElement().getUid(), 0);
        } else {
            result = component.getProfileFactory().createProfile(ifplId, arcId, DateHelper.createDateTime(iobdt.getTime()),
                    null, 0);
        }

        // The NM layers use the NM color and description keys, and the last argument is 0, as for
        // the AO layers added later.
        result.addProfiles(pointsProfile, airspacesProfile, restrictionsProfile,
                regulationsProfile, colorPropertyName, descriptionPropertyName,
                formatLength(length), 0);

        data.mapProfile = result;
    }

    /**
     * Builds the AO map layers from the AO 4D profile. The ADEP, each non-null point and the ADES
     * become point elements whose times are the AO start time plus their elapsed seconds. They are
     * added to data.mapProfile with the AO color and description keys, and nothing is added when
     * there is no AO profile. Unlike computeAOProfileEvents, this step keeps system-generated
     * points and draws them as geo elements.
     */
    private static void computeAOTrajectoryElements(
            CalculatedTrajectory trajectory,
            TrajectoryData data,
            MapApplicationControllerStub mapStub,
            PreferenceKey<Color> aoColorPropertyName,
            PreferenceKey<String> descriptionPropertyName,
            String length, UsageContext context) {

        String bid = null;
        String routeId = null;
        // Fixed-size view over the merged events; only its AERODROME events are used, to find the
        // start time.
        List<ProfileEvent> profileEventList = Arrays.asList(data.profileEvents);

        // Retrieve the start (ADEP) time over
        long departureADTimeOver = computeStartTimeInMSec(profileEventList);

        // The layers come from the factory of the map component for this usage context, the same
        // component that built the NM layers.
        IProfileFactory profileFactory = mapStub.getMapComponent(context).getProfileFactory();
        // Create 4D point profile for the AO trajectory
        IPointProfile aoPointsProfile = profileFactory.createPointProfile();
        IAirspaceProfile aoAirspaceProfile = profileFactory.createAirspaceProfile();
        IRestrictionProfile aoRestrictionProfile = profileFactory.createRestrictionProfile();
        IRegulationProfile aoRegulationProfile = profileFactory.createRegulationProfile();

        // process the adep
        FourDimensionalTrajectory ao4dProfile = trajectory.getAo4DProfile();
        if (ao4dProfile != null) {
            FourDimensionalAerodrome adep = ao4dProfile.getAdep();
            if (adep != null) {
                // For the ADEP, the point uid resolves the aerodrome by ICAO id and the route uid
                // resolves the route segment against that aerodrome. Either may be null when its
                // lookup fails, and the element is added anyway.
                routeId = adep.getRouteSegment() != null ? adep.getRouteSegment().getIcaoRoute() : null;
                bid = adep.getIcaoId();
                IEnvElement adepEnvElement = convertToUniqueIdentifier(context, EnvObjectType.AERODROME, bid, trajectory.getDataReleaseID(), mapStub);
                IEnvElement adepEnvRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, bid, EnvObjectType.AERODROME, trajectory.getDataReleaseID(), mapStub) : null;
                // Elapsed time is in seconds from the AO start. For example, a start of 1,000,000
                // ms and 90 s give 1,090,000 ms through computeTimeAtPoint.
                long elapsedTime = adep.getLocation().getElapsedTime();
                IPublishedPointProfileElement profileElement = profileFactory.createPublishedPointProfileElement(
                        adepEnvElement == null ? null : adepEnvElement.getUid(),
                        adepEnvRouteElement == null ? null : adepEnvRouteElement.getUid(),
                        2,
                        DateHelper.createDateTime(computeTimeAtPoint(departureADTimeOver, elapsedTime)),
                        heightToFL(adep.getLocation().getHeight()), 0, true, null, adep.getProjectedLocation());
                aoPointsProfile.add(profileElement);
            }

            // process the rest
            FourDimensionalTrajectoryPoint[] fourDimPointList = ao4dProfile.getPointList();
            if (fourDimPointList != null) {
                for (FourDimensionalTrajectoryPoint fourDimPoint : fourDimPointList) {
                    if (fourDimPoint != null) {
                        routeId = fourDimPoint.getRouteSegment() != null ? fourDimPoint.getRouteSegment().getIcaoRoute() : null;
                        // routeId and bid are overwritten for each point; a null point is skipped
                        // without touching them.
                        bid = fourDimPoint.getPoint().getPublishedPoint();
                        // A published point that resolves to an env element gives a published
                        // element. Otherwise the point is placed by its coordinates.
                        IEnvElement pointEnvElement = convertToUniqueIdentifier(context, EnvObjectType.POINT, bid, trajectory.getDataReleaseID(), mapStub);
                        if (routeId != null) {
                            convertToRouteUniqueIdentifier(context, routeId, bid, EnvObjectType.POINT, trajectory.getDataReleaseID(), mapStub);
                        }
                        // A point counts as system-generated only when the flag is present and
                        // true; a missing flag counts as not system-generated.
                        boolean systemGenerated = !fourDimPoint.isSystemGeneratedNull() && fourDimPoint.getSystemGenerated();
                        long elapsedTime = fourDimPoint.getLocation().getElapsedTime();
                        // System-generated points are always drawn as geo elements, even when
                        // their published point resolves. They pass 3 instead of 2 as the second
                        // factory argument.
                        if (null != pointEnvElement && !systemGenerated) {
                            IPublishedPointProfileElement profileElement = profileFactory.createPublishedPointProfileElement(
                                    pointEnvElement.getUid(),
                                    null,
                                    2,
                                    DateHelper.createDateTime(computeTimeAtPoint(departureADTimeOver, elapsedTime)),
                                    heightToFL(fourDimPoint.getLocation().getHeight()), 0, true, null, fourDimPoint.getProjectedLocation());
                            aoPointsProfile.add(profileElement);
                        } else {
                            // Coordinates are built longitude first, then latitude, as
                            // CoordinateHelper.createCoordinate takes them.
                            Coordinate coordinate = CoordinateHelper.createCoordinate(fourDimPoint.getLocation().getGeoLocation().getLongitude(),
                                    fourDimPoint.getLocation().getGeoLocation().getLatitude());
                            IGeoPointProfileElement profileElement = profileFactory.createGeoPointProfileElement(coordinate,
                                    systemGenerated ? 3 : 2,
                                    null, 2,
                                    DateHelper.createDateTime(departureADTimeOver + fourDimPoint.getLocation().getElapsedTime() * 1000),
                                    heightToFL(fourDimPoint.getLocation().getHeight()), 0, true, null, fourDimPoint.getProjectedLocation());
                            aoPointsProfile.add(profileElement);
                        }
                    } // else ignore
                }
            }

            // process the ades
            FourDimensionalAerodrome ades = ao4dProfile.getAdes();
            if (ades != null) {
                // The ADES is resolved like the ADEP, by ICAO id, with a route element only when a
                // route segment is present.
                routeId = ades.getRouteSegment() != null ? ades.getRouteSegment().getIcaoRoute() : null;
                bid = ades.getIcaoId();
                IEnvElement adesEnvElement = convertToUniqueIdentifier(context, EnvObjectType.AERODROME, ades.getIcaoId(), trajectory.getDataReleaseID(), mapStub);
                IEnvElement adesEnvRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, bid, EnvObjectType.AERODROME, trajectory.getDataReleaseID(), mapStub) : null;
                long elapsedTime = ades.getLocation().getElapsedTime();
                IPublishedPointProfileElement profileElement = profileFactory.createPublishedPointProfileElement(adesEnvElement == null ? null : adesEnvElement.getUid(),
                        adesEnvRouteElement == null ? null : adesEnvRouteElement.getUid(),
                        2, DateHelper.createDateTime(computeTimeAtPoint(departureADTimeOver, elapsedTime)), heightToFL(ades.getLocation().getHeight()), 0, true, null, ades.getProjectedLocation());
                aoPointsProfile.add(profileElement);
            }

            // add the AO profiles; the airspace, restriction and regulation profiles stay empty
            data.mapProfile.addProfiles(aoPointsProfile, aoAirspaceProfile, aoRestrictionProfile,
                    aoRegulationProfile, aoColorPropertyName, descriptionPropertyName,
                    formatLength(length), 0);
        }
    }


    /**
     * Returns the earliest time over among events of type AERODROME, or 0 when there are none. For
     * example, aerodrome events at 5,000 and 2,000 ms give 2,000. Events newly inserted from the
     * AO profile have a null NM event type, so only NM aerodrome events count.
     */
    private static long computeStartTimeInMSec(List<ProfileEvent> profileEventList) {
        List<ProfileEvent> aerodromeList = new ArrayList<>();
        for (ProfileEvent nmProfileEvent : profileEventList) {
            if (ProfileEventType.AERODROME == nmProfileEvent.getProfileEventType()) {
                aerodromeList.add(nmProfileEvent);
            }
        }
        // The sort only serves to pick the minimum. It runs on a local list, so the order of the
        // input events is left untouched.
        Collections.sort(aerodromeList, new Comparator<ProfileEvent>() {
            public int compare(ProfileEvent evt1, ProfileEvent evt2) {
                if (evt1.getTimeOver().getTime() < evt2.getTimeOver().getTime()) {
                    return -1;
                } else if (evt1.getTimeOver().getTime() > evt2.getTimeOver().getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // With no aerodrome event, AO times become their bare elapsed milliseconds counted from 0.
        return aerodromeList.size() > 0 ? aerodromeList.get(0).getTimeOver().getTime() : 0;
    }

    /**
     * Method to compute the time at a given point just by adding the departure time to the elapsed time at the same point (in milliseconds)
     * @param departureTime the departure time
     * @param elapsedTime the elapsedTime at the given point in seconds
     * @return the time at the given point
     */
    private static long computeTimeAtPoint(long departureTime, long elapsedTime) {
        // Seconds are scaled to milliseconds before adding; for example, 1,000,000 and 90 give
        // 1,090,000.
        return departureTime + (elapsedTime * 1000);
    }

    /**
     * Adds one point's airspace and restriction crossings to the span layers. Each entry opens a
     * span with the point's time and no exit. Each exit closes the first open span with the same
     * UID by replacing it with a new element that keeps the old entry time and takes this time as
     * exit. Entries are handled before exits, so a crossing that enters and leaves at the same
     * point is closed at once. An exit with no open span is dropped. A null profile adds nothing.
     */
    private static void extract(PointProfile profile,
            IAirspaceProfile airspacesProfile,
            IRestrictionProfile restrictionsProfile,
            MapComponent component) {
        if (profile != null) {
            // Each iterator is copied into an array first, so every group can then be walked by
            // index.
            Iterator<IEnvElement> iterator = profile.getEnteringAirspaces();
            ArrayList<IEnvElement> tempList = new ArrayList<>();
            while (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            tempList.trimToSize();

            IEnvElement[] airspaceEntering = new IEnvElement[tempList.size()];
            tempList.toArray(airspaceEntering);

            iterator = profile.getExitingAirspaces();
            tempList = new ArrayList<>();
            while (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            tempList.trimToSize();

            IEnvElement[] airspaceExiting = new IEnvElement[tempList.size()];
            tempList.toArray(airspaceExiting);

            iterator = profile.getEnteringComplyingRestrictions();
            tempList = new ArrayList<>();
            while (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            tempList.trimToSize();

            IEnvElement[] enteringRestrictionComplying = new IEnvElement[tempList.size()];
            tempList.toArray(enteringRestrictionComplying);

            iterator = profile.getExitingComplyingRestrictions();
            tempList = new ArrayList<>();
            while (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            tempList.trimToSize();

            IEnvElement[] exitingRestrictionComplying = new IEnvElement[tempList.size()];
            tempList.toArray(exitingRestrictionComplying);

            iterator = profile.getEnteringViolatingRestrictions();
            tempList = new ArrayList<>();
            while (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            tempList.trimToSize();

            IEnvElement[] enteringRestrictionViolating = new IEnvElement[tempList.size()];
            tempList.toArray(enteringRestrictionViolating);

            iterator = profile.getExitingViolatingRestrictions();
            tempList = new ArrayList<>();
            while (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            tempList.trimToSize();

            IEnvElement[] exitingRestrictionViolating = new IEnvElement[tempList.size()];
            tempList.toArray(exitingRestrictionViolating);

            for (int i = 0; i < airspaceEntering.length; i++) {
                IAirspaceProfileElement airspace = component.getProfileFactory().createAirspaceProfileElement(airspaceEntering[i].getUid(),
                        DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()),
                        null, false);
                airspacesProfile.add(airspace);
            }
            // Closing appends the replacement and removes the open element, so closed spans move
            // to the end of the layer in the order they close.
            for (int i = 0; i < airspaceExiting.length; i++) {
                IAirspaceProfileElement found = null;
                // Matches on UID and a null exit time; the first such span in layer order is the
                // one closed, so nested re-entries of one UID close oldest first.
                for (int j = 0; j < airspacesProfile.getElementCount(); j++) {
                    if (airspaceExiting[i].getUid().equals(airspacesProfile.getElementAt(j).getUId()) &&
                        airspacesProfile.getElementAt(j).getExitDateTime() == null) {
                        found = airspacesProfile.getElementAt(j);
                        break;
                    }
                }
                if (found != null) {
                    IAirspaceProfileElement airspace = component.getProfileFactory().createAirspaceProfileElement(found.getUId(),
                            found.getEntryDateTime(),
                            DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()), false);
                    airspacesProfile.add(airspace);
                    airspacesProfile.remove(found);
                }
            }
            // Complying restriction spans pass false as the last argument.
            for (int i = 0; i < enteringRestrictionComplying.length; i++) {
                IRestrictionProfileElement restriction = component.getProfileFactory().createRestrictionProfileElement(enteringRestrictionComplying[i].getUid(),
                        DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()),
                        null, false);
                restrictionsProfile.add(restriction);
            }
            for (int i = 0; i < exitingRestrictionComplying.length; i++) {
                IRestrictionProfileElement found = null;
                for (int j = 0; j < restrictionsProfile.getElementCount(); j++) {
                    if (exitingRestrictionComplying[i].getUid().equals(restrictionsProfile.getElementAt(j).getUId()) &&
                        restrictionsProfile.getElementAt(j).getExitDateTime() == null) {
                        found = restrictionsProfile.getElementAt(j);
                        break;
                    }
                }
                if (found != null) {
                    IRestrictionProfileElement restriction = component.getProfileFactory().createRestrictionProfileElement(found.getUId(),
                            found.getEntryDateTime(),
                            DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()), false);
                    restrictionsProfile.add(restriction);
                    restrictionsProfile.remove(found);
                }
            }
            // Violating entries differ from complying ones only in the last argument, which is
            // true; their closing replacement also keeps true.
            for (int i = 0; i < enteringRestrictionViolating.length; i++) {
                IRestrictionProfileElement restriction = component.getProfileFactory().createRestrictionProfileElement(enteringRestrictionViolating[i].getUid(),
                        DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()),
                        null, true);
                restrictionsProfile.add(restriction);
            }
            for (int i = 0; i < exitingRestrictionViolating.length; i++) {
                IRestrictionProfileElement found = null;
                for (int j = 0; j < restrictionsProfile.getElementCount(); j++) {
                    if (exitingRestrictionViolating[i].getUid().equals(restrictionsProfile.getElementAt(j).getUId()) &&
                        restrictionsProfile.getElementAt(j).getExitDateTime() == null) {
                        found = restrictionsProfile.getElementAt(j);
                        break;
                    }
                }
                if (found != null) {
                    IRestrictionProfileElement restriction = component.getProfileFactory().createRestrictionProfileElement(found.getUId(),
                            found.getEntryDateTime(),
                            DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()), true);
                    restrictionsProfile.add(restriction);
                    restrictionsProfile.remove(found);
                }
            }
        }
    }

    /**
     * Adds a published element tied to both the point and its route. It passes 2 when the point is
     * valid and 0 otherwise, then collects the point's crossings. It returns the mask after this
     * point, and that mask also decides the element's visible flag. Route points never count as a
     * repeat of the previous point and do not update pointOldValue.
     */
    private static int createRoutePointTrajectoryElement(RoutePointProfile profile,
            IPointProfile pointsProfile,
            IAirspaceProfile airspacesProfile,
            IRestrictionProfile restrictionsProfile, int oldVisibility,
            MapComponent component) {

        int newVisibility = computeVisibility(oldVisibility, profile, false);
        IPublishedPointProfileElement routePoint = component.getProfileFactory().createPublishedPointProfileElement(
                profile.getEnvPointElement().getUid(),
                profile.getEnvRouteElement().getUid(),
                profile.isValid() ? 2 : 0,
                DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()),
                profile.getEstimatedFlightLevel().getValue(),
                profile.getTargetLevel().getValue(),
                newVisibility == VISIBLE_MODE,
                profile.getAltitudePositionReport(),
                null);
        pointsProfile.add(routePoint);
        extract(profile, airspacesProfile, restrictionsProfile, component);
        return newVisibility;
    }


    /**
     * Same as the route case but without a route uid. theSamePoint is true when the previous
     * EscPointProfile had the same env UID, which makes computeVisibility show the point and end
     * stay mode. The third factory argument is 1 for a valid direct start point, 2 for other valid
     * points and 0 when invalid.
     */
    private static int createEscPointTrajectoryElement(EscPointProfile profile,
            IPointProfile pointsProfile,
            IAirspaceProfile airspacesProfile,
            IRestrictionProfile restrictionsProfile, int oldVisibility, IUniqueIdentifier routeId,
            MapComponent component, TrajectoryData data) {

        int newVisibility = 0;
        if (! (data.pointOldValue != null && profile.getEnvPointElement().getUid().equals(data.pointOldValue.getEnvPointElement().getUid()))) {
            newVisibility = computeVisibility(oldVisibility, profile, false);
        } else {
            newVisibility = computeVisibility(oldVisibility, profile, true);
        }

        // Stored after the comparison, so the next EscPointProfile compares against this one.
        data.pointOldValue = profile;

        IPublishedPointProfileElement escPoint = component.getProfileFactory().createPublishedPointProfileElement(
                profile.getEnvPointElement().getUid(),
                null,
                profile.isValid() ?
                        (profile.isDCTStartPoint() ? 1
                                                    : 2)
                    : 0,
                DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()),
                profile.getEstimatedFlightLevel().getValue(),
                profile.getTargetLevel().getValue(),
                newVisibility == VISIBLE_MODE,
                profile.getAltitudePositionReport(),
                null);
        pointsProfile.add(escPoint);
        extract(profile, airspacesProfile, restrictionsProfile, component);
        return newVisibility;
    }

    /**
     * Places the element by coordinates, with 0 as the second argument and the previous element's
     * route id. It uses the same 1, 2 or 0 validity argument as the EscPointProfile case.
     */
    private static int createGeoPointTrajectoryElement(GeoPointProfile profile,
            IPointProfile pointsProfile,
            IAirspaceProfile airspacesProfile,
            IRestrictionProfile restrictionsProfile, int oldVisibility,
            IUniqueIdentifier routeId,
            MapComponent component) {

        int newVisibility = computeVisibility(oldVisibility, profile, false);

        IGeoPointProfileElement geoPoint = component.getProfileFactory().createGeoPointProfileElement(
                profile.getPosition(),
                0,
                routeId,
                profile.isValid() ?
                        (profile.isDCTStartPoint() ? 1
                                                    : 2)
                    : 0,
                DateHelper.createDateTime(profile.getEstimatedTimeOver().getTime()),
                profile.getEstimatedFlightLevel().getValue(),
                profile.getTargetLevel().getValue(),
                newVisibility == VISIBLE_MODE,
                profile.getAltitudePositionReport(),
                null);
        pointsProfile.add(geoPoint);
        extract(profile, airspacesProfile, restrictionsProfile, component);
        return newVisibility;
    }

    /**
     * A missing point array yields an empty event array, so later steps can wrap it with
     * Arrays.asList.
     */
    private static void computeNMProfileEvents(TrajectoryData data) {
        if (data.pointProfiles == null) {
            data.profileEvents = new ProfileEvent[0];
            return;
        }

        data.profileEvents = createNMProfileEvents(data);
    }

    /**
     * Flattens the point profiles into events in route order. For each point, its relative points
     * come first, each giving exits, entries, restrictions and an intermediate "Over" event. Then
     * the point itself gives exiting airspaces, restrictions, its own "Over" event and lastly
     * entering airspaces. So at a shared time, exits come before the point's event and entries
     * after it. timeOverBuffer holds the time of the previous point.
     */
    private static ProfileEvent[] createNMProfileEvents(TrajectoryData data) {
        DateTime timeOver = null;
        DateTime timeOverBuffer = null;
        ArrayList<ProfileEvent> tmpProfileEvents = new ArrayList<>();

        for (int i = 0; i < data.pointProfiles.length; i++) {
            PointProfile obj = data.pointProfiles[i];
            if (obj instanceof NonRelativePointProfile) {
                // Instances of exactly NonRelativePointProfile are skipped and give no events;
                // only its subclasses produce events.
                if (NonRelativePointProfile.class.equals(obj.getClass())) {
                    continue;
                }

                NonRelativePointProfile point = (NonRelativePointProfile) obj;
                // Relative points attached to a point are turned into events before the point
                // itself, matching their earlier place along the path.
                Iterator<?> iterator = point.getRelativePointProfile();
                while (iterator.hasNext()) {
                    RelativePointProfile relativePoint = (RelativePointProfile) iterator.next();
                    timeOver = relativePoint.getEstimatedTimeOver();
                    Altitude level = relativePoint.getEstimatedFlightLevel();
                    Coordinate position = relativePoint.getPosition();

                    Iterator<IEnvElement> envIterator = relativePoint.getExitingAirspaces();
                    while (envIterator.hasNext()) {
                        IEnvElement envElement = envIterator.next();
                        tmpProfileEvents.add(createExitingAirspaceEvent(envElement, level, position, timeOver));
                    }

                    envIterator = relativePoint.getEnteringAirspaces();
                    while (envIterator.hasNext()) {
                        IEnvElement envElement = envIterator.next();
                        tmpProfileEvents.add(createEnteringAirspaceEvent(envElement, level, position, timeOver));
                    }

                    // complying restrictions are only reported when the time over changed
                    envIterator = relativePoint.getEnteringComplyingRestrictions();
                    // The iterator is always advanced, but an event is added only when a previous
                    // point exists and this relative point's time differs from it. For example, a
                    // relative point at the same millisecond as the previous point adds none, and
                    // relative points of the first point add none.
                    while (envIterator.hasNext()) {
                        IEnvElement envElement;
                        if (timeOverBuffer == null || (timeOver.getTime() == timeOverBuffer.getTime())) {
                            envElement = envIterator.next();
                        } else {
                            envElement = envIterator.next();
                            tmpProfileEvents.add(createComplyingRestrictionEvent(envElement, level, position, timeOver, true));
                        }
                    }

                    envIterator = relativePoint.getExitingComplyingRestrictions();
                    while (envIterator.hasNext()) {
                        IEnvElement envElement;
                        if (timeOverBuffer == null || (timeOver.getTime() == timeOverBuffer.getTime())) {
                            envElement = envIterator.next();
                        } else {
                            envElement = envIterator.next();
                            tmpProfileEvents.add(createComplyingRestrictionEvent(envElement, level, position, timeOver, false));
                        }
                    }

                    envIterator = relativePoint.getEnteringViolatingRestrictions();
                    // Violating restrictions are always reported, without the time comparison used
                    // for complying ones.
                    while (envIterator.hasNext()) {
                        IEnvElement envElement = envIterator.next();
                        tmpProfileEvents.add(createViolatingRestrictionEvent(envElement, level, position, timeOver, true));
                    }

                    envIterator = relativePoint.getExitingViolatingRestrictions();
                    while (envIterator.hasNext()) {
                        IEnvElement envElement = envIterator.next();
                        tmpProfileEvents.add(createViolatingRestrictionEvent(envElement, level, position, timeOver, false));
                    }

                    // Each relative point ends with its own intermediate event, placed after its
                    // crossings.
                    tmpProfileEvents.add(createIntermediatePointEvent(level, position, timeOver));
                }

                // From here the point's own time, level and position replace the last relative
                // point's values.
                timeOver = point.getEstimatedTimeOver();
                Altitude level = point.getEstimatedFlightLevel();
                Coordinate position = point.getPosition();

                iterator = point.getExitingAirspaces();
                while (iterator.hasNext()) {
                    IEnvElement envElement = (IEnvElement) iterator.next();
                    tmpProfileEvents.add(createExitingAirspaceEvent(envElement, level, position, timeOver));
                }

                iterator = point.getEnteringComplyingRestrictions();
                while (iterator.hasNext()) {
                    IEnvElement envElement = (IEnvElement) iterator.next();
                    tmpProfileEvents.add(createComplyingRestrictionEvent(envElement, level, position, timeOver, true));
                }

                iterator = point.getExitingComplyingRestrictions();
                while (iterator.hasNext()) {
                    IEnvElement envElement = (IEnvElement) iterator.next();
                    tmpProfileEvents.add(createComplyingRestrictionEvent(envElement, level, position, timeOver, false));
                }

                iterator = point.getEnteringViolatingRestrictions();
                while (iterator.hasNext()) {
                    IEnvElement envElement = (IEnvElement) iterator.next();
                    tmpProfileEvents.add(createViolatingRestrictionEvent(envElement, level, position, timeOver, true));
                }

                iterator = point.getExitingViolatingRestrictions();
                while (iterator.hasNext()) {
                    IEnvElement envElement = (IEnvElement) iterator.next();
                    tmpProfileEvents.add(createViolatingRestrictionEvent(envElement, level, position, timeOver, false));
                }

                IEnvElement envElement;
                IEnvElement envRouteElement;

                // Geo points have no env element and become intermediate events. Other points are
                // cast to EscPointProfile for their env element, which also covers route points.
                if (point instanceof GeoPointProfile) {
                    envElement = null;
                    envRouteElement = null;
                } else {
                    envElement = ((EscPointProfile) point).getEnvPointElement();
                    // The route is attached only for route points that are not last in the array,
                    // so the final point shows no outgoing route.
                    if (point instanceof RoutePointProfile && i != data.pointProfiles.length - 1) {
                        envRouteElement = ((RoutePointProfile) point).getEnvRouteElement();
                    } else {
                        envRouteElement = null;
                    }
                }

                // An aerodrome UID gives an AERODROME event, which later supplies the AO start
                // time. Other resolved points take their type from getEventType.
                if ((envElement != null) && (EnvObjectType.AERODROME == envElement.getUid().getObjectType())) {
                    tmpProfileEvents.add(createAerodromeEvent(envElement, level, position, timeOver, envRouteElement));
                } else if (envElement == null) {
                    tmpProfileEvents.add(createIntermediatePointEvent(level, position, timeOver));
                } else {
                    tmpProfileEvents.add(createOtherPointEvent(envElement, level, position, timeOver, envRouteElement));
                }

                // Entering airspaces are emitted after the point's own event.
                iterator = point.getEnteringAirspaces();
                while (iterator.hasNext()) {
                    envElement = (IEnvElement) iterator.next();
                    tmpProfileEvents.add(createEnteringAirspaceEvent(envElement, level, position, timeOver));
                }
            }

            // Records this point's time for the complying-restriction check of the next point's
            // relative points. An entry that is not a NonRelativePointProfile leaves the previous
            // value, and an exact NonRelativePointProfile entry never reaches this step.
            timeOverBuffer = timeOver;
        }

        tmpProfileEvents.trimToSize();

        ProfileEvent[] events = new ProfileEvent[tmpProfileEvents.size()];
        tmpProfileEvents.toArray(events);

        return events;
    }

    private static ProfileEvent createExitingAirspaceEvent(IEnvElement envElement, Altitude level, Coordinate position, DateTime timeOver) {
        // Airspace events carry the airspace sub-type text, bid, event type and UID, and leave the
        // route field null.
        return new ProfileEvent("Exiting", getType(envElement),
                timeOver, level, position, getBid(envElement), null, getEventType(envElement), getUID(envElement));
    }

    private static ProfileEvent createEnteringAirspaceEvent(IEnvElement envElement, Altitude level, Coordinate position, DateTime timeOver) {
        return new ProfileEvent("Entering", getType(envElement),
                timeOver, level, position, getBid(envElement), null, getEventType(envElement), getUID(envElement));
    }

    private static ProfileEvent createComplyingRestrictionEvent(IEnvElement envElement, Altitude level, Coordinate position, DateTime timeOver, boolean entering) {
        // Restriction events use the fixed type "Restriction" and the complying event type;
        // entering chooses between "Entering" and "Exiting".
        return new ProfileEvent(entering ? "Entering" : "Exiting", "Restriction",
                timeOver, level, position, getBid(envElement), null, ProfileEventType.RESTRICTION_COMPLYING, getUID(envElement));
    }

    private static ProfileEvent createViolatingRestrictionEvent(IEnvElement envElement, Altitude level, Coordinate position, DateTime timeOver, boolean entering) {
        return new ProfileEvent(entering ? "Entering" : "Exiting", "Restriction",
                timeOver, level, position, getBid(envElement), null, ProfileEventType.RESTRICTION_VIOLATING, getUID(envElement));
    }

    private static ProfileEvent createIntermediatePointEvent(Altitude level, Coordinate position, DateTime timeOver) {
        // Intermediate events have no type, identifier, route or UID, only time, level and
        // position.
        return new ProfileEvent("Over", null, timeOver, level, position, null, null, ProfileEventType.INTERMEDIATE_POINT, null);
    }

    private static ProfileEvent createAerodromeEvent(IEnvElement envElement, Altitude level, Coordinate position, DateTime timeOver, IEnvElement envRouteElement) {
        // Carries the outgoing route's bid, which is null when no route element was passed.
        return new ProfileEvent("Over", "Aerodrome", timeOver, level,
                position, getBid(envElement), getBid(envRouteElement), ProfileEventType.AERODROME, getUID(envElement));
    }

    private static ProfileEvent createOtherPointEvent(IEnvElement envElement, Altitude level, Coordinate position, DateTime timeOver, IEnvElement envRouteElement) {
        // The event type comes from the point's sub-type and may be null for unlisted sub-types.
        return new ProfileEvent("Over", "Point", timeOver, level,
                position, getBid(envElement), getBid(envRouteElement), getEventType(envElement), getUID(envElement));
    }

    /**
     * Returns the sub-type text, except that sectors become ES or CS according to the
     * "iselementaryairspace" extra. A null element or null sub-type gives null. For sectors the
     * extra must be present, since it is unboxed as a Boolean.
     */
    private static String getType(IEnvElement envElement) {
        Object subType;

        if (envElement != null) {
            subType = envElement.getSubType();
            if (AirspaceType.SECTOR == subType) {
                if ((Boolean) envElement.getExtra().get("iselementaryairspace")) {
                    subType = SectorType.ES;
                } else {
                    subType = SectorType.CS;
                }
            }
        } else {
            subType = null;
        }

        return (subType != null) ? subType.toString() : null;
    }

    /**
     * Null-tolerant accessor, used because route elements are often absent.
     */
    private static String getBid(IEnvElement envElement) {
        if (envElement != null) {
            return envElement.getBid();
        } else {
            return null;
        }
    }

    private static IUniqueIdentifier getUID(IEnvElement envElement) {
        if (envElement != null) {
            return envElement.getUid();
        } else {
            return null;
        }
    }

    /**
     * Maps aerodromes, airspace sub-types and point sub-types to event types. Restrictions,
     * routes, unlisted sub-types and null elements give null. CLUSTER airspaces map to
     * AIRSPACE_AUA, the same type as AUA.
     */
    private static ProfileEventType getEventType(IEnvElement envElement) {
        ProfileEventType type = null;

        if (envElement != null) {
            type = null;

            if (envElement != null && EnvObjectType.AERODROME == envElement.getUid().getObjectType()) {
                type = ProfileEventType.AERODROME;
            } else if (envElement != null && EnvObjectType.AIRSPACE == envElement.getUid().getObjectType()) {
                if (AirspaceType.AOI == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_AOI;
                } else if (AirspaceType.AOP == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_AOP;
                } else if (AirspaceType.AREA == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_AREA;
                } else if (AirspaceType.AUA == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_AUA;
                } else if (AirspaceType.CLUSTER == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_AUA;
                } else if (AirspaceType.AUAG == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_AUAG;
                } else if (AirspaceType.IR == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_IR;
                } else if (AirspaceType.NAS == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_NAS;
                } else if (AirspaceType.REGION == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_REG;
                } else if (AirspaceType.ERSA == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_ERSA;
                } else if (AirspaceType.CRSA == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_CRSA;
                } else if (AirspaceType.ERAS == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_ERAS;
                } else if (AirspaceType.CRAS == envElement.getSubType()) {
                    type = ProfileEventType.AIRSPACE_CRAS;
                } else if (AirspaceType.SECTOR == envElement.getSubType()) {
                    // Sectors split on the same extra that getType reads.
                    if ((Boolean) envElement.getExtra().get("iselementaryairspace")) {
                        type = ProfileEventType.AIRSPACE_ES;
                    } else {
                        type = ProfileEventType.AIRSPACE_CS;
                    }
                }
            } else if (envElement != null && EnvObjectType.POINT == envElement.getUid().getObjectType()) {
                if (PointType.BDY == envElement.getSubType()) {
                    type = ProfileEventType.POINT_BDY;
                } else if (PointType.GEO == envElement.getSubType()) {
                    type = ProfileEventType.POINT_GEO;
                } else if (PointType.ICP == envElement.getSubType()) {
                    type = ProfileEventType.POINT_ICP;
                } else if (PointType.NVA == envElement.getSubType()) {
                    type = ProfileEventType.POINT_NVA;
                } else if (PointType.PWP == envElement.getSubType()) {
                    type = ProfileEventType.POINT_PWP;
                } else if (PointType.RAD == envElement.getSubType()) {
                    type = ProfileEventType.POINT_RAD;
                } else if (PointType.RFP == envElement.getSubType()) {
                    type = ProfileEventType.POINT_RFP;
                } else if (PointType.TER == envElement.getSubType()) {
                    type = ProfileEventType.POINT_TER;
                } else if (PointType.COR == envElement.getSubType()) {
                    type = ProfileEventType.POINT_COR;
                }
            } else if (envElement != null && (EnvObjectType.RESTRICTION == envElement.getUid().getObjectType())) {
            } else if (envElement != null && (EnvObjectType.ROUTE == envElement.getUid().getObjectType())) {
            }
        }

        return type;
    }


    /**
     * Converts a flight level to whole metres according to its unit. F and A multiply by 30.48 and
     * truncate, so 100 gives 3048. S and M multiply by 10, and SM and MM are taken as they are.
     * Null, and any unit not listed, give 0.
     */
    private static int toMetres(final FlightLevel flightLevel) {
        if (flightLevel == null) {
            return 0;
        }
        switch (flightLevel.getUnit()) {
            case F:
            case A: {
                return (int) (flightLevel.getLevel() * 30.48F);
            }
            case S:
            case M: {
                return flightLevel.getLevel() * 10;
            }
            case SM:
            case MM: {
                return flightLevel.getLevel();
            }
        }
        return 0;
    }

    /**
     * Converts a height to a flight level. Metres are rounded and converted directly; any other
     * discriminant goes through toMetres first. For example, level 100 in unit F gives 3048 m and
     * then 100 again.
     */
    private static int heightToFL(final Height height) {
        if (height.getDiscriminant() == HeightUnit.METER) {
            return altitudeMetersToFL(Math.round(height.getMETER()));
        }
        return altitudeMetersToFL(toMetres(height.getFLIGHT_LEVEL()));
    }

    private static int altitudeMetersToFL(final long altMeters) {
        // Metres to feet (times 3.2808...) divided by 100 and rounded; for example 10,000 m gives
        // 328.08, rounded to 328.
        return (int) Math.round(altMeters * 3.280839895013123 / 100.);
    }

    /**
     * Attaches one AO point to the time-ordered event list. A binary search over times finds an
     * existing event at the AO time, which then receives the AO level, position, identifier,
     * route, type and UID. When no event has that time, a new event holding the time, position and
     * AO fields is inserted at the search's insertion point, which keeps the list sorted. The list
     * must be sorted by time and mutable.
     */
    @SuppressWarnings("unchecked")
    private static void insertAOProfileEvent(List<ProfileEvent> profileEventList, FourDimensionalTrajectoryPoint fourDimPoint, IEnvElement envElement,
            IEnvElement envRouteElement, ProfileEventType profileEventType, long departureTimeOver) {
        final FourDimensionalLocation location = fourDimPoint.getLocation();
        DateTime timeOver = new DateTime();
        // Start plus elapsed seconds, for example 3,600,000 ms and 600 s give 4,200,000 ms.
        timeOver.setTime(departureTimeOver + location.getElapsedTime() * 1000);

        final Altitude altitude = new Altitude();
        altitude.setValue(heightToFL(location.getHeight()));

        final Coordinate position = CoordinateHelper.createCoordinate(location.getGeoLocation().getLongitude(),
                                                                          location.getGeoLocation().getLatitude());

        // Probe for the search; if no event matches, this object itself is inserted.
        ProfileEvent newEvent = new ProfileEvent(null, null, timeOver, null, position, null, null,
                                                   null, null);
        int matchingTimeIndex = Collections.binarySearch((List)profileEventList, newEvent,
                new Comparator() {
                    public int compare(Object evt1, Object evt2) {
                        long timeOver1 = ((ProfileEvent) evt1).getTimeOver().getTime();
                        long timeOver2 = ((ProfileEvent) evt2).getTimeOver().getTime();
                        Coordinate coord1 = ((ProfileEvent) evt1).getPosition();
                        Coordinate coord2 = ((ProfileEvent) evt2).getPosition();
                        // Equal times yield 0 through either branch, so any event at the same
                        // millisecond matches whatever its position.
                        if (timeOver1 == timeOver2 && coord1.equals(coord2)) {
                            return 0;
                        } else {
                            return Long.compare(timeOver1, timeOver2);
                        }
                    }
                });
        // A match is annotated in place, keeping its NM fields and its place in the list.
        if (matchingTimeIndex >= 0) {
            newEvent = profileEventList.get(matchingTimeIndex);
        }

        newEvent.setAoLevel(altitude);
        newEvent.setAoPosition(position);
        newEvent.setAoIdentifier(getBid(envElement));
        newEvent.setAoRoute(getBid(envRouteElement));
        newEvent.setAoProfileEventType(profileEventType);
        newEvent.setAoUID(getUID(envElement));

        // When absent, binarySearch returns -(insertionPoint+1); for example -3 means the event
        // goes in at index 2.
        if (matchingTimeIndex < 0) {
            // insert in sorted list
            profileEventList.add(-(matchingTimeIndex+1), newEvent);
        }
    }

    /**
     * Merges the AO 4D profile into the NM events: the ADEP, the kept points and the ADES are each
     * matched by time or inserted, and data.profileEvents is replaced with the result. It returns
     * false, leaving the events as they were, when there is no AO profile. Otherwise it returns
     * true, even after an exception was logged part way; in that case the items merged before the
     * failure stay in the list.
     */
    private static boolean computeAOProfileEvents(
            UsageContext context,
            CalculatedTrajectory trajectory,
            TrajectoryData data,
            MapApplicationControllerStub mapStub,
            boolean showSystemGeneratedPoints) {
        if (trajectory == null || trajectory.getAo4DProfile() == null) {
            return false;
        }
        ArrayList<ProfileEvent> tmpProfileEvents = new ArrayList<>();

        String bid = null;
        String routeId = null;

        List<ProfileEvent> profileEventList = Arrays.asList(data.profileEvents);

        // Arrays.asList gives a fixed-size view, so the events are copied into an ArrayList that
        // allows inserts.
        tmpProfileEvents.addAll(profileEventList);
        // AO elapsed times count from the earliest NM aerodrome event, computed before any AO
        // event is added.
        long departureADTimeOver = computeStartTimeInMSec(profileEventList);
        try {
            // process the adep
            FourDimensionalAerodrome adep = trajectory.getAo4DProfile().getAdep();
            if (adep != null) {
                routeId = adep.getRouteSegment() != null ? adep.getRouteSegment().getIcaoRoute() : null;
                bid = adep.getIcaoId();
                IEnvElement adepEnvElement = convertToUniqueIdentifier(context, EnvObjectType.AERODROME, bid, trajectory.getDataReleaseID(), mapStub);
                // A route element is looked up only when the ADEP has a route segment.
                IEnvElement adepEnvRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, bid, EnvObjectType.AERODROME, trajectory.getDataReleaseID(), mapStub) : null;
                // insert AO in the list of profile events
                insertAOProfileEvent(tmpProfileEvents, adep, adepEnvElement, adepEnvRouteElement, ProfileEventType.AERODROME, departureADTimeOver);
            }

            FourDimensionalTrajectoryPoint[] pointList = trajectory.getAo4DProfile().getPointList();
            if (pointList != null) {
                for (FourDimensionalTrajectoryPoint fourDimPoint : pointList) {
                    // System-generated points are kept only when showSystemGeneratedPoints is set.
                    // Points that are not system-generated are always kept.
                    // Null entries are ignored, as in computeAOTrajectoryElements.
                    if (fourDimPoint != null && (fourDimPoint.getSystemGenerated() && showSystemGeneratedPoints || !fourDimPoint.getSystemGenerated())) {
                        // Only points that pass the filter above reach this step; a null point is
                        // skipped.
                        routeId = fourDimPoint.getRouteSegment() != null ? fourDimPoint.getRouteSegment().getIcaoRoute() : null;
                        bid = fourDimPoint.getPoint().getPublishedPoint();
                        // Unlike the map layer, the event also receives the point's route element
                        // and a type from getEventType, which is null when the point does not
                        // resolve.
                        IEnvElement pointEnvElement = convertToUniqueIdentifier(context, EnvObjectType.POINT, bid, trajectory.getDataReleaseID(), mapStub);
                        IEnvElement pointEnvRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, bid, EnvObjectType.POINT, trajectory.getDataReleaseID(), mapStub) : null;
                        // insert AO in the list of profile events:
                        insertAOProfileEvent(tmpProfileEvents, fourDimPoint, pointEnvElement, pointEnvRouteElement, getEventType(pointEnvElement), departureADTimeOver);
                    } // else ignore
                }
            }

            FourDimensionalAerodrome ades = trajectory.getAo4DProfile().getAdes();
            if (ades != null) {
                routeId = ades.getRouteSegment() != null ? ades.getRouteSegment().getIcaoRoute() : null;
                bid = ades.getIcaoId();
                IEnvElement adesEnvElement = convertToUniqueIdentifier(context, EnvObjectType.AERODROME, ades.getIcaoId(), trajectory.getDataReleaseID(), mapStub);
                IEnvElement adesEnvRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, bid, EnvObjectType.AERODROME, trajectory.getDataReleaseID(), mapStub) : null;
                // insert AO in the list of profile events:
                insertAOProfileEvent(tmpProfileEvents, ades, adesEnvElement, adesEnvRouteElement, ProfileEventType.AERODROME, departureADTimeOver);
            }
        } catch (Exception ex) {
            // Any failure while merging is logged rather than thrown. bid names the last item
            // read, and the coordinates text stays empty.
            String coordinates = "";
            String msg;
            if (bid != null) {
                msg = "Problem occurred on item [" + bid + "] @ " + coordinates;
            } else {
                msg = "Problem occurred on item @ " + coordinates;
            }
            Logger.getLogger(TrajectoryAdapterHelper.class).error(msg, ex);
        }

        tmpProfileEvents.trimToSize();

        ProfileEvent[] events = new ProfileEvent[tmpProfileEvents.size()];
        data.profileEvents = tmpProfileEvents.toArray(events);
        return true;
    }

    /**
     * Builds data.pointProfiles from the route. First it indexes airspace and restriction
     * crossings by their entry and exit times in milliseconds. Then it walks the route items and
     * turns each point item into a point profile that picks up the crossings whose times equal its
     * estimated time. Along the way it tracks whether the trajectory follows a resolved route
     * (validity), marks direct start points and settles the IFPSTART bit of the initial mask. A
     * null trajectory leaves data unchanged.
     */
    private static void computePointProfiles(UsageContext context, CalculatedTrajectory trajectory,
            TrajectoryData data, MapApplicationControllerStub mapStub) {

        if (trajectory == null) {
            return;
        }

        // Runs before the route walk, which may still change the IFPSTART bit of the mask set up
        // here.
        initializeVisibility(trajectory, data);

        // Keys are exact millisecond times, so a crossing is attached only to a point whose
        // estimated time equals its entry or exit time.
        Map<Long, List<IEnvElement>> enteringAirspaces = new HashMap<>();
        Map<Long, List<IEnvElement>> exitingAirspaces = new HashMap<>();

        if (trajectory.getAirspaceProfile() != null) {
            AirspaceEntryExit[] airspaceEntryExit = trajectory.getAirspaceProfile();

            for (int i = 0; i < airspaceEntryExit.length; i++) {
                DateTime entryTime = airspaceEntryExit[i].getEntryTime();
                // The lists are looked up before the designator is resolved, but an element is
                // stored only if it resolves.
                List<IEnvElement> entries = enteringAirspaces.get(new Long(entryTime.getTime()));

                DateTime exitTime = airspaceEntryExit[i].getExitTime();
                List<IEnvElement> exits = exitingAirspaces.get(new Long(exitTime.getTime()));

                // Airspaces that do not resolve are dropped from both maps.
                IEnvElement envElement = convertToUniqueIdentifier(context, EnvObjectType.AIRSPACE, airspaceEntryExit[i].getAirspaceDesignator(), trajectory.getDataReleaseID(), mapStub);

                if (envElement != null) {
                    if (entries == null) {
                        entries = new ArrayList<>();
                        enteringAirspaces.put(new Long(entryTime.getTime()), entries);
                    }
                    entries.add(envElement);

                    if (exits == null) {
                        exits = new ArrayList<>();
                        exitingAirspaces.put(new Long(exitTime.getTime()), exits);
                    }
                    // The same element goes into both maps, under its entry time and under its
                    // exit time. For example, entry 1,000 and exit 5,000 file it under 1000 when
                    // entering and 5000 when exiting.
                    exits.add(envElement);
                }
            }
        }

        Map<Long, List<IEnvElement>> enteringViolatingRestrictions = new HashMap<>();
        Map<Long, List<IEnvElement>> exitingViolatingRestrictions = new HashMap<>();
        Map<Long, List<IEnvElement>> enteringComplyingRestrictions = new HashMap<>();
        Map<Long, List<IEnvElement>> exitingComplyingRestrictions = new HashMap<>();

        if (trajectory.getRestrictionProfile() != null) {
            ProfileRestriction[] profileRestrictions = trajectory.getRestrictionProfile();

            for (int i = 0; i < profileRestrictions.length; i++) {
                IEnvElement envElement = convertToUniqueIdentifier(context, EnvObjectType.RESTRICTION, profileRestrictions[i].getRestrictionReference(), trajectory.getDataReleaseID(), mapStub);

                if (envElement != null) {
                    DateTime entryTime = profileRestrictions[i].getEntryTime();
                    DateTime exitTime = profileRestrictions[i].getExitTime();
                    RestrictionEventType type = profileRestrictions[i].getEventType();

                    // Only RetComplying counts as complying; every other event type is filed as
                    // violating.
                    if (RestrictionEventType.RetComplying == type) {
                        List<IEnvElement> restrictionIds = enteringComplyingRestrictions.get(new Long(entryTime.getTime()));
                        if (restrictionIds == null) {
                            restrictionIds = new ArrayList<>();
                            enteringComplyingRestrictions.put(new Long(entryTime.getTime()), restrictionIds);
                        }
                        restrictionIds.add(envElement);

                        restrictionIds = exitingComplyingRestrictions.get(new Long(exitTime.getTime()));
                        if (restrictionIds == null) {
                            restrictionIds = new ArrayList<>();
                            exitingComplyingRestrictions.put(new Long(exitTime.getTime()), restrictionIds);
                        }
                        restrictionIds.add(envElement);
                    } else {
                        List<IEnvElement> restrictionIds = enteringViolatingRestrictions.get(new Long(entryTime.getTime()));
                        if (restrictionIds == null) {
                            restrictionIds = new ArrayList<>();
                            enteringViolatingRestrictions.put(new Long(entryTime.getTime()), restrictionIds);
                        }
                        restrictionIds.add(envElement);

                        restrictionIds = exitingViolatingRestrictions.get(new Long(exitTime.getTime()));
                        if (restrictionIds == null) {
                            restrictionIds = new ArrayList<>();
                            exitingViolatingRestrictions.put(new Long(exitTime.getTime()), restrictionIds);
                        }
                        restrictionIds.add(envElement);
                    }
                }
            }
        }

        if (trajectory.getRoute() != null) {
            RouteItem[] routeItems = trajectory.getRoute();
            int length = routeItems.length;
            ArrayList<PointProfile> points = new ArrayList<>();

            boolean validity = true; // starts at ADEP - from this point,
                                     // trajectory is valid
            boolean newValidity = validity;
            // Reset for each item; a null list means the item adds no points and leaves earlier
            // points untouched.
            List<PointProfile> listOfPointProfiles = null;
            // Remembers the last published point. An air route counts as valid only once one has
            // been seen.
            PublishedPointItem previousPublishedPointItem = null;

            for (int i = 0; i < length; i++) {
                listOfPointProfiles = null;
                RouteItem routeItem = routeItems[i];
                String routeId = null;

                try {
                    if (RouteItemType.AIR_ROUTE == routeItem.getRouteItemType()) {
                        // An air route stays valid only after a published point while the
                        // trajectory is still valid. Otherwise it turns invalid with an empty
                        // list, and the transition step below then invalidates the last point.
                        if (previousPublishedPointItem != null && validity) {
                            newValidity = true;
                        } else {
                            newValidity = false;
                            listOfPointProfiles = new ArrayList<>();
                        }
                    } else if (RouteItemType.ARRIVAL_POINT == routeItem.getRouteItemType()) {
                        ArrivalPointItem arrivalPoint = (ArrivalPointItem) routeItem.getRouteItemValue();
                        // An arrival takes the STAR id of the procedure item just before it, when
                        // that item has a value.
                        if (i - 1 >= 0 && RouteItemType.ARRIVAL_PROCEDURE == routeItems[i - 1].getRouteItemType()
                                && routeItems[i - 1].getRouteItemValue() != null)
                            routeId = ((ArrivalProcedureItem) routeItems[i - 1].getRouteItemValue()).getStarUniqueId().getUId();
                        listOfPointProfiles = computeArrivalPoint(context,
                                arrivalPoint,
                                routeId, routeItem.getRelevantToIfps(),
                                routeItem.getLocationIsInDistArea(),
                                enteringAirspaces, exitingAirspaces,
                                enteringComplyingRestrictions,
                                exitingComplyingRestrictions,
                                enteringViolatingRestrictions,
                                exitingViolatingRestrictions,
                                trajectory.getDataReleaseID(),
                                mapStub);
                        // Arrival and procedure items always make the trajectory valid again.
                        newValidity = true;
                    } else if (RouteItemType.ARRIVAL_PROCEDURE == routeItem.getRouteItemType()) {
                        newValidity = true;
                    }  else {
                        RouteItem nextRouteItem = i + 1 < routeItems.length ? routeItems[i + 1] : null;
                        if (RouteItemType.DEPARTURE_POINT == routeItem.getRouteItemType()) {
                            DeparturePointItem departurePoint = (DeparturePointItem) routeItem
                                    .getRouteItemValue();
                            // A departure takes the SID id of the procedure item just after it,
                            // when that item has a value.
                            if (i + 1 < routeItems.length && RouteItemType.DEPARTURE_PROCEDURE == nextRouteItem.getRouteItemType() && nextRouteItem.getRouteItemValue() != null)
                                routeId = ((DepartureProcedureItem) nextRouteItem.getRouteItemValue()).getSidEnvUniqueId().getUId();
                            listOfPointProfiles = computeDeparturePoint(context,
                                    departurePoint,
                                    routeId, routeItem.getRelevantToIfps(),
                                    routeItem.getLocationIsInDistArea(),
                                    enteringAirspaces, exitingAirspaces,
                                    enteringComplyingRestrictions,
                                    exitingComplyingRestrictions,
                                    enteringViolatingRestrictions,
                                    exitingViolatingRestrictions,
                                    trajectory.getDataReleaseID(), mapStub);
                            newValidity = true;
                        } else if (RouteItemType.DEPARTURE_PROCEDURE == routeItem.getRouteItemType()) {
                            newValidity = true;
                        } else if (RouteItemType.DIRECT_ROUTE == routeItem.getRouteItemType()) {
                            DirectRouteItem directRouteItem = (DirectRouteItem) routeItem.getRouteItemValue();
                            listOfPointProfiles = computeDirectRoute(directRouteItem, routeItem.getRelevantToIfps(),
                                    routeItem.getLocationIsInDistArea(), enteringAirspaces,
                                    exitingAirspaces, enteringComplyingRestrictions,
                                    exitingComplyingRestrictions, enteringViolatingRestrictions,
                                    exitingViolatingRestrictions);
                            // A direct route marks the last point collected so far as the start of
                            // a direct segment.
                            if (!points.isEmpty()) {
                                ((NonRelativePointProfile) points.get(points.size()-1)).setDCTStartPoint(true);
                            }
                            newValidity = true;
                        } else if (RouteItemType.GEOGRAPHICAL_POINT == routeItem.getRouteItemType()) {
                            // Of two geographical points in a row, the earlier one becomes a
                            // direct start point.
                            if (!points.isEmpty() && (points.get(points.size()-1) instanceof GeoPointProfile)) {
                                ((GeoPointProfile) points.get(points.size()-1)).setDCTStartPoint(true);
                            }
                            GeographicalPointItem geoPoint = (GeographicalPointItem) routeItem
                                    .getRouteItemValue();
                            listOfPointProfiles = computeGeographicalPoint(
                                    geoPoint,
                                    routeItem.getRelevantToIfps(),
                                    routeItem.getLocationIsInDistArea(),
                                    enteringAirspaces, exitingAirspaces,
                                    enteringComplyingRestrictions,
                                    exitingComplyingRestrictions,
                                    enteringViolatingRestrictions,
                                    exitingViolatingRestrictions,
                                    data);
                            newValidity = true;
                        } else if (RouteItemType.NAT_TRACK == routeItem.getRouteItemType()) {
                            // A NAT track item adds no point of its own; its id is used by the
                            // published point before it.
                            newValidity = true;
                        } else if (RouteItemType.PUBLISHED_POINT == routeItem.getRouteItemType()) {
                            String routeType = null;
                            String designator = null;
                            PublishedPointItem publishedPoint = (PublishedPointItem) routeItem.getRouteItemValue();
                            // Stored before the lookups, so a following air route sees that a
                            // published point exists.
                            previousPublishedPointItem = publishedPoint;
                            // The route leaving the point comes from the next item: an air route,
                            // STAR, SID or NAT track, each tagged with a route type. For STAR and
                            // SID the aerodrome designator is also kept for the route lookup.
                            if (i + 1 < routeItems.length && nextRouteItem.getRouteItemValue() != null) {
                                if (RouteItemType.AIR_ROUTE == nextRouteItem.getRouteItemType()) {
                                    routeId = ((AirRouteItem) nextRouteItem.getRouteItemValue()).getAirRouteUniqueId().getUId();
                                    routeType = "AR";
                                } else if (RouteItemType.ARRIVAL_PROCEDURE == nextRouteItem.getRouteItemType()) {
                                    routeId = ((ArrivalProcedureItem) nextRouteItem.getRouteItemValue()).getStarUniqueId().getUId();
                                    designator = ((ArrivalProcedureItem) nextRouteItem.getRouteItemValue()).getAdesDesignator();
                                    routeType = "STAR";
                                } else if (RouteItemType.DEPARTURE_PROCEDURE == nextRouteItem.getRouteItemType()) {
                                    routeId = ((DepartureProcedureItem) nextRouteItem.getRouteItemValue()).getSidEnvUniqueId().getUId();
                                    designator = ((DepartureProcedureItem) nextRouteItem.getRouteItemValue()).getAdepDesignator();
                                    routeType = "SID";
                                } else if (RouteItemType.NAT_TRACK == nextRouteItem.getRouteItemType()) {
                                    routeId = ((NatTrackItem) nextRouteItem.getRouteItemValue()).getNatTrackEnvUniqueId().getUId();
                                    routeType = "OTS";
                                }
                            }

                            listOfPointProfiles = computePublishedPoint(
                                    context,
                                    publishedPoint,
                                    routeId,
                                    routeType,
                                    routeItem.getRelevantToIfps(),
                                    routeItem.getLocationIsInDistArea(),
                                    enteringAirspaces, exitingAirspaces,
                                    enteringComplyingRestrictions,
                                    exitingComplyingRestrictions,
                                    enteringViolatingRestrictions,
                                    exitingViolatingRestrictions,
                                    trajectory.getDataReleaseID(), data, mapStub, designator);
                            // A point that names a route whose route does not resolve becomes an
                            // EscPointProfile. It starts a direct segment and the trajectory turns
                            // invalid. For example, an air route missing from the current data
                            // leaves validity false until a later item sets it true.
                            if (!listOfPointProfiles.isEmpty() && routeId != null && (!(listOfPointProfiles.get(0) instanceof RoutePointProfile))) {
                                newValidity = false;
                                ((NonRelativePointProfile) listOfPointProfiles.get(0)).setDCTStartPoint(true);
                            } else {
                                newValidity = true;
                            }
                        } else if (RouteItemType.RELATIVE_POINT == routeItem.getRouteItemType()) {
                            RelativePointItem relPoint = (RelativePointItem) routeItem.getRouteItemValue();
                            listOfPointProfiles = computeRelativePoint(relPoint, routeItem.getRelevantToIfps(),
                                    routeItem.getLocationIsInDistArea(), enteringAirspaces,
                                    exitingAirspaces, enteringComplyingRestrictions,
                                    exitingComplyingRestrictions, enteringViolatingRestrictions,
                                    exitingViolatingRestrictions, trajectory.getDataReleaseID());
                            newValidity = true;
                        } else if (RouteItemType.GEO_SPLIT_POINT == routeItem.getRouteItemType()) {
                            GeoSplitPointItem geoPoint = (GeoSplitPointItem) routeItem
                                    .getRouteItemValue();
                            listOfPointProfiles = computeGeoSplitPoint(geoPoint,
                                    routeItem.getRelevantToIfps(),
                                    routeItem.getLocationIsInDistArea(),
                                    enteringAirspaces, exitingAirspaces,
                                    enteringComplyingRestrictions,
                                    exitingComplyingRestrictions,
                                    enteringViolatingRestrictions,
                                    exitingViolatingRestrictions,
                                    trajectory.getDataReleaseID());
                            newValidity = true;
                        } else {
                            // Item types not listed add nothing and make the trajectory invalid.
                            listOfPointProfiles = new ArrayList<>();
                            newValidity = false;
                        }
                    }
                } catch (NullPointerException ex) {
                    // A null met while converting an item is rethrown as IllegalArgumentException
                    // naming its index, its identifier when one can be read, and its position as
                    // [lon,lat]. An example message is "Problem occurred on item 4 [id] @
                    // [lon,lat]".
                    String id;
                    Coordinate coordinates;
                    // Geo split points are read through RelativePointItem here, like relative
                    // points.
                    if (RouteItemType.RELATIVE_POINT == routeItem.getRouteItemType() || RouteItemType.GEO_SPLIT_POINT == routeItem.getRouteItemType()) {
                        //RELATIVE POINT | GEO SPLIT POINT:
                        coordinates = ((RelativePointItem) routeItem.getRouteItemValue()).getPointPosition();
                        id = null;
                    } else if (RouteItemType.PUBLISHED_POINT == routeItem.getRouteItemType()) {
                        //PUBLISHED POINT:
                        coordinates = ((PublishedPointItem) routeItem.getRouteItemValue()).getPublishedPoint().getPosition();
                        id = ((PublishedPointItem) routeItem.getRouteItemValue()).getPublishedPoint().getPublishedPointEnvUniqueId().getUId();
                    } else if (RouteItemType.GEOGRAPHICAL_POINT == routeItem.getRouteItemType()) {
                        //GEOGRAPHICAL POINT:
                        coordinates = ((GeographicalPointItem) routeItem.getRouteItemValue()).getGeoPosition();
                        id = null;
                    } else if (RouteItemType.DEPARTURE_POINT == routeItem.getRouteItemType()) {
                        //DEPARTURE POINT:
                        coordinates = ((DeparturePointItem) routeItem.getRouteItemValue()).getAdep().getPosition();
                        id = ((DeparturePointItem) routeItem.getRouteItemValue()).getAdep().getAerodromeUniqueId().getUId();
                    } else if (RouteItemType.ARRIVAL_POINT == routeItem.getRouteItemType()) {
                        //ARRIVAL POINT:
                        coordinates = ((ArrivalPointItem) routeItem.getRouteItemValue()).getAdes().getPosition();
                        id = ((ArrivalPointItem) routeItem.getRouteItemValue()).getAdes().getAerodromeUniqueId().getUId();
                    } else if (RouteItemType.AIR_ROUTE == routeItem.getRouteItemType()) {
                        //AIR ROUTE:
                        coordinates = null;
                        id = ((AirRouteItem) routeItem.getRouteItemValue()).getAirRouteUniqueId().getUId();
                    } else if (RouteItemType.NAT_TRACK == routeItem.getRouteItemType()) {
                        //NAT TRACK:
                        coordinates = null;
                        id = ((NatTrackItem) routeItem.getRouteItemValue()).getNatTrackEnvUniqueId().getUId();
                    } else if (RouteItemType.DIRECT_ROUTE == routeItem.getRouteItemType()) {
                        //DIRECT ROUTE:
                        coordinates = null;
                        id = ((DirectRouteItem) routeItem.getRouteItemValue()).getDct();
                    } else if (RouteItemType.DEPARTURE_PROCEDURE == routeItem.getRouteItemType()) {
                        //DEPARTURE PROCEDURE:
                        coordinates = null;
                        id = ((DepartureProcedureItem) routeItem.getRouteItemValue()).getSidEnvUniqueId().getUId();
                    } else if (RouteItemType.ARRIVAL_PROCEDURE == routeItem.getRouteItemType()) {
                        //ARRIVAL PROCEDURE:
                        coordinates = null;
                        id = ((ArrivalProcedureItem) routeItem.getRouteItemValue()).getStarUniqueId().getUId();
                    } else {
                        coordinates = null;
                        id = null;
                    }
                    StringBuffer msg = new StringBuffer("Problem occurred on item " + i);
                    if (id != null) {
                        msg.append(" [").append(id).append("]");
                    }
                    if (coordinates != null) {
                        String coordinatesText = coordinates.getLon() + "," + coordinates.getLat();
                        msg.append(" @ [").append(coordinatesText).append("]");
                    }
                    throw new IllegalArgumentException(msg.toString());
                }

                // Acts only when validity changes. Turning invalid marks the last point already
                // collected as invalid, before this item's points are added. Turning valid marks
                // the relative points of the first new point as invalid.
                if (newValidity != validity) {
                    if (!newValidity) {
                        int index = points.size() - 1;
                        if (index >= 0) {
                            ((NonRelativePointProfile) points.get(index)).setValid(false);
                        }
                    } else {
                        if (listOfPointProfiles != null && !listOfPointProfiles.isEmpty()) {
                            Iterator<RelativePointProfile> iterator = ((NonRelativePointProfile) listOfPointProfiles.get(0)).getRelativePointProfile();
                            while (iterator.hasNext()) {
                                iterator.next().setValid(false);
                            }
                        }
                    }
                    validity = newValidity;
                }

                if (listOfPointProfiles != null && !listOfPointProfiles.isEmpty()) {
                    // Points are appended after the validity step, so an invalidation always hits
                    // a point from an earlier item.
                    points.addAll(listOfPointProfiles);
                }
            }
            if ( ! data.isIfpstartIfpstopVisibilityInitialized) {
                //No IFPSTART or IFPSTOP point found: the IFPSTART bit stays set
                data.initialVisibility = data.initialVisibility | IFPSTART_MODE;
                data.isIfpstartIfpstopVisibilityInitialized = true;
            }

            points.trimToSize();

            // Replaces the initial empty array only when the trajectory has a route.
            data.pointProfiles = new PointProfile[points.size()];
            points.toArray(data.pointProfiles);
        }
    }

    /**
     * Attaches to one point the crossing lists stored under its estimated time in milliseconds. A
     * time with no entry passes null to the setter. For example, a point at 5,000 ms gets the
     * airspaces exited at 5,000 ms as its exiting list. A null element is ignored.
     */
    private static void init(PointProfile element,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions) {

        if (element != null) {
            List<IEnvElement> ids = enteringAirspaces.get(new Long(element.getEstimatedTimeOver().getTime()));
            element.setEnteringAirspaces(ids);

            ids = exitingAirspaces.get(new Long(element.getEstimatedTimeOver().getTime()));
            element.setExitingAirspaces(ids);

            ids = enteringComplyingRestrictions.get(new Long(element.getEstimatedTimeOver().getTime()));
            element.setEnteringComplyingRestrictions(ids);

            ids = exitingComplyingRestrictions.get(new Long(element.getEstimatedTimeOver().getTime()));
            element.setExitingComplyingRestrictions(ids);

            ids = enteringViolatingRestrictions.get(new Long(element.getEstimatedTimeOver().getTime()));
            element.setEnteringViolatingRestrictions(ids);

            ids = exitingViolatingRestrictions.get(new Long(element.getEstimatedTimeOver().getTime()));
            element.setExitingViolatingRestrictions(ids);
        }
    }

    /**
     * Makes the single point profile for the destination aerodrome from its point data. No
     * altitude report, IFPS indicator or rules are passed, and the stay flag is false.
     */
    private static List<PointProfile> computeArrivalPoint(UsageContext context,
            final ArrivalPointItem item, final String routeId, final boolean isRelevantToIfps,
            boolean locationIsInDistArea, Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces, Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions,
            String dataReleaseId, MapApplicationControllerStub mapStub) {

        // The aerodrome is looked up by its unique id. The result is passed on even when null,
        // without the check that published points get.
        IEnvElement envPointElement = convertToUniqueIdentifier(context, EnvObjectType.AERODROME, item.getAdes().getAerodromeUniqueId().getUId(), dataReleaseId, mapStub);
        NonRelativePointProfile profile;
        // With a STAR route that resolves, the arrival becomes a RoutePointProfile. Otherwise it
        // becomes an EscPointProfile that starts a direct segment.
        IEnvElement envRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, item.getAdes().getAerodromeUniqueId().getUId(), EnvObjectType.AERODROME, dataReleaseId, mapStub) : null;
        if (envRouteElement != null) {
            profile = new RoutePointProfile(item.getPointProfile().getEstimatedTimeOverflight(),
                    item.getPointProfile().getEstimatedFlightLevel(),
                    item.getPointProfile().getTargetLevel(),
                    item.getAdes().getPosition(),
                    null, isRelevantToIfps, locationIsInDistArea, null, null, false, envPointElement,
                    envRouteElement, "STAR");
        } else {
            profile = new EscPointProfile(item.getPointProfile().getEstimatedTimeOverflight(),
                    item.getPointProfile().getEstimatedFlightLevel(),
                    item.getPointProfile().getTargetLevel(),
                    item.getAdes().getPosition(),
                    null, isRelevantToIfps, locationIsInDistArea, null, null, false, envPointElement);
            profile.setDCTStartPoint(true);
        }
        init(profile, enteringAirspaces, exitingAirspaces, enteringComplyingRestrictions,
                exitingComplyingRestrictions, enteringViolatingRestrictions, exitingViolatingRestrictions);

        List<PointProfile> points = new ArrayList<>(1);
        points.add(profile);

        return points;
    }

    /**
     * Makes the single point profile for the departure aerodrome. Its rules are VFR when the VFR
     * flag is set, else OAT when OAT is set, else RT_NONE, which computeVisibility ignores.
     */
    private static List<PointProfile> computeDeparturePoint(UsageContext context,
            final DeparturePointItem item, final String routeId,
            final boolean isRelevantToIfps,
            boolean locationIsInDistArea,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions,
            String dataReleaseId, MapApplicationControllerStub mapStub) {

        IEnvElement envPointElement = convertToUniqueIdentifier(context, EnvObjectType.AERODROME, item.getAdep().getAerodromeUniqueId().getUId(), dataReleaseId, mapStub);

        NonRelativePointProfile profile;
        // A SID route that does not resolve leaves a plain EscPointProfile.
        IEnvElement envRouteElement = routeId != null ? convertToRouteUniqueIdentifier(context, routeId, item.getAdep().getAerodromeUniqueId().getUId(), EnvObjectType.AERODROME, dataReleaseId, mapStub) : null;
        if (envRouteElement != null) {
            profile = new RoutePointProfile(item.getPointProfile()
                                .getEstimatedTimeOverflight(), item.getPointProfile()
                                .getEstimatedFlightLevel(), item.getPointProfile()
                                .getTargetLevel(), item.getAdep().getPosition(),
                                null,
                                isRelevantToIfps, locationIsInDistArea, null, item.getVfr() ? RulesType.VFR : item.getOat() ? RulesType.OAT : RulesType.RT_NONE, false, envPointElement, envRouteElement, "SID");
        } else {
            profile = new EscPointProfile(
                    item.getPointProfile().getEstimatedTimeOverflight(),
                    item.getPointProfile().getEstimatedFlightLevel(),
                    item.getPointProfile().getTargetLevel(),
                    item.getAdep().getPosition(),
                    null,
                    isRelevantToIfps, locationIsInDistArea, null, item.getVfr() ? RulesType.VFR : item.getOat() ? RulesType.OAT : RulesType.RT_NONE, false, envPointElement);
        }

        init(profile, enteringAirspaces, exitingAirspaces, enteringComplyingRestrictions,
                exitingComplyingRestrictions, enteringViolatingRestrictions, exitingViolatingRestrictions);

        List<PointProfile> points = new ArrayList<>(1);
        points.add(profile);
        return points;
    }

    /**
     * Ignores all its arguments and returns an empty, mutable list. A direct route adds no points;
     * its only effect is the direct-start mark the caller sets.
     */
    private static List<PointProfile> computeDirectRoute(DirectRouteItem item, boolean isRelevantToIfps,
            boolean locationIsInDistArea,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions) {
        // a direct route adds no point of its own
        return new ArrayList<>();
    }

    /**
     * Makes a GeoPointProfile from the item's data. Its stay flag is true unless both the stay
     * duration and the stay index are absent. The first IFPS indicator on the route then fixes the
     * IFPSTART bit of the initial mask.
     */
    private static List<PointProfile> computeGeographicalPoint(GeographicalPointItem item, boolean isRelevantToIfps,
            boolean locationIsInDistArea,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions,
            TrajectoryData data) {

        GeoPointProfile profile = new GeoPointProfile(item.getDataAtPoint().getProfileData().getEstimatedTimeOverflight(),
                item.getDataAtPoint().getProfileData().getEstimatedFlightLevel(),
                item.getDataAtPoint().getProfileData().getTargetLevel(),
                item.getGeoPosition(),
                item.getDataAtPoint().getAltitudePositionReport(),
                isRelevantToIfps, locationIsInDistArea,
                item.getDataAtPoint().getIfpsIndicator(),
                item.getDataAtPoint().getRules(),
                !(item.getDataAtPoint().isStayDurationNull() && item.getDataAtPoint().isStayIndexNull()));
        init(profile, enteringAirspaces, exitingAirspaces, enteringComplyingRestrictions,
                exitingComplyingRestrictions, enteringViolatingRestrictions, exitingViolatingRestrictions);

        List<PointProfile> points = new ArrayList<>(1);
        points.add(profile);

        // Only the first START or STOP decides. A START first means earlier points start hidden:
        // the bit is cleared here and set by computeVisibility at the START point. A STOP first
        // means earlier points start shown, and the bit is cleared at the STOP point. For example,
        // START at the third point hides the first two and shows the third.
        if ( ! data.isIfpstartIfpstopVisibilityInitialized) {
            IfpsIndicator ifpsIndicator = item.getDataAtPoint().getIfpsIndicator();
            if (ifpsIndicator != null) {
                if (ifpsIndicator == IfpsIndicator.IFPS_START) {
                    data.initialVisibility = data.initialVisibility & (~IFPSTART_MODE);
                    data.isIfpstartIfpstopVisibilityInitialized = true;
                } else if (ifpsIndicator == IfpsIndicator.IFPS_STOP) {
                    data.initialVisibility = data.initialVisibility | IFPSTART_MODE;
                    data.isIfpstartIfpstopVisibilityInitialized = true;
                } else if (ifpsIndicator == IfpsIndicator.II_NONE) {
                    //Do nothing and wait for an additional IFPSTART or IFPSTOP point:
                }
            }
        }

        return points;
    }

    /**
     * Makes the profile for a published point and throws IllegalArgumentException when the point
     * does not resolve in the current data. The outgoing route is resolved against the aerodrome
     * designator for STAR and SID, otherwise against the point itself. Only a resolved route gives
     * a RoutePointProfile; anything else gives an EscPointProfile. The first-IFPS-indicator rule
     * of geographical points applies here as well.
     */
    private static List<PointProfile> computePublishedPoint(
            UsageContext context,
            PublishedPointItem item, String routeId,
            String routeType,
            boolean isRelevantToIfps,
            boolean locationIsInDistArea,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions,
            String dataReleaseId, TrajectoryData data, MapApplicationControllerStub mapStub, String designator) {
        IEnvElement envRouteElement;

        IEnvElement envPointElement = convertToUniqueIdentifier(context, EnvObjectType.POINT,
                item.getPublishedPoint().getPublishedPointEnvUniqueId().getUId(), dataReleaseId, mapStub);

        if (envPointElement == null) {
            throw new IllegalArgumentException("Impossible to convert old DBE point id '"
                    + item.getPublishedPoint().getPublishedPointEnvUniqueId().getUId()
                    + "' of type " + EnvObjectType.POINT.toString()
                    + " to a unique identifier on datarelease " + dataReleaseId + " (wrong datarelease ?)");
        }
        if (routeId != null) {
            // A STAR or SID without a designator falls through to the lookup against the point.
            if (designator != null && ("STAR".equals(routeType) || "SID".equals(routeType))) {
                envRouteElement = convertToRouteUniqueIdentifier(context, routeId, designator,
                        EnvObjectType.AERODROME, dataReleaseId, mapStub);
            } else {
                envRouteElement = convertToRouteUniqueIdentifier(context, routeId, item.getPublishedPoint().getPublishedPointEnvUniqueId().getUId(),
                        EnvObjectType.POINT, dataReleaseId, mapStub);
            }
        } else {
            envRouteElement = null;
        }

        NonRelativePointProfile profile;
        // The routeId test is kept alongside the resolved element, so a point with no next route
        // is always an EscPointProfile.
        if (routeId != null && envRouteElement != null) {
            profile = new RoutePointProfile(item.getDataAtPoint().getProfileData()
                    .getEstimatedTimeOverflight(), item.getDataAtPoint().getProfileData()
                    .getEstimatedFlightLevel(), item.getDataAtPoint().getProfileData()
                    .getTargetLevel(), item.getPublishedPoint().getPosition(),
                    item.getDataAtPoint().getAltitudePositionReport(),
                    isRelevantToIfps, locationIsInDistArea, item.getDataAtPoint().getIfpsIndicator(),
                    item.getDataAtPoint().getRules(),
                    !(item.getDataAtPoint().isStayDurationNull() && item.getDataAtPoint().isStayIndexNull()),
                    envPointElement, envRouteElement, routeType);
        } else {
            profile = new EscPointProfile(item.getDataAtPoint().getProfileData()
                    .getEstimatedTimeOverflight(), item.getDataAtPoint().getProfileData()
                    .getEstimatedFlightLevel(), item.getDataAtPoint().getProfileData()
                    .getTargetLevel(), item.getPublishedPoint().getPosition(),
                    item.getDataAtPoint().getAltitudePositionReport(), isRelevantToIfps, locationIsInDistArea,
                    item.getDataAtPoint().getIfpsIndicator(), item.getDataAtPoint().getRules(),
                    !(item.getDataAtPoint().isStayDurationNull() && item.getDataAtPoint().isStayIndexNull()),
                    envPointElement);
        }

        init(profile, enteringAirspaces, exitingAirspaces, enteringComplyingRestrictions,
                exitingComplyingRestrictions, enteringViolatingRestrictions, exitingViolatingRestrictions);

        List<PointProfile> points = new ArrayList<>(1);
        points.add(profile);

        // Same first-indicator rule as for geographical points: only the first START or STOP on
        // the route changes the initial IFPSTART bit.
        if ( ! data.isIfpstartIfpstopVisibilityInitialized) {
            IfpsIndicator ifpsIndicator = item.getDataAtPoint().getIfpsIndicator();
            if (ifpsIndicator != null) {
                if (ifpsIndicator == IfpsIndicator.IFPS_START) {
                    data.initialVisibility = data.initialVisibility & (~IFPSTART_MODE);
                    data.isIfpstartIfpstopVisibilityInitialized = true;
                } else if (ifpsIndicator == IfpsIndicator.IFPS_STOP) {
                    data.initialVisibility = data.initialVisibility | IFPSTART_MODE;
                    data.isIfpstartIfpstopVisibilityInitialized = true;
                } else if (ifpsIndicator == IfpsIndicator.II_NONE) {
                    //Do nothing and wait for an additional IFPSTART or IFPSTOP point:
                }
            }
        }
        return points;
    }

    /**
     * Makes a GeoPointProfile at the item's position with no altitude report, IFPS indicator or
     * rules, and the stay flag false, so it never changes the rules bits.
     */
    private static List<PointProfile> computeRelativePoint(RelativePointItem item,
            boolean isRelevantToIfps, boolean locationIsInDistArea,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions,
            String dataReleaseId) {

        GeoPointProfile profile = new GeoPointProfile(item.getProfileData().getEstimatedTimeOverflight(),
                item.getProfileData().getEstimatedFlightLevel(), item.getProfileData().getTargetLevel(),
                item.getPointPosition(), null, isRelevantToIfps,
                locationIsInDistArea, null, null, false);
        init(profile, enteringAirspaces, exitingAirspaces, enteringComplyingRestrictions,
                exitingComplyingRestrictions, enteringViolatingRestrictions, exitingViolatingRestrictions);

        List<PointProfile> points = new ArrayList<>(1);
        points.add(profile);
        return points;
    }

    /**
     * Builds its profile the same way as computeRelativePoint, from the split item's data and
     * position.
     */
    private static List<PointProfile> computeGeoSplitPoint(GeoSplitPointItem item,
            boolean isRelevantToIfps,
            boolean locationIsInDistArea,
            Map<Long, List<IEnvElement>> enteringAirspaces,
            Map<Long, List<IEnvElement>> exitingAirspaces,
            Map<Long, List<IEnvElement>> enteringComplyingRestrictions,
            Map<Long, List<IEnvElement>> exitingComplyingRestrictions,
            Map<Long, List<IEnvElement>> enteringViolatingRestrictions,
            Map<Long, List<IEnvElement>> exitingViolatingRestrictions,
            String dataReleaseId) {

        GeoPointProfile profile = new GeoPointProfile(item.getProfileData().getEstimatedTimeOverflight(),
                item.getProfileData().getEstimatedFlightLevel(), item.getProfileData().getTargetLevel(),
                item.getPointPosition(), null, isRelevantToIfps,
                locationIsInDistArea, null, null, false);
        init(profile, enteringAirspaces, exitingAirspaces, enteringComplyingRestrictions,
                exitingComplyingRestrictions, enteringViolatingRestrictions, exitingViolatingRestrictions);

        List<PointProfile> points = new ArrayList<>(1);
        points.add(profile);
        return points;
    }

    /**
     * Resolves an old identifier of the given type to an env element through the map's provider
     * for this usage context. It returns null when there is no current data release or no
     * provider. Callers treat null as unresolved.
     */
    private static IEnvElement convertToUniqueIdentifier(UsageContext context, EnvObjectType type, String oldDBEId, String dataReleaseId, MapApplicationControllerStub mapStub) {
        IEnvElement envElement = null;
        if (ChmiAccess.getChmiControllerInstance().getCurrentDataRelease() != null && mapStub.getUniqueIdentifierProvider(context) != null) {
            UniqueIdentifierProvider provider = mapStub.getUniqueIdentifierProvider(context);
            envElement = provider.createEnvElement(oldDBEId, type, null, null);
        }
        return envElement;
    }

    /**
     * Resolves a route the same way, always asking for a ROUTE element qualified by the id and
     * type of the point or aerodrome it passes through.
     */
    private static IEnvElement convertToRouteUniqueIdentifier(UsageContext context, String oldDBEId, String oldDBEPointOrAerodromeId, EnvObjectType type, String dataReleaseId, MapApplicationControllerStub mapStub) {
        IEnvElement envElement = null;
        if (ChmiAccess.getChmiControllerInstance().getCurrentDataRelease() != null && mapStub.getUniqueIdentifierProvider(context) != null) {
            UniqueIdentifierProvider provider = mapStub.getUniqueIdentifierProvider(context);
            envElement = provider.createEnvElement(oldDBEId, EnvObjectType.ROUTE, oldDBEPointOrAerodromeId, type);
        }
        return envElement;
    }


    /**
     * Updates the visibility bits (IFR, GAT, non stay indicator, IFPSTART) for the given point.
     * @param oldVisibility the visibility before the point
     * @param profile the point
     * @param theSamePoint whether the point is the same as the previous one
     * @return the visibility after the point
     */
    private static int computeVisibility(int oldVisibility, NonRelativePointProfile profile, boolean theSamePoint) {
        int newVisibility = oldVisibility;

        // A null profile leaves the mask unchanged.
        if (profile != null) {
            //Consider RULES TYPES:
            if (RulesType.RT_NONE != profile.getRulesTypes()) {
                // GAT and OAT set or clear the GAT bit, and IFR and VFR set or clear the IFR bit.
                // Each point carries one rules type, so it changes at most one bit, and the change
                // carries over to later points.
                if (RulesType.GAT == profile.getRulesTypes()) {
                    newVisibility = newVisibility | GAT_MODE;
                } else if (RulesType.OAT == profile.getRulesTypes()) {
                    newVisibility = newVisibility & (~GAT_MODE);
                } else if (RulesType.IFR == profile.getRulesTypes()) {
                    newVisibility = newVisibility | IFR_MODE;
                } else if (RulesType.VFR == profile.getRulesTypes()) {
                    newVisibility = newVisibility & (~IFR_MODE);
                }
            }

            //Check the STAY INDICATOR case:
            if (!wasStayIndicatorMode) {
                // Stay-indicator points toggle stay segments. The first one clears the non-stay
                // bit and enters stay mode, and points inside the segment stay hidden. The next
                // stay-indicator point sets the bit again and leaves stay mode. For example, with
                // stay point A, plain point B and stay point C, this bit hides A and B and shows
                // C.
                if (profile.isStayIndicator() && !theSamePoint) {
                    newVisibility = newVisibility & (~NON_STAY_INDICATOR_MODE);
                    wasStayIndicatorMode = true;
                } else {
                    newVisibility = newVisibility | NON_STAY_INDICATOR_MODE;
                }
            } else {
                if (profile.isStayIndicator() && !theSamePoint) {
                    newVisibility = newVisibility | NON_STAY_INDICATOR_MODE;
                    wasStayIndicatorMode = false;
                } else {
                    newVisibility = newVisibility & (~NON_STAY_INDICATOR_MODE);
                }
            }

            if (theSamePoint) {
                // A repeat of the previous point always sets the bit and ends stay mode. For
                // example, stay point A followed by A again: the second A is shown and stay mode
                // ends there.
                newVisibility = newVisibility | NON_STAY_INDICATOR_MODE;
                wasStayIndicatorMode = false;
            }

            //Finally, consider IFPSTART and STOP
            if (IfpsIndicator.IFPS_STOP == profile.getIfpsIndicator()) {
                // The change applies to the mask returned for this point, so a STOP point is
                // itself hidden and a START point is itself shown.
                newVisibility = newVisibility & (~IFPSTART_MODE);
            } else if (IfpsIndicator.IFPS_START == profile.getIfpsIndicator()) {
                newVisibility = newVisibility | IFPSTART_MODE;
            }
        }

        return newVisibility;
    }
}
