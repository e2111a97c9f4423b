package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.flight.util.TrajectoryAdapterHelper;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.awt.Color;

import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * Fetches a calculated trajectory for one flight source and plots it on the application map. The
 * source is chosen by Mode, and only the fields of that mode are set.
 */
public class PlotProfileTask<S extends PlotControllerStub> extends AbstractTask<S> {

    /**
     * The 4 possible modes of this task.
     */
    private static enum Mode {
        /**
         * FROM_FPL_DETAIL uses msg and fpServer, FROM_FPL_SUMMARY uses summary and fpServer,
         * FROM_RFPD uses rfpd and rplServer, and FROM_SUBMISSION uses key, lineNb, selectedRpl and
         * rplServer.
         */
        FROM_FPL_DETAIL, FROM_FPL_SUMMARY, FROM_RFPD, FROM_SUBMISSION
    }


    /**
     * Clear the Application Map before plotting profile.
     */
    private final boolean clearMap;

    /**
     * Current mode of the task (set from which constructor was used)
     */
    private final Mode mode;

    /**
     * MessageDetail if mode == FROM_FPL_DETAIL. Keep as null otherwise.
     */
    private final MessageDetail msg;

    /**
     * MessageSummary if mode == FROM_FPL_SUMMARY. Keep as null otherwise.
     */
    private final MessageSummary summary;

    /**
     * Rfpd if mode == FROM_RFPD. Keep as null otherwise.
     */
    private final Rfpd rfpd;

    /**
     * SubmissionKey if mode == FROM_SUBMISSION. Keep as null otherwise.
     */
    private final SubmissionKey key;

    /**
     * Rpl line if mode == FROM_SUBMISSION. Keep as 0 otherwise.
     */
    private final int lineNb;

    /**
     * Selected rpl if mode == FROM_SUBMISSION. Keep as null otherwise.
     */
    private final String selectedRpl;

    /**
     * FpServer if mode == FROM_FPL_DETAIL or FROM_FPL_SUMMARY. Keep as null
     * otherwise.
     */
    private final FPServer fpServer;

    /**
     * RplServer if mode == FROM_RFPD or FROM_SUBMISSION. Keep as null
     * otherwise.
     */
    private final RPLServer rplServer;

    /**
     * The MapApplicationController to get the mapComponent from.
     */
    private final MapApplicationControllerStub mapStub;

    /**
     * Specify the Color to use for the NM plot in the preference store
     */
    private final PreferenceKey<Color> nmColorPropertyName;

    /**
     * Indicate the key where to save the choice for the NM plot description
     */
    private final PreferenceKey<String> nmDescriptionPropertyName;

    /**
     * Specify the Color to use for the AO plot in the preference store
     */
    private final PreferenceKey<Color> aoColorPropertyName;

    /**
     * Indicate the key where to save the choice for the AO plot description
     */
    private final PreferenceKey<String> aoDescriptionPropertyName;

    /**
     * Flag indicating whether we want the vertical plot displayed (Map)
     */
    private final boolean plotVertical;

    /**
     * Flag indicating whether we want the horizontal plot displayed (Map)
     */
    private final boolean plotHorizontal;

    /**
     * The provider of the data release for the calculation of the trajectory.
     */
    private final UserDataReleaseSupplier userDataReleaseSupplier;

    /*=========================
     * C O N S T R U C T O R S
     */

    /**
     * Task to get a profile based on a {@link MessageDetail}
     *
     * @param context                   the {@link UsageContext} used to execute the task
     * @param server                    the FPServer on which to perform the operation
     * @param previousPlot              the previous plot, not used by this task, <b>may be <code>null</code></b>
     * @param msg                       the {@link MessageDetail} used for the task
     * @param nmColorPropertyName       the preference key to the NM color chosen by the user
     * @param nmDescriptionPropertyName the preference key to the NM description chosen by the user
     * @param aoColorPropertyName       the preference key to the AO color chosen by the user
     * @param aoDescriptionPropertyName the preference key to the AO description chosen by the user
     * @param plotVertical              <code>true</code> if the vertical plot is desired
     * @param plotHorizontal            <code>true</code> if the horizontal plot is desired
     * @param mapStub                   the {@code MapApplicationControllerStub} used to get the plot resources
     * @param userDataReleaseSupplier   the user data release supplier
     */
    public PlotProfileTask(
            final UsageContext context,
            final FPServer server,
            final IProfileListProxy previousPlot,
            final MessageDetail msg,
            final PreferenceKey<Color> nmColorPropertyName,
            final PreferenceKey<String> nmDescriptionPropertyName,
            final PreferenceKey<Color> aoColorPropertyName,
            final PreferenceKey<String> aoDescriptionPropertyName,
            final boolean plotVertical,
            final boolean plotHorizontal,
            MapApplicationControllerStub mapStub,
            UserDataReleaseSupplier userDataReleaseSupplier) {
        // Two-key constructor: the NM and AO keys are kept separate. clearMap is always false for
        // this mode.
        this(context, Mode.FROM_FPL_DETAIL, msg, null, null, null, 0, null,
                server, null, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                aoColorPropertyName, aoDescriptionPropertyName,
                plotVertical, plotHorizontal, false, previousPlot, userDataReleaseSupplier);
    }

    /**
     * Task to get a profile based on a {@link MessageSummary}
     *
     * @param context                   the {@link UsageContext} used to execute the task
     * @param server                    the FPServer on which to perform the operation
     * @param previousPlot              the previous plot, not used by this task
     * @param summary                   the {@link MessageSummary} used for the task
     * @param nmColorPropertyName       the preference key to the NM color chosen by the user
     * @param nmDescriptionPropertyName the preference key to the NM description chosen by the user
     * @param aoColorPropertyName       the preference key to the AO color chosen by the user
     * @param aoDescriptionPropertyName the preference key to the AO description chosen by the user
     * @param plotVertical              <code>true</code> if the vertical plot is desired
     * @param plotHorizontal            <code>true</code> if the horizontal plot is desired
     * @param mapStub                   the {@code MapApplicationControllerStub} used to get the plot resources
     * @param userDataReleaseSupplier   the user data release supplier
     */
    public PlotProfileTask(
            final UsageContext context,
            final FPServer server,
            final IProfileListProxy previousPlot,
            final MessageSummary summary,
            final PreferenceKey<Color> nmColorPropertyName,
            final PreferenceKey<String> nmDescriptionPropertyName,
            final PreferenceKey<Color> aoColorPropertyName,
            final PreferenceKey<String> aoDescriptionPropertyName,
            final boolean plotVertical,
            final boolean plotHorizontal,
            MapApplicationControllerStub mapStub,
            UserDataReleaseSupplier userDataReleaseSupplier) {
        // Same as the detail constructor. The map is never cleared for this mode.
        this(context, Mode.FROM_FPL_SUMMARY, null, summary, null, null,
                0, null, server, null, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                aoColorPropertyName, aoDescriptionPropertyName,
                plotVertical, plotHorizontal, false, previousPlot, userDataReleaseSupplier);
    }

    /**
     * Task to get a profile based on a {@link Rfpd}
     *
     * @param context             the {@link UsageContext} used to execute the task
     * @param server              the RPLServer on which to perform the operation
     * @param previousPlot        the previous plot, not used by this task
     * @param rfpd                the {@link Rfpd} used for the task
     * @param colorPropertyName   the preference key to the color chosen by the user
     * @param descPropertyName    the preference key to the description chosen by the user
     * @param plotVertical        <code>true</code> if the vertical plot is desired
     * @param plotHorizontal      <code>true</code> if the horizontal plot is desired
     * @param mapStub             the {@code MapApplicationControllerStub} used to get the plot resources
     * @param userDataReleaseSupplier the user data release supplier
     */
    public PlotProfileTask(
            final UsageContext context,
            final RPLServer server,
            final IProfileListProxy previousPlot,
            final Rfpd rfpd,
            final PreferenceKey<Color> colorPropertyName,
            final PreferenceKey<String> descPropertyName,
            final boolean plotVertical,
            final boolean plotHorizontal,
            MapApplicationControllerStub mapStub,
            UserDataReleaseSupplier userDataReleaseSupplier) {
        // Single-key constructor: one colour and one description key serve both NM and AO.
        this(context, Mode.FROM_RFPD, null, null, rfpd, null, 0, null,
                null, server, mapStub, colorPropertyName, descPropertyName,
                plotVertical, plotHorizontal, false, previousPlot, userDataReleaseSupplier);
    }

    /**
     * Task to get the profile of the selected rpl with clear choice.
     *
     * @param context            the {@link UsageContext} used to execute the task
     * @param server             the RPLServer on which to perform the operation
     * @param previousPlot       the previous plot, not used by this task, <b>may be <code>null</code></b>
     * @param key                the {@link SubmissionKey} used for the task
     * @param lineNb             the rpl line number used for the task
     * @param selectedRpl        selected rpls
     * @param colorPropertyName  the preference key to the color chosen by the user
     * @param descPropertyName   the preference key to the description chosen by the user
     * @param plotVertical       <code>true</code> if the vertical plot is desired
     * @param plotHorizontal     <code>true</code> if the horizontal plot is desired
     * @param clear              <code>true</code> if the user asks to clear the plots before treatment
     * @param mapStub            the {@code MapApplicationControllerStub} used to get the plot resources
     * @param userDataReleaseSupplier the user data release supplier
     */
    public PlotProfileTask(
            final UsageContext context,
            final RPLServer server,
            final IProfileListProxy previousPlot,
            final SubmissionKey key,
            final int lineNb,
            final String selectedRpl,
            final PreferenceKey<Color> colorPropertyName,
            final PreferenceKey<String> descPropertyName,
            final boolean plotVertical,
            final boolean plotHorizontal,
            final boolean clear,
            MapApplicationControllerStub mapStub,
            UserDataReleaseSupplier userDataReleaseSupplier) {
        // Only this mode lets the caller ask for the map to be cleared before plotting.
        this(context, Mode.FROM_SUBMISSION, null, null, null, key,
                lineNb, selectedRpl, null, server, mapStub,
                colorPropertyName, descPropertyName, plotVertical, plotHorizontal,
                clear, previousPlot, userDataReleaseSupplier);
    }

    /**
     * Main private constructor of the Task
     *
     * @param context           the {@link UsageContext} used to execute the task
     * @param mode              the {@link Mode} of the task being instantiated
     * @param msg               the {@link MessageDetail} used for the task
     * @param summary           the {@link MessageSummary} used for the task
     * @param rfpd              the {@link Rfpd} used for the task
     * @param key               the {@link SubmissionKey} used for the task
     * @param lineNb            rpl line number used for the task (when mode == FROM_SUBMISSION)
     * @param selectedRpl       String used for the task (when mode == FROM_SUBMISSION)
     * @param fpServer          the FPServer on which to perform the operation, <code>null</code>
     *                          if
     *                          mode == FROM_RFPD or FROM_SUBMISSION)
     * @param rplServer         the RPLServer on which to perform the operation, <code>null</code>
     *                          if
     *                          mode == FROM_FPL_DETAIL, FROM_FPL_SUMMARY)
     * @param colorPropertyName the preference key to the color chosen by the user
     * @param descPropertyName  the preference key to the description chosen by the user
     * @param plotHorizontal    <code>true</code> if the horizontal plot is desired
     * @param plotVertical      <code>true</code> if the vertical plot is desired
     * @param clearMap          Clear the Application Map before plotting profile
     * @param previousPlot      the previous plot, not used by this task
     * */
    private PlotProfileTask(
            final UsageContext context,
            final Mode mode,
            final MessageDetail msg,
            final MessageSummary summary,
            final Rfpd rfpd,
            final SubmissionKey key,
            final int lineNb,
            final String selectedRpl,
            final FPServer fpServer,
            final RPLServer rplServer,
            final MapApplicationControllerStub mapStub,
            final PreferenceKey<Color> colorPropertyName,
            final PreferenceKey<String> descPropertyName,
            final boolean plotVertical,
            final boolean plotHorizontal,
            final boolean clearMap,
            final IProfileListProxy previousPlot,
            final UserDataReleaseSupplier userDataReleaseSupplier) {

        // Single-key variant. It delegates to nothing and copies the same key into the NM and AO
        // fields.
        super(context, "Plot");

        // The mode decides which of the following fields are read by doExecute. The others are
        // expected to be null or 0.
        this.mode = mode;
        this.msg = msg;
        this.summary = summary;
        this.rfpd = rfpd;
        this.fpServer = fpServer;
        this.rplServer = rplServer;
        this.mapStub = mapStub;
        this.nmColorPropertyName = colorPropertyName;
        this.nmDescriptionPropertyName = descPropertyName;
        // With a single colour/description key pair, the AO keys receive the same keys as the NM
        // keys, so the FROM_RFPD and FROM_SUBMISSION plots use one colour and one description for
        // both.
        this.aoColorPropertyName = colorPropertyName;
        this.aoDescriptionPropertyName = descPropertyName;
        this.plotVertical = plotVertical;
        this.plotHorizontal = plotHorizontal;
        this.clearMap = clearMap;

        this.key = key;
        this.selectedRpl = selectedRpl;
        this.lineNb = lineNb;

        this.userDataReleaseSupplier = userDataReleaseSupplier;
    }


    /**
     * Main private constructor of the Task
     *
     * @param context             the {@link UsageContext} used to execute the task
     * @param mode                the {@link Mode} of the task being instantiated
     * @param msg                 the {@link MessageDetail} used for the task
     * @param summary             the {@link MessageSummary} used for the task
     * @param rfpd                the {@link Rfpd} used for the task
     * @param key                 the {@link SubmissionKey} used for the task
     * @param lineNb              rpl line number used for the task (when mode ==
     *                            FROM_SUBMISSION)
     * @param selectedRpl         String used for the task (when mode ==
     *                            FROM_SUBMISSION)
     * @param fpServer            the FPServer on which to perform the operation,
     *                            null if mode == FROM_RFPD or FROM_SUBMISSION)
     * @param rplServer           the RPLServer on which to perform the operation,
     *                            null if mode == FROM_FPL_DETAIL, FROM_FPL_SUMMARY)
     * @param nmColorProperty     the preference key to the NM color chosen by the user
     * @param nmDescriptionProperty the preference key to the NM description chosen by the user
     * @param aoColorProperty     the preference key to the AO color chosen by the user
     * @param aoDescriptionProperty the preference key to the AO description chosen by the user
     * @param plotHorizontal      true if the horizontal plot is desired
     * @param plotVertical        true if the vertical plot is desired
     * @param clearMap            Clear the Application Map before plotting profile
     * @param previousPlot        the previous plot, not used by this task
     * @param userDataReleaseSupplier the user data release supplier
     */
    private PlotProfileTask(
            final UsageContext context,
            final Mode mode,
            final MessageDetail msg,
            final MessageSummary summary,
            final Rfpd rfpd,
            final SubmissionKey key,
            final int lineNb,
            final String selectedRpl,
            final FPServer fpServer,
            final RPLServer rplServer,
            final MapApplicationControllerStub mapStub,
            final PreferenceKey<Color> nmColorProperty,
            final PreferenceKey<String> nmDescriptionProperty,
            final PreferenceKey<Color> aoColorProperty,
            final PreferenceKey<String> aoDescriptionProperty,
            final boolean plotVertical,
            final boolean plotHorizontal,
            final boolean clearMap,
            final IProfileListProxy previousPlot,
            final UserDataReleaseSupplier userDataReleaseSupplier) {

        // Full variant, with separate NM and AO keys. previousPlot is accepted but not stored.
        super(context, "Plot");

        this.mode = mode;
        this.msg = msg;
        this.summary = summary;
        this.rfpd = rfpd;
        this.fpServer = fpServer;
        this.rplServer = rplServer;
        this.mapStub = mapStub;
        this.nmColorPropertyName = nmColorProperty;
        this.nmDescriptionPropertyName = nmDescriptionProperty;
        this.aoColorPropertyName = aoColorProperty;
        this.aoDescriptionPropertyName = aoDescriptionProperty;
        this.plotVertical = plotVertical;
        this.plotHorizontal = plotHorizontal;
        this.clearMap = clearMap;

        this.key = key;
        this.selectedRpl = selectedRpl;
        this.lineNb = lineNb;

        this.userDataReleaseSupplier = userDataReleaseSupplier;
    }



    /*=========================
     *         M E T H O D S
     */

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doExecute() throws Throwable {

        displayMessage("Retrieving Profiling Data... Please Wait.");

        // Stays null when the service call fails. The null check below relies on that.
        CalculatedTrajectory profiles = null;

        try {
            switch (mode) {
                case FROM_FPL_DETAIL: {
                    // Out-parameter: the helper sets it to true when the user cancels the data
                    // release choice.
                    MutableBoolean cancel = new MutableBoolean(false);
                    final ChmiDataRelease chmiDataRelease =
                            DataReleaseTaskHelper.getUserDataReleaseSelection(getResponsibleController(),
                                                                              this.userDataReleaseSupplier,
                                                                              this.msg,
                                                                              cancel);

                    // Cancelling returns before any service call, so no map refresh or plot
                    // happens.
                    if (cancel.booleanValue()) {
                        setStatusCancelled(null);
                        return;
                    }

                    // A null selection passes a null data release to the service.
                    final String dataRelease = chmiDataRelease == null ? null : chmiDataRelease.extractNonTemporalId();

                    profiles = FplTaskHelper.getProfiles(getContextualString(), fpServer, msg, dataRelease);

                    break;
                }
                case FROM_FPL_SUMMARY:
                    // No data release choice is offered here. The summary alone selects the
                    // profiles.
                    profiles = FplTaskHelper.getProfiles(getContextualString(), fpServer, summary);

                    break;
                case FROM_RFPD:
                    // The service call uses only the RFPD id and status.
                    profiles = CuaServiceProvider.getProfiles(getContextualString(), rplServer,
                            rfpd.getRfpdId(), rfpd.getStatus());

                    break;
                case FROM_SUBMISSION:
                    // lineNb is used only for this call. The plot label and length come from
                    // selectedRpl below.
                    profiles = CuaServiceProvider.getProfilesFromSubmission(getContextualString(), rplServer, key,
                            lineNb);

                    break;
                default:
                    // Thrown inside the try but not a ServiceException, so it leaves doExecute
                    // without setting the error status.
                    throw new IllegalArgumentException(mode.toString());
            }
        } catch (final ServiceException ex) {

            // profiles stays null after this, so execution also reaches the "No Data Returned!"
            // branch below after the error status is set.
            setStatusFinishedError(ex.getMessage());
        }

        if (profiles != null) {
            displayMessage("Profiling Data Retrieved Successfully.");

            // The map component is taken before the data release check so the finally block can
            // use it. Everything after this point runs only when profiles were returned.
            MapComponent mapComponent = mapStub.getMapComponent(getContext());

            try {
                // CANCELLED and FAILURE only set the task status. They do not return, so the
                // finally block still plots and still calls plotCompleted.
                switch ( DataReleaseTaskHelper.selectRightDataRelease(profiles.getDataReleaseID()) ) {
                    case CANCELLED:
                        setStatusCancelled(null);
                        break;
                    case FAILURE:
                        setStatusFinishedError(null);
                        break;
                    default:
                        break;
                }
            }
            catch ( InvalidDataReleaseException dataReleaseExc ) {
                // An invalid data release is reported as information only. The task status is left
                // as it was.
                displayInfo("Data Release", dataReleaseExc.getMessage(), null, PromptOptions.OK);
            }
            finally {
                // the profile is plotted whatever the outcome of the data release selection
                try {
                    // The map is refreshed before the new profile is built and plotted.
                    mapComponent.refreshMap();

                    TrajectoryAdapter adapter = null;
                    String flightId = null;
                    switch (mode) {
                        case FROM_FPL_DETAIL:
                            // The aircraft id from the message keys becomes the profile list id.
                            flightId = msg.getMessageSummary().getKeys().getAircId();

                            // A null length is replaced by 0.0 so the (int) cast below has a
                            // value. This writes into the summary held by msg, so the caller sees
                            // the change.
                            if (msg.getMessageSummary().isLengthNull()) {
                                msg.getMessageSummary().setLength(0.0D);
                            }

                            adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(getContext(), flightId,
                                                                          msg.getMessageSummary(), profiles, mapStub,
                                                                          nmColorPropertyName, nmDescriptionPropertyName,
                                                                          aoColorPropertyName, aoDescriptionPropertyName,
                                                                          new Integer((int) msg.getMessageSummary().getLength()).toString());

                            break;
                        case FROM_FPL_SUMMARY:
                            flightId = summary.getIFplId();

                            // Only an empty IFPL id falls back to the EFPM id. A null id is kept
                            // as null.
                            if ("".equals(flightId)) {
                                flightId = summary.getEfpmId();
                            }

                            // Same null-length default as the detail case. It changes the caller's
                            // summary object.
                            if (summary.isLengthNull()) {
                                summary.setLength(0.0D);
                            }

                            // The length label truncates toward zero, for example 1234.7 becomes
                            // "1234".
                            adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(getContext(), flightId, summary,
                                                                          profiles, mapStub, nmColorPropertyName,
                                                                          nmDescriptionPropertyName,
                                                                          aoColorPropertyName,
                                                                          aoDescriptionPropertyName,
                                                                          new Integer((int) summary.getLength()).toString());

                            break;
                        case FROM_RFPD:
                            // The profile list is keyed by the Rfpd's hashCode as a decimal
                            // string, for example "-1524331".
                            flightId = String.valueOf(rfpd.hashCode());
                            adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(getContext(),
                                    rfpd, profiles, mapStub, nmColorPropertyName, nmDescriptionPropertyName,
                                    aoColorPropertyName, aoDescriptionPropertyName,
                                    new Integer((int) rfpd.getLength()).toString());

                            break;
                        case FROM_SUBMISSION: {
                            double length = 0.0D;
                            // Second service call: the RPLs of the whole submission are fetched
                            // only to find the aircraft id and length. A ServiceException here is
                            // not caught by the IllegalArgumentException handler below, so it
                            // leaves doExecute.
                            final Rfpd[] rpls = CuaServiceProvider.getRplsOfSubmission(getContextualString(), rplServer, key);

                            for (final Rfpd rpl : rpls) {
                                // Aircraft id compared against the selected RPL text.
                                final String arcid = rpl.getKey().getAircraftId();

                                // Substring test: the first RPL in the returned order whose
                                // aircraft id occurs anywhere in selectedRpl is taken. selectedRpl
                                // must not be null here. If nothing matches, flightId stays null
                                // and length stays 0.0.
                                if (selectedRpl.indexOf(arcid) >= 0) {
                                    flightId = arcid;
                                    length = rpl.getLength();

                                    break;
                                }
                            }

                            // The String cast picks the overload taking a string as its third
                            // argument. The length label uses String.valueOf(double), for example
                            // "1234.7" or "0.0", unlike the truncated integers of the other modes.
                            adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(getContext(), flightId, (String) null, profiles,
                                                                          mapStub, nmColorPropertyName,
                                                                          nmDescriptionPropertyName,
                                                                          aoColorPropertyName, aoDescriptionPropertyName,
                                                                          String.valueOf(length));

                            break;
                        }
                        default:
                            // Unreachable for the current Mode values. A new mode needs a case in
                            // both switches of this method.
                            throw new IllegalArgumentException(mode.toString());
                    }

                    // The profile list is built before the map checks, because the displayed-check
                    // and removal work on this new proxy.
                    final IProfileListProxy newPlot = mapComponent.getProfileFactory().createProfileListProxy(flightId);
                    newPlot.add(adapter.getTrajectoryElements());

                    // Removing an already displayed copy first keeps a replot of the same flight
                    // from showing it twice.
                    if (mapComponent.isProfileDisplayed(newPlot)) {
                        mapComponent.removeProfile(newPlot);
                    }

                    // Clearing happens after the single removal above and before plotting, so with
                    // clearMap only the new plot remains.
                    if (clearMap) {
                        mapComponent.clearAll();
                    }

                    // plot kind: 0 = both, 1 = horizontal only, 2 = vertical only
                    if (plotVertical && plotHorizontal) {
                        mapComponent.plotProfile(newPlot, 0);
                    } else if (plotVertical) {
                        mapComponent.plotProfile(newPlot, 2);
                    } else if (plotHorizontal) {
                        mapComponent.plotProfile(newPlot, 1);
                    }

                    getResponsibleController().plotCompleted(newPlot);

                } catch (final IllegalArgumentException exp) {
                    // Catches the default branch of the mode switch and any
                    // IllegalArgumentException from the map or the adapter helper. It shows a
                    // warning and marks the task failed.
                    displayWarning("MAP Warning", exp.getMessage(), "", PromptOptions.OK);
                    setStatusFinishedError(exp.getMessage());
                }
            }
        } else {
            displayMessage("No Data Returned!");
        }
    }
}
