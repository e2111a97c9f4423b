/*
 * Plots on the map either the SID or the STAR routes of an aerodrome, plus the departing or
 * arriving DCT segment that uses it, if any. One public constructor takes a flight plan message
 * with a known aerodrome. The other takes an RPL submission, whose aerodrome is looked up at run
 * time from access keys built from the RPL text. Before plotting, a data release is chosen and
 * selected, and cancel or failure stops the plot. When neither routes nor a DCT segment are found,
 * an information notice is shown and nothing is plotted.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;

import org.apache.commons.lang.mutable.MutableBoolean;

public class SidNStarTask<S extends ControllerStub> extends AbstractTask<S> {

    private final FPServer fpServer;
    private final RPLServer rplServer;
    private final String aerodrome;
    /**
     * This flag chooses SID over STAR throughout: the task name, the key field used (adep or
     * ades), the route type and the DCT direction.
     */
    private final boolean isSidAction;

    private final MessageDetail msg;
    private final SubmissionKey subKey;

    private final MapApplicationControllerStub mapStub;

    /**
     * Holds the RPL text sent for the key lookup; it is null on the flight plan path and set on
     * the RPL path only when both the message and the submission are given.
     */
    private final String rplText;

    private final UserDataReleaseSupplier userDataReleaseSupplier;

    /**
     * @param aerodrome
     *            The aerodrome whose SIDs or STARs are plotted
     */
    public SidNStarTask(final UsageContext context, final FPServer fpServer, final String aerodrome, final boolean isSidAction, final MessageDetail msg, MapApplicationControllerStub mapStub, UserDataReleaseSupplier userDataReleaseSupplier) {

        // Flight plan path: there is no RPL server, submission or RPL, so the aerodrome is taken
        // as given and the data release follows the message.
        this(context, fpServer, null, aerodrome, isSidAction, msg, null, null, mapStub, userDataReleaseSupplier);
    }

    public SidNStarTask(final UsageContext context, final RPLServer rplServer, final RplMessage rpl, final SubmissionDetail submission, final boolean isSidAction, MapApplicationControllerStub mapStub, UserDataReleaseSupplier userDataReleaseSupplier) {

        // RPL path: there is no aerodrome or message, so the aerodrome is resolved from RPL keys
        // and selectRightDataRelease falls back to the current data release.
        this(context, null, rplServer, null, isSidAction, null, submission, rpl, mapStub, userDataReleaseSupplier);
    }

    private SidNStarTask(final UsageContext context, final FPServer fpServer, final RPLServer rplServer, final String aerodrome, final boolean isSidAction, final MessageDetail msg,
                              final SubmissionDetail submission, final RplMessage rpl, MapApplicationControllerStub mapStub, UserDataReleaseSupplier userDataReleaseSupplier) {

        super(context, isSidAction ? "Plot SID" : "Plot STAR");
        this.fpServer = fpServer;
        this.rplServer = rplServer;
        this.aerodrome = aerodrome;
        this.isSidAction = isSidAction;

        this.msg = msg;

        this.subKey = (submission != null) ? submission.getSummary().getKey() : null;

        if (rpl != null && submission != null) {
            String txt = FlightUtil.getRplMessage(rpl, submission);

            // Drops a single trailing newline only: "ABC\n" has length 4 and its last newline at
            // index 3, so it becomes "ABC"; a newline anywhere else is kept.
            if (txt.lastIndexOf('\n') == txt.length() - 1) {
                // cut \n
                txt = txt.substring(0, txt.length() - 1);
            }

            rplText = txt;

        } else {

            rplText = null;
        }

        this.mapStub = mapStub ;
        this.userDataReleaseSupplier = userDataReleaseSupplier;

    }

    @Override
    protected void doExecute() throws Throwable {
        
        String queriedAerodrome;
        // Get adep or ades if RPL message
        if (rplServer != null) {
            RfpdKey key = CuaServiceProvider.getRplAccessKeys(getContextualString(), rplServer, subKey, rplText);
            // A null key ends the task with an error status before any data release is selected.
            if (key == null) {
                displayMessage("Keys Cannot Be Null Or Empty!");
                setStatusFinishedError(null);
                return;
            }

            // SIDs are looked up for the departure aerodrome and STARs for the destination.
            queriedAerodrome = isSidAction ? key.getAdep() : key.getAdes();

        } else {

            queriedAerodrome = aerodrome;
        }

        // proceed guards the finally block. It is cleared on CANCELLED and FAILURE, so those
        // outcomes skip plotting. It stays true when selectRightDataRelease throws, so the
        // invalid-release path still plots after its notice.
        boolean proceed = true;

        // Checking mandatory DR selection
        try {
            switch (selectRightDataRelease()) {
            case CANCELLED:
                setStatusCancelled(null);
                proceed = false;
                return;
            case FAILURE:
                setStatusFinishedError(null);
                proceed = false;
                break;
            default:
            }

        } catch (InvalidDataReleaseException dataReleaseExc) {
            displayInfo("Data Release", dataReleaseExc.getMessage(), null, PromptOptions.OK);
            return;
        } finally {
            if (proceed) {
                IUniqueIdentifier[] DCTIds = null;
                IUniqueIdentifier[] SIDorSTARIds = null;

                // First get an identifier for the aerodrome
                IUniqueIdentifier aerodromeUId = mapStub.getUniqueIdentifierProvider(getContext()).createOneUniqueIdentifier(queriedAerodrome, EnvObjectType.AERODROME);

                if (isSidAction) {
                    // Retrieve the IUniqueIdentifiers associated with the SIDs
                    SIDorSTARIds = mapStub.getUniqueIdentifierProvider(getContext()).ptAdWhereUsed(aerodromeUId, RouteType.SID);
                    // Retrieve the Identifier for the DCT segment where the aerodrome is used (if any)
                    IUniqueIdentifier DCTId = mapStub.getUniqueIdentifierProvider(getContext()).adWhereUsedInDepartingDCT(aerodromeUId);
                    if (DCTId != null) {
                        // The single DCT id is wrapped in a one-element array so it can be passed
                        // to plotObjects like the route ids.
                        DCTIds = new IUniqueIdentifier[] { DCTId };
                    }
                } else {
                    // Retrieve the IUniqueIdentifiers associated with the STARs
                    SIDorSTARIds = mapStub.getUniqueIdentifierProvider(getContext()).ptAdWhereUsed(aerodromeUId, RouteType.STAR);
                    // Retrieve the Identifier for the DCT segment where the aerodrome is used (if any)
                    IUniqueIdentifier DCTId = mapStub.getUniqueIdentifierProvider(getContext()).adWhereUsedInArrivingDCT(aerodromeUId);
                    if (DCTId != null) {
                        DCTIds = new IUniqueIdentifier[] { DCTId };
                    }
                }

                // The notice is shown only when there are neither SID or STAR routes nor a DCT
                // segment.
                if ((SIDorSTARIds == null || SIDorSTARIds.length == 0) && DCTIds == null) {
                    final String label = isSidAction ? "SID" : "STAR";
                    getResponsibleController()
                            .notifyMessage(MessageLevel.INFO, "Error", " Aerodrome " + queriedAerodrome + " has no " + label + "s or DCT segments", "", PromptOptions.OK);
                }

                MapComponent mapComponent = mapStub.getMapComponent(getContext());
                if (SIDorSTARIds != null && SIDorSTARIds.length > 0) {
                    // Routes and DCT segments are plotted separately, as ROUTE and RESTRICTION
                    // objects, each over an unlimited period.
                    mapComponent.plotObjects(SIDorSTARIds, EnvObjectType.ROUTE, PeriodHelper.createUnlimitedPeriod());
                }
                if (DCTIds != null) {
                    mapComponent.plotObjects(DCTIds, EnvObjectType.RESTRICTION, PeriodHelper.createUnlimitedPeriod());
                }
            }
        }
    }

    /**
     * Chooses the data release id to apply and returns the outcome of selecting it. The user is
     * asked only when there is a message, a supplier and a next-AIRAC error. On the RPL path the
     * message is null, so the current data release is used.
     */
    private ProcedureStatus selectRightDataRelease() throws Exception {

        String dataRelease;
        // With a message and a supplier, the user is prompted only when the message contains a
        // next-AIRAC error; the helper fills in the cancel flag.
        if (msg != null && userDataReleaseSupplier != null && DataReleaseTaskHelper.containsNextAiracError(msg)) {

            MutableBoolean cancel = new MutableBoolean();
            ChmiDataRelease chmiDataRelease = DataReleaseTaskHelper.getUserDataReleaseSelection(getResponsibleController(), userDataReleaseSupplier, msg,
                cancel);

            if (cancel.booleanValue()) {
                return ProcedureStatus.CANCELLED;
            }

            dataRelease = chmiDataRelease == null ? null : chmiDataRelease.extractNonTemporalId();

        } else if (msg == null) {
            // Without a message, the non-temporal id of the current data release is used.
            dataRelease = ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().extractNonTemporalId();
        } else {

            // Otherwise the service picks the data release id that fits the message on the flight
            // plan server.
            dataRelease = DataReleaseTaskHelper.getRightDataReleaseForMessage(getContextualString(), fpServer, msg);
        }

        // Every branch except a user cancel ends by selecting the chosen id through the helper,
        // whose status drives the switch in doExecute.
        return DataReleaseTaskHelper.selectRightDataRelease(dataRelease);
    }
}
