package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.controller.TextualProfileControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.flight.util.TrajectoryAdapterHelper;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.awt.Color;

import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * A task that does the little job of querying the CFMU server for the profile
 * information and adapts the received data to the format the Textual Profile
 * Manager is able to understand.
 */
public class ListProfileTask<S extends ControllerStub> extends AbstractTask<S>
{
    /**
     * Enumeration internally used for selecting the right service call to
     * retrieve the profile.
     */
	private enum Mode
    {
		/**
		 * Each mode reads only the fields its constructor fills. FROM_FPL_DETAIL uses msg and
		 * fpServer, FROM_FPL_SUMMARY uses summary and fpServer, FROM_RFPD uses rfpd and rplServer,
		 * and FROM_SUB uses key, lineNb, rpl and rplServer. The other fields stay null, and lineNb
		 * stays -1.
		 */
		FROM_FPL_DETAIL, 
		FROM_FPL_SUMMARY, 
		FROM_RFPD, 
		FROM_SUB
	};

    /** The selected mode. */
    private final Mode mode;
    /** The parameter of the task. */
    private final MessageDetail msg;
    /** The parameter of the task. */
    private final MessageSummary summary;
    /** The parameter of the task. */
    private final SubmissionKey key;
    /** The parameter of the task. */
    private final int lineNb;
    /** The parameter of the task. */
    private final RplMessage rpl;
    /** The parameter of the task. */
    private final Rfpd rfpd;
    /** The parameter of the task. */
    private final FPServer fpServer;
    /** The parameter of the task. */
    private final RPLServer rplServer;
    /** The parameter of the task. */
    private final MapApplicationControllerStub mapStub;
    /** The parameter of the task. */
    private final TextualProfileControllerStub profileStub;
    /** The parameter of the task. */
    private final PreferenceKey<Color> nmColorPropertyName;
    /** The parameter of the task. */
    private final PreferenceKey<String> nmDescriptionPropertyName;
    /** The parameter of the task. */
    private final PreferenceKey<Color> aoColorPropertyName;
    /** The parameter of the task. */
    private final PreferenceKey<String> aoDescriptionPropertyName;
    /** System generated points flag. */
    private final boolean showSystemGeneratedPoints;
    /** User data release selection. */
    private final UserDataReleaseSupplier userDataReleaseSupplier;

    /**
     * Creates a profile task for flight plan.
     * 
     * @param context
     *        the usage context
     * @param server
     *        the server to use
     * @param msg
     *        the message to query
     * @param nmColorPropertyName
     *        property name for defining nm segments color
     * @param nmDescriptionPropertyName
     *        property name for defining nm segments description
     * @param aoColorPropertyName
     *        property name for defining airspace organized segments color
     * @param aoDescriptionPropertyName
     *        property name for defining airspace organized segments description
     * @param managerStub
     *        the controller stub
     * @param mapStub
     *        the map controller stub
     * @param showSystemGeneratedPoints
     *        show system generated points?
     * @param userDataReleaseSupplier
     *        gets next user data release selection (if any)
     */
	public ListProfileTask(UsageContext context, FPServer server,
	                MessageDetail msg,
	                PreferenceKey<Color> nmColorPropertyName,
	                PreferenceKey<String> nmDescriptionPropertyName,
	                PreferenceKey<Color> aoColorPropertyName,
	                PreferenceKey<String> aoDescriptionPropertyName,
	                TextualProfileControllerStub managerStub,
	                MapApplicationControllerStub mapStub,
	                boolean showSystemGeneratedPoints,
	                UserDataReleaseSupplier userDataReleaseSupplier)
    {
		// Only the FPL constructors pass separate nm and ao keys. With eighteen arguments this
		// call resolves to the second private constructor.
		this(context, Mode.FROM_FPL_DETAIL,
		                msg, null, null, null, -1, null, server, null,
		                mapStub, managerStub,
		                nmColorPropertyName, nmDescriptionPropertyName,
		                aoColorPropertyName, aoDescriptionPropertyName,
		                showSystemGeneratedPoints, userDataReleaseSupplier);
	}

    /**
     * Creates a profile task for flight plan.
     * 
     * @param context
     *        the usage context
     * @param server
     *        the server to use
     * @param summary
     *        the message summary to query
     * @param nmColorPropertyName
     *        property name for defining nm segments color
     * @param nmDescriptionPropertyName
     *        property name for defining nm segments description
     * @param aoColorPropertyName
     *        property name for defining airspace organized segments color
     * @param aoDescriptionPropertyName
     *        property name for defining airspace organized segments description
     * @param managerStub
     *        the controller stub
     * @param mapStub
     *        the map controller stub
     * @param showSystemGeneratedPoints
     *        show system generated points?
     * @param userDataReleaseSupplier
     *        gets next user data release selection (if any)
     */
	public ListProfileTask(UsageContext context, FPServer server,
	                MessageSummary summary,
	                PreferenceKey<Color> nmColorPropertyName,
	                PreferenceKey<String> nmDescriptionPropertyName,
	                PreferenceKey<Color> aoColorPropertyName,
	                PreferenceKey<String> aoDescriptionPropertyName,
	                TextualProfileControllerStub managerStub,
	                MapApplicationControllerStub mapStub,
	                boolean showSystemGeneratedPoints,
	                UserDataReleaseSupplier userDataReleaseSupplier)
    {
		this(context, Mode.FROM_FPL_SUMMARY, 
		                null, summary, null, null, -1, null, server, null,
		                mapStub, managerStub,
		                nmColorPropertyName, nmDescriptionPropertyName,
		                aoColorPropertyName, aoDescriptionPropertyName,
		                showSystemGeneratedPoints, userDataReleaseSupplier);
	}

    /**
     * Creates a profile task for Rfpd.
     * 
     * @param context
     *        the usage context
     * @param server
     *        the server to use
     * @param rfpd
     *        the message to query
     * @param colorPropertyName
     *        property name for defining segments color
     * @param descriptionPropertyName
     *        property name for defining segments description
     * @param managerStub
     *        the controller stub
     * @param mapStub
     *        the map controller stub
     * @param showSystemGeneratedPoints
     *        show system generated points?
     * @param userDataReleaseSupplier
     *        gets next user data release selection (if any)
     */
	public ListProfileTask(UsageContext context, RPLServer server,
	                Rfpd rfpd,
	                PreferenceKey<Color> colorPropertyName,
	                PreferenceKey<String> descriptionPropertyName, 
	                TextualProfileControllerStub managerStub,
	                MapApplicationControllerStub mapStub,
	                boolean showSystemGeneratedPoints,
                    UserDataReleaseSupplier userDataReleaseSupplier)
    {
		// Passes one colour and one description key. The sixteen-argument constructor copies them
		// into both the nm and ao fields.
		this(context, Mode.FROM_RFPD, 
	                    null, null, rfpd, null, -1, null, null, server,
	                    mapStub, managerStub,
	                    colorPropertyName, descriptionPropertyName,
	                    showSystemGeneratedPoints, userDataReleaseSupplier);
	}

    /**
     * Creates a profile task for submission key.
     * 
     * @param context
     *        the usage context
     * @param server
     *        the server to use
     * @param sub
     *        the message to query
     * @param lineNb
     *        the line to retrieve
     * @param rpl
     *        the rpl message the profile belongs to
     * @param colorPropertyName
     *        property name for defining segments color
     * @param descriptionPropertyName
     *        property name for defining segments description
     * @param managerStub
     *        the controller stub
     * @param mapStub
     *        the map controller stub
     * @param showSystemGeneratedPoints
     *        show system generated points?
     * @param userDataReleaseSupplier
     *        gets next user data release selection (if any)
     */
	public ListProfileTask(UsageContext context, RPLServer server,
	                SubmissionKey sub,
	                int lineNb,
	                RplMessage rpl,
	                PreferenceKey<Color> colorPropertyName,
	                PreferenceKey<String> descriptionPropertyName, 
	                TextualProfileControllerStub managerStub,
	                MapApplicationControllerStub mapStub,
	                boolean showSystemGeneratedPoints,
                    UserDataReleaseSupplier userDataReleaseSupplier)
    {
		// lineNb is passed on unchecked and only read in FROM_SUB, where it selects the submission
		// line to query.
		this(context, Mode.FROM_SUB, 
		                null, null, null, sub, lineNb, rpl, null, server,
		                mapStub, managerStub,
					    colorPropertyName, descriptionPropertyName,
		                showSystemGeneratedPoints, userDataReleaseSupplier);
	}

    /**
     * Constructor.
     * 
     * @param context
     *        the usage context
     * @param mode
     *        the current mode
     * @param msg
     *        the message to query
     * @param summary
     *        the message to query from summary
     * @param rfpd
     *        the rfpd to retrieve
     * @param key
     *        the submission key to use
     * @param lineNb
     *        the line number
     * @param rpl
     *        the rpl message
     * @param fpServer
     *        the fp server
     * @param rplServer
     *        the rpl server
     * @param mapStub
     *        the map controller stub
     * @param profileStub
     *        the profile controller stub
     * @param colorPropertyName
     *        property name for defining line segments color
     * @param descriptionPropertyName
     *        property name for defining line segments description
     * @param showSystemGeneratedPoints
     *        show system generated points?
     * @param userDataReleaseSupplier
     *        gets next user data release selection (if any)
     */
	private ListProfileTask(UsageContext context, Mode mode,
	                MessageDetail msg, MessageSummary summary,
	                Rfpd rfpd,
	                SubmissionKey key,
	                int lineNb,
	                RplMessage rpl,
	                FPServer fpServer,
	                RPLServer rplServer, MapApplicationControllerStub mapStub,
	                TextualProfileControllerStub profileStub,
	                PreferenceKey<Color> colorPropertyName,
	                PreferenceKey<String> descriptionPropertyName,
	                boolean showSystemGeneratedPoints,
	                UserDataReleaseSupplier userDataReleaseSupplier)
    {
		// Used by the two RPL constructors. The single colour and description key is stored as
		// both the nm and the ao key, so both segment kinds of an RPL profile use the same
		// preference. A call with sixteen arguments resolves here, and one with eighteen resolves
		// to the overload below.
		super(context, "List Profile");
		this.mode = mode;
		this.msg = msg;
		this.summary = summary;
		this.rfpd = rfpd;
		this.key = key;
		this.lineNb = lineNb;
		this.rpl = rpl;
		this.fpServer = fpServer;
		this.rplServer = rplServer;
		this.mapStub = mapStub;
		this.profileStub = profileStub;
		this.nmColorPropertyName = colorPropertyName;
		this.nmDescriptionPropertyName = descriptionPropertyName;
		this.aoColorPropertyName = colorPropertyName;
		this.aoDescriptionPropertyName = descriptionPropertyName;
		this.showSystemGeneratedPoints = showSystemGeneratedPoints;
		this.userDataReleaseSupplier = userDataReleaseSupplier;
	}

    /**
	 * Constructor.
	 * 
	 * @param context
	 *        the usage context
	 * @param mode
	 *        the current mode
	 * @param msg
	 *        the message to query
	 * @param summary
	 *        the message to query from summary
	 * @param rfpd
	 *        the rfpd to retrieve
	 * @param key
	 *        the submission key to use
	 * @param lineNb
	 *        the line number
	 * @param rpl
	 *        the rpl message
	 * @param fpServer
	 *        the fp server
	 * @param rplServer
	 *        the rpl server
	 * @param mapStub
	 *        the map controller stub
	 * @param profileStub
	 *        the profile controller stub
	 * @param nmColorPropertyName
	 *        property name for defining nm segments color
	 * @param nmDescriptionPropertyName
	 *        property name for defining nm segments description
	 * @param aoColorPropertyName
	 *        property name for defining airspace organised segments color
	 * @param aoDescriptionPropertyName
	 *        property name for defining airspace organised segments description
	 * @param showSystemGeneratedPoints
	 *        show system generated points?
     * @param userDataReleaseSupplier
     *        gets next user data release selection (if any)
	 */
	private ListProfileTask(UsageContext context, Mode mode,
			MessageDetail msg, MessageSummary summary,
			Rfpd rfpd,
			SubmissionKey key,
			int lineNb,
			RplMessage rpl,
			FPServer fpServer,
			RPLServer rplServer, MapApplicationControllerStub mapStub,
			TextualProfileControllerStub profileStub,
			PreferenceKey<Color> nmColorPropertyName,
			PreferenceKey<String> nmDescriptionPropertyName,
			PreferenceKey<Color> aoColorPropertyName,
			PreferenceKey<String> aoDescriptionPropertyName,
			boolean showSystemGeneratedPoints,
			UserDataReleaseSupplier userDataReleaseSupplier)
    {
		// Here each nm and ao key is stored as given, so the FPL modes can colour and describe the
		// two segment kinds differently.
		super(context, "List Profile");
		this.mode = mode;
		this.msg = msg;
		this.summary = summary;
		this.rfpd = rfpd;
		this.key = key;
		this.lineNb = lineNb;
		this.rpl = rpl;
		this.fpServer = fpServer;
		this.rplServer = rplServer;
		this.mapStub = mapStub;
		this.profileStub = profileStub;
		this.nmColorPropertyName = nmColorPropertyName;
		this.nmDescriptionPropertyName = nmDescriptionPropertyName;
		this.aoColorPropertyName = aoColorPropertyName;
		this.aoDescriptionPropertyName = aoDescriptionPropertyName;
		this.showSystemGeneratedPoints = showSystemGeneratedPoints;
		this.userDataReleaseSupplier = userDataReleaseSupplier;
	}

    /**
     * Gets the profile and triggers its graphical representation.
     * 
     * @throws Throwable
     *         if anything goes wrong
     */
	@Override
    protected void doExecute() throws Throwable
    {
		displayMessage("Retrieving Profiling Data... Please Wait.");
		// This stays null when no profile is found or the service call fails, which leads to the
		// "No Data Returned!" branch.
		CalculatedTrajectory profiles = null;
		try
		{
			switch (mode)
			{
			case FROM_FPL_DETAIL:
				
				// Display Data Release Selection Dialog
                MutableBoolean cancel = new MutableBoolean(false); 
                ChmiDataRelease dr = DataReleaseTaskHelper.getUserDataReleaseSelection(
                                                getResponsibleController(),
                                                userDataReleaseSupplier, msg, cancel);
                // On cancellation no server call is made and the task ends as cancelled.
                if (cancel.booleanValue())
                {
                    setStatusCancelled(null);
                    return;
                }
                // When no release is selected, the id is null and is passed to getProfiles as is.
                String dataRelease = (dr == null ? null : dr.extractNonTemporalId());
                profiles = FplTaskHelper.getProfiles(getContextualString(),
                                                     fpServer, msg, dataRelease);
				break;
			case FROM_FPL_SUMMARY:
				profiles = FplTaskHelper.getProfiles(getContextualString(),
						fpServer, summary);
				break;
			case FROM_RFPD:
				// rfpd is only set in this mode. Its id and status together select the profile to
				// fetch.
				profiles = CuaServiceProvider.getProfiles(getContextualString(),
						rplServer, rfpd.getRfpdId(), rfpd.getStatus());
				break;
			case FROM_SUB:
				profiles = CuaServiceProvider.getProfilesFromSubmission(
						getContextualString(), rplServer, key, lineNb);
				break;
			default:
				// This is unreachable with the four current modes. A new Mode constant without a
				// case ends here, and this exception is not caught by the ServiceException
				// handler.
				throw new IllegalArgumentException(mode.toString());
			}
		}
        catch (ServiceException ex)
        {
            // The failure is only recorded here and execution carries on with profiles still null,
            // so the "No Data Returned!" branch below runs as well.
            setStatusFinishedError(ex.getMessage());
        }

		// got something to display? (will be null if no profile had been found)
		if (profiles != null)
		{
			displayMessage("Profiling Data Retrieved Successfully.");

			// Fetched before the release check because the finally block needs it to refresh the
			// map in every outcome.
			MapComponent mapComponent = mapStub.getMapComponent(getContext());

			// This finally block runs even when the switch or the catch below returns, so after
			// FAILURE, CANCELLED or an invalid data release the status is still set as chosen
			// there, and the method still refreshes the map and shows the textual profile before
			// it returns.
			try
			{
				// check the data release of the retrieved profile
				switch (DataReleaseTaskHelper.selectRightDataRelease(
					                                profiles.getDataReleaseID()))
				{
					case FAILURE:
						setStatusFinishedError(null);
						return;
					case CANCELLED:
						setStatusCancelled(null);
						return;
					// Any other result leaves the status untouched and lets the finally block
					// display the profile.
					default:
				}
			}
			catch (InvalidDataReleaseException dataReleaseExc)
			{
				// The message is shown without setting an error status, and the finally block
				// still displays the profile.
				displayInfo("Data Release", dataReleaseExc.getMessage(), null,
						PromptOptions.OK);
				return;
			}                
			finally
			{
				// the profile is displayed in every case
				mapComponent.refreshMap();
				TrajectoryAdapter adapter = null;
				try
				{
					switch (mode)
					{
					case FROM_FPL_DETAIL:
						String fplId = msg.getMessageSummary().getKeys().getAircId();
						// length is mandatory for TrajectoryAdapter
						if (msg.getMessageSummary().isLengthNull())
						{
							// This changes the caller's MessageSummary in place: a null length
							// becomes 0.0 and stays so after the task. The length is then cut to
							// an int string for the adapter, for example 1234.9 gives "1234".
							msg.getMessageSummary().setLength(0.0);
						}
						adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(
												getContext(),
												fplId, msg.getMessageSummary(),
						                        profiles, mapStub,
						                        nmColorPropertyName,
						                        nmDescriptionPropertyName,
						                        aoColorPropertyName,
						                        aoDescriptionPropertyName,
						                        Integer.toString((int) msg.getMessageSummary().getLength()),
						                        showSystemGeneratedPoints
						);
						break;
					case FROM_FPL_SUMMARY:
						// length is mandatory for TrajectoryAdapter
						if (summary.isLengthNull())
                        {
                            // Same in-place default as in FROM_FPL_DETAIL, applied to the summary
                            // passed to the constructor.
                            summary.setLength(0.0);
                        }
						adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(
						                        getContext(),
						                        summary.getIFplId(), summary,
						                        profiles, mapStub,
						        		        nmColorPropertyName,
						        		        nmDescriptionPropertyName,
						                        aoColorPropertyName,
                                                aoDescriptionPropertyName,
						        		        Integer.toString((int) summary.getLength()),
	                                            showSystemGeneratedPoints
                        );
						break;
					case FROM_RFPD:
						adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(
						                        getContext(),
						                        rfpd, profiles, mapStub,
						        		        nmColorPropertyName,
						        		        nmDescriptionPropertyName,
				                                aoColorPropertyName,
	                                            aoDescriptionPropertyName,
						        		        Integer.toString((int) rfpd.getLength()),
	                                            showSystemGeneratedPoints
                        );
						break;
					case FROM_SUB:
						adapter = TrajectoryAdapterHelper.createTrajectoryAdapter(
                                                getContext(), rpl, profiles,
                                                mapStub,
                                                nmColorPropertyName,
                                                nmDescriptionPropertyName,
                                                aoColorPropertyName,
                                                aoDescriptionPropertyName,
                                                Integer.toString(0),
                                                showSystemGeneratedPoints
                        );
						break;
					default:
						throw new IllegalArgumentException(mode.toString());
					}
						
					profileStub.displayTextualProfile(getId(), adapter);
				}
				catch (IllegalArgumentException exp)
				{
					// This catches the unknown-mode exception thrown above as well as any
					// IllegalArgumentException from building or displaying the adapter. Both end
					// in a warning dialog and an error status.
					displayWarning("MAP Warning", exp.getMessage(), "",
							PromptOptions.OK);
					setStatusFinishedError(exp.getMessage());
				}
			}
		}
		else
		{
			displayMessage("No Data Returned!");
		}
	}
}
