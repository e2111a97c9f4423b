package selveria.cfmu.chmi.task;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.EnvObjectType;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.controller.EnvApplicationControllerStub;
import selveria.cfmu.chmi.controller.MapApplicationControllerStub;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.log.LoggerAccess;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.ReferenceNotFoundException;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.env.ac.AcQueryParameters;
import selveria.cfmu.cua.domain.env.ad.AdQueryParameters;
import selveria.cfmu.cua.domain.env.as.AsQueryParameters;
import selveria.cfmu.cua.domain.env.common.QueryParameters;
import selveria.cfmu.cua.domain.env.pt.PtQueryParameters;
import selveria.cfmu.cua.domain.env.rs.RsQueryParameters;
import selveria.cfmu.cua.domain.env.rt.RtQueryParameters;
import selveria.cfmu.cua.domain.env.ut.UtQueryParameters;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * This task handles queries to the ENV server.
 * <br>
 * Depending on the {@link #searchType} and the query string, it runs a sequence
 * of requests to ENV for each token and collects all the results.
 * 
 */
public class EnvQueryTask<S extends ControllerStub> extends AbstractTask<S> {

    /** Search Type */
    public enum SearchType {
        /** Search performed from the FPL editor */
        FPL_EDITOR_SEARCH,
        /** Search performed from the message Errors tabs */
        FPL_ERROR_SEARCH,
        /** Search performed from civ-mil in the FPL Originator panel */
        FPL_ORIGINATOR_SEARCH,
        /** Search performed on text version of an RPL message */
        RPL_SEARCH
    }

    /**
     * Types of ENV search: AIRCRAFT, AD, POINT, ROUTE, UNIT, RESTRICTION,
     * AIRSPACE
     */
    private enum SearchByType {
        /** This is an Aircraft search (by ICAO Code of Aircraft type) */
        AIRCRAFT_SEARCH,
        /** This is an AERODROME search (based on ICAO Aerodrome code) */
        AERODROME_SEARCH,
        /** This is a Point search (ROSEN, GENSO, LAM...) */
        POINT_SEARCH,
        /** This is a Route search (G603, UL629...) */
        ROUTE_SEARCH,
        /**
         * This is a Unit search. Unit is an Addressee (Company, VATSP...). It
         * is usually located in the TITLE information of the flight plan.
         */
        UNIT_SEARCH,
        /** This is an Restriction search */
        RESTRICTION_SEARCH,
        /** This is an airspace search */
        AIRSPACE_SEARCH
    }

    /** Map containing the sequence by SearchByType */
    private static final Map<SearchType, SearchByType[]> searchSequences = new HashMap<SearchType, SearchByType[]>();
    static {
        // Each token is queried once per entry, in this order, and results are appended in the
        // same order. showDetails pairs a route with its neighbouring points, so reordering
        // changes what gets plotted. RPL_SEARCH has no entry, so its lookup returns null and the
        // sequence is chosen per token.
        searchSequences
                .put(SearchType.FPL_EDITOR_SEARCH, new SearchByType[] { SearchByType.AIRCRAFT_SEARCH,
                                                                        SearchByType.AERODROME_SEARCH,
                                                                        SearchByType.POINT_SEARCH,
                                                                        SearchByType.ROUTE_SEARCH });
        searchSequences
                .put(SearchType.FPL_ERROR_SEARCH, new SearchByType[] { SearchByType.AIRCRAFT_SEARCH,
                                                                       SearchByType.AERODROME_SEARCH,
                                                                       SearchByType.POINT_SEARCH,
                                                                       SearchByType.ROUTE_SEARCH,
                                                                       SearchByType.RESTRICTION_SEARCH,
                                                                       SearchByType.AIRSPACE_SEARCH });
        searchSequences
                .put(SearchType.FPL_ORIGINATOR_SEARCH, new SearchByType[] { SearchByType.UNIT_SEARCH });
    }

    /** Kinds of token used to choose the RPL search sequence */
    private enum RplSearchType {
        /**
         * Token shape is decided by length against 4 and by whether any character is a digit.
         */
        RPL_SEARCH_4_LETTERS_ONLY,
        RPL_SEARCH_4,
        RPL_SEARCH_LT4_LETTERS_ONLY,
        RPL_SEARCH_LT4,
        RPL_SEARCH_GT4
    };

    /**
     * For RPL text the sequence depends on each token's shape. For example "LAM" (3 letters)
     * starts with POINT, "G603" (4 characters with digits) starts with AIRCRAFT, and "ROSEN" (5
     * characters) starts with ROUTE.
     */
    private static final Map<RplSearchType, SearchByType[]> rplSearchSequences = new HashMap<RplSearchType, SearchByType[]>();
    static {
        // Strings containing only 4 letters
        rplSearchSequences.put(RplSearchType.RPL_SEARCH_4_LETTERS_ONLY, new SearchByType[] {
                                                                                             SearchByType.AERODROME_SEARCH,
                                                                                             SearchByType.POINT_SEARCH,
                                                                                             SearchByType.ROUTE_SEARCH,
                                                                                             SearchByType.AIRCRAFT_SEARCH,
                                                                                             SearchByType.UNIT_SEARCH });
        // Strings of 4 characters containing digits
        rplSearchSequences.put(RplSearchType.RPL_SEARCH_4, new SearchByType[] {
                                                                                SearchByType.AIRCRAFT_SEARCH,
                                                                                SearchByType.POINT_SEARCH,
                                                                                SearchByType.ROUTE_SEARCH,
                                                                                SearchByType.UNIT_SEARCH,
                                                                                SearchByType.AERODROME_SEARCH });
        // Strings shorter than 4 characters containing only letters
        rplSearchSequences.put(RplSearchType.RPL_SEARCH_LT4_LETTERS_ONLY, new SearchByType[] {
                                                                                               SearchByType.POINT_SEARCH,
                                                                                               SearchByType.UNIT_SEARCH,
                                                                                               SearchByType.ROUTE_SEARCH,
                                                                                               SearchByType.AIRCRAFT_SEARCH,
                                                                                               SearchByType.AERODROME_SEARCH });
        // Strings shorter than 4 characters containing digits
        rplSearchSequences.put(RplSearchType.RPL_SEARCH_LT4, new SearchByType[] {
                                                                                  SearchByType.AIRCRAFT_SEARCH,
                                                                                  SearchByType.POINT_SEARCH,
                                                                                  SearchByType.ROUTE_SEARCH,
                                                                                  SearchByType.UNIT_SEARCH,
                                                                                  SearchByType.AERODROME_SEARCH });
        // Strings longer than 4 characters
        rplSearchSequences.put(RplSearchType.RPL_SEARCH_GT4, new SearchByType[] {
                                                                                  SearchByType.ROUTE_SEARCH,
                                                                                  SearchByType.POINT_SEARCH,
                                                                                  SearchByType.UNIT_SEARCH,
                                                                                  SearchByType.AIRCRAFT_SEARCH,
                                                                                  SearchByType.AERODROME_SEARCH });
    }

    /**
     * Null when built through the RPL constructor. doExecute uses this to pick between the message
     * period and a window starting now.
     */
    private final FPServer                       fpServer;
    private final String                         query;
    private final EnvApplicationControllerStub   envStub;
    private final MapApplicationControllerStub   mapStub;
    private final MessageDetail                  message;
    private final SearchType                     searchType;
    private final boolean                        showDetails;
    private final boolean                        plot;
    private final UserDataReleaseSupplier        userDataReleaseSupplier;

    /**
     * Creates a new EnvQueryTask instance for a FPL query.
     * 
     * @param context
     *            Context of this task
     * @param server
     *            FlightPlanServer to use
     * @param query
     *            String to query
     * @param envStub
     *            EnvApplicationController to access to the ENV server stub
     * @param mapStub
     *            Map controller used to display the result on the map
     * @param message
     *            Message the query applies to, used to determine the data
     *            release
     * @param searchType
     *            Type of the search to launch
     * @param showDetails
     *            Whether to show the details of the query result in the details
     *            panel
     * @param plot
     *            If true, plot the objects found by the query
     * @param userDataReleaseSupplier
     *            Object used to suggest a data release to be used in case of
     *            NextAirac error
     */
    public EnvQueryTask(UsageContext context, FPServer server, String query,
                        EnvApplicationControllerStub envStub, MapApplicationControllerStub mapStub,
                        MessageDetail message, SearchType searchType, boolean showDetails, boolean plot,
                        UserDataReleaseSupplier userDataReleaseSupplier) {
        // FPL path: there is no RPLServer, and a message is supplied for the period and data
        // release.
        this(context, server, null, query, envStub, mapStub, message, searchType, showDetails, plot,
             userDataReleaseSupplier);
    }

    /**
     * Creates a new EnvQueryTask instance for a RPL query.
     * 
     * @param context
     *            Context of this task
     * @param server
     *            RepetitiveFlightPlanServer to use
     * @param query
     *            String to query
     * @param envStub
     *            EnvApplicationController to access to the ENV server stub
     * @param mapStub
     *            Map controller used to display the result on the map
     * @param searchType
     *            Type of the search to launch
     * @param showDetails
     *            Whether to show the details of the query result in the details
     *            panel
     * @param plot
     *            If true, plot the objects found by the query
     * @param userDataReleaseSupplier
     *            Object used to suggest a data release to be used in case of
     *            NextAirac error
     */
    public EnvQueryTask(UsageContext context, RPLServer server, String query,
                        EnvApplicationControllerStub envStub, MapApplicationControllerStub mapStub,
                        SearchType searchType, boolean showDetails, boolean plot,
                        UserDataReleaseSupplier userDataReleaseSupplier) {
        // RPL path: fpServer and message are both null, so doExecute must not read the message
        // when fpServer is null.
        this(context, null, server, query, envStub, mapStub, null, searchType, showDetails, plot,
             userDataReleaseSupplier);
    }

    /**
     * Creates a new EnvQueryTask instance.
     * 
     * @param context
     *            Context of this task
     * @param fpServer
     *            FlightPlanServer to use
     * @param rplServer
     *            RepetitiveFlightPlanServer to use
     * @param query
     *            String to query
     * @param envStub
     *            EnvApplicationController to access to the ENV server stub
     * @param mapStub
     *            Map controller used to display the result on the map
     * @param message
     *            Message the query applies to, used to determine the data
     *            release
     * @param searchType
     *            Type of the search to launch
     * @param showDetails
     *            Whether to show the details of the query result in the details
     *            panel
     * @param plot
     *            If true, plot the objects found by the query
     * @param userDataReleaseSupplier
     *            Object used to suggest a data release to be used in case of
     *            NextAirac error
     */
    private EnvQueryTask(UsageContext context, FPServer fpServer, RPLServer rplServer, String query, EnvApplicationControllerStub envStub,
            MapApplicationControllerStub mapStub, MessageDetail message, SearchType searchType,
            boolean showDetails, boolean plot, UserDataReleaseSupplier userDataReleaseSupplier) {
        super(context, "Query / Show");
        this.fpServer = fpServer;
        this.query = query;
        this.envStub = envStub;
        this.mapStub = mapStub;
        this.message = message;
        this.searchType = searchType;
        this.showDetails = showDetails;
        this.plot = plot;
        this.userDataReleaseSupplier = userDataReleaseSupplier;
    }

    /**
     * @param msg
     *            message to retrieve period from
     * @return the Period for the query
     */
    private static Period extractedEnvQueryPeriodFromMessage(final MessageSummary msg) {
        /*
         * Get time based on the EOBT, EOBD. The period starts at EOBD/EOBT
         * and never ends
         */
        String eobd = msg.getKeys().getEobd();
        // Blank fields are filled with zeros so the concatenation keeps its fixed width: 8 + 4 =
        // 12 characters for yyyyMMddHHmm, or 6 + 4 = 10 for yyMMddHHmm.
        String eobt = msg.getKeys().getEobt();
        DateTime queryStart = DateHelper.createDateTime();
        if ((eobd == null) || eobd.trim().equals("")) {
            // Fake a valid date
            eobd = "00000000";
        }
        if ((eobt == null) || eobt.trim().equals("")) {
            // Fake a valid time
            eobt = "0000";
        }
        try {
            // The four-digit year is tried first, then the two-digit year.
            queryStart = new DateTimeFormat("yyyyMMddHHmm").parseDate(eobd + eobt);
        } catch (final ParseException e1) {
            try {
                queryStart = new DateTimeFormat("yyMMddHHmm").parseDate(eobd + eobt);
            } catch (final ParseException e2) {
                // If both patterns fail, queryStart keeps the value from
                // DateHelper.createDateTime() and only a stack trace is printed. No exception
                // reaches the caller.
                e2.printStackTrace();
            }
        }
        // The period is open-ended: it runs from EOBD/EOBT up to ETERNITY.
        return PeriodHelper.createPeriod(queryStart, DateHelper.ETERNITY);
    }

    protected final void doExecute() throws Throwable {

        /*
         * 0: check that the query is defined
         */
        try {
            // These plain Exceptions are not ServiceExceptions, so the outer catch does not clear
            // the status bar and they propagate out of doExecute.
            if ((query == null) || (query.trim().length() == 0)) {
                throw new Exception("Nothing Selected!");
            }

            /*
             * Verify that ENV is running
             */
            if (envStub.getState() != ControllerState.RUNNING) {
                throw new Exception("Env Component Not Available!");
            }

            /*
             * 0: Inform the user to wait while searching
             */
            getResponsibleController().showMessage("Action In Progress. Please Wait!");

            /*
             * 1: Split the string to query into a set of possible objects,
             * ignoring strings that have only digits or less than 2 characters
             */
            final String[] originalTokens = query.split("[ \n\t\"'()-/]");
            // The character class holds the range ')' to '/', so * + , - . are separators as well.
            // Splitting drops trailing empty strings, so a query made only of separators gives an
            // empty array. A query that starts with a separator gives an empty first token, which
            // preprocessTokens drops with the other short ones.
            if (originalTokens.length == 0) {
                getResponsibleController().showMessage("Nothing Selected!");
                return;
            }
            final List<String> tokens = preprocessTokens(originalTokens);
            // Every token was filtered out, for example a query made only of digits or of
            // OAT/GAT/VFR/IFR/DCT.
            if (tokens.size() == 0) {
                getResponsibleController().showMessage(query + " Is Not A Valid String!");
                return;
            }
            /*
             * 2: determine the period and the data release from the message,
             * or use the current ones when there is no FPServer
             */
            final Period period;
            String dataReleaseId;
            // The FPL period starts at the message EOBD/EOBT, and the data release is the one
            // matching the message.
            if (fpServer != null) {
                period = extractedEnvQueryPeriodFromMessage(message.getMessageSummary());
                dataReleaseId = DataReleaseTaskHelper.getRightDataReleaseForMessage(getContextualString(), fpServer, message);
            }
            else {
                // Without a message, the query covers 600000 ms, which is 10 minutes from now, in
                // the current data release.
                long now = System.currentTimeMillis();
                period = PeriodHelper.createPeriod(now, now+600000L);
                dataReleaseId = ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().extractNonTemporalId();
            }

            // message is null on the RPL path. When a NextAirac error applies, the user is asked
            // for a data release. cancel is filled in by the helper.
            if ((userDataReleaseSupplier != null) && DataReleaseTaskHelper.containsNextAiracError(message)) {
                MutableBoolean cancel = new MutableBoolean(false);
                ChmiDataRelease chmiDataRelease = DataReleaseTaskHelper.getUserDataReleaseSelection(getResponsibleController(),
                    userDataReleaseSupplier, message, cancel);
                if (cancel.booleanValue()) {
                    setStatusCancelled(null);
                    return;
                }
                // A null selection without cancel keeps the data release id computed above.
                if (chmiDataRelease != null) {
                    dataReleaseId = chmiDataRelease.extractNonTemporalId();
                }
            }
            // The id must resolve to a loaded data release. Otherwise the task ends as cancelled,
            // which shows a warning in the status bar rather than an error.
            final ChmiDataRelease rightDr = DataReleaseTaskHelper.findByNonTemporalId(dataReleaseId);
            if (rightDr == null) {
                getResponsibleController().showMessage("Data Release " + dataReleaseId + " is not available, operation cancelled");
                // cancel the task, generate a warning in the task status bar
                setStatusCancelled(null);
                return;
            }
            // Only a message to the user depends on this result. rightDr is not changed here.
            switch (DataReleaseTaskHelper.selectRightDataRelease(dataReleaseId)) {
                case CANCELLED:
                case FAILURE:
                    getResponsibleController().showMessage("No data release defined for this FPL, using the current data release!");
                    break;
                default:
                    // no error found, use the data release extracted from the message
                    break;
            }

            /*
             * 3: for each possible object perform: Loop- query each object
             * based on what kind of object is being searched for.
             */
            final StringBuffer validTokensInfo = new StringBuffer();
            // Holds results in token order, then in search-sequence order. Duplicates across
            // tokens and types are kept here and filtered later in showDetails.
            final List<EnvObjectHeader> refs = new ArrayList<EnvObjectHeader>();
            for (int i = 0; i < tokens.size(); i++) {

                // Cancellation is only noticed between tokens. Every query in the current token's
                // sequence still runs.
                if (getStatus() == TaskStatus.CANCELLED) {
                    // Task cancelled by the user
                    return;
                }

                final String token = tokens.get(i);

                // Collected only for the "No results found" message.
                validTokensInfo.append("'").append(token).append("' ");

                /*
                 * 3.1 - choose the search sequence for the token
                 */
                SearchByType[] searchSequence = searchSequences.get(searchType);
                // Also null when searchType itself is null, because HashMap accepts a null key.
                if (searchSequence == null) {
                    final int len = token.length();
                    boolean onlyLetters = true;
                    for (int j = 0; j < len; j++) {
                        if (Character.isDigit(token.charAt(j))) {
                            onlyLetters = false;
                            break;
                        }
                    }
                    if ((len == 4) && onlyLetters) {
                        searchSequence = rplSearchSequences.get(RplSearchType.RPL_SEARCH_4_LETTERS_ONLY);
                    }
                    else if (len == 4) {
                        searchSequence = rplSearchSequences.get(RplSearchType.RPL_SEARCH_4);
                    }
                    else if ((len < 4) && onlyLetters) {
                        searchSequence = rplSearchSequences.get(RplSearchType.RPL_SEARCH_LT4_LETTERS_ONLY);
                    }
                    else if (len < 4) {
                        searchSequence = rplSearchSequences.get(RplSearchType.RPL_SEARCH_LT4);
                    }
                    else {
                        searchSequence = rplSearchSequences.get(RplSearchType.RPL_SEARCH_GT4);
                    }
                }
                // Every type in the sequence is queried. The loop does not stop at the first type
                // that returns results.
                for (final SearchByType envType : searchSequence) {
                    final String type;
                    final QueryParameters params;
                    switch (envType) {
                        case AIRCRAFT_SEARCH:
                            type = "AIRCRAFT";
                            final AcQueryParameters acParams = new AcQueryParameters();
                            acParams.setIcaoIdPattern(token);
                            params = acParams;
                            break;
                        case AERODROME_SEARCH:
                            type = "AERODROME";
                            final AdQueryParameters adParams = new AdQueryParameters();
                            adParams.setIcaoIdPattern(token);
                            params = adParams;
                            break;
                        case AIRSPACE_SEARCH:
                            type = "AIRSPACE";
                            final AsQueryParameters asParams = new AsQueryParameters();
                            asParams.setIdPattern(token);
                            params = asParams;
                            break;
                        case POINT_SEARCH:
                            type = "POINT";
                            final PtQueryParameters ptParams = new PtQueryParameters();
                            ptParams.setBidPattern(token);
                            params = ptParams;
                            break;
                        case RESTRICTION_SEARCH:
                            type = "RESTRICTION";
                            final RsQueryParameters rsParams = new RsQueryParameters();
                            rsParams.setIdPattern(token);
                            params = rsParams;
                            break;
                        case ROUTE_SEARCH:
                            type = "ROUTE";
                            // The neighbouring tokens are passed as point ids to narrow the route
                            // match. The first and last tokens have only one neighbour, and a
                            // single token has none.
                            List<String> points = new ArrayList<String>();
                            if (i > 0) {
                                points.add(tokens.get(i - 1));
                            }
                            if ((i + 1) < tokens.size()) {
                                points.add(tokens.get(i + 1));
                            }
                            final RtQueryParameters rtParams = new RtQueryParameters();
                            rtParams.setBusinessIdPattern(token);
                            if (points.size() > 0) {
                                rtParams.setPointIds(points.toArray(new String[points.size()]));
                            }
                            params = rtParams;
                            break;
                        case UNIT_SEARCH:
                            type = "UNIT";
                            final UtQueryParameters utParams = new UtQueryParameters();
                            utParams.setAddresseInfoPattern(token);
                            params = utParams;
                            break;
                        default:
                            throw new IllegalStateException("Illegal search type: "
                                    + envType.name());
                    }
                    // Every query uses the same period: the message period on the FPL path, or the
                    // 10-minute window on the RPL path.
                    params.setReferencePeriod(period);
                    // query() may send a second request for routes when the first one returns
                    // nothing.
                    refs.addAll(query(rightDr, token, type, params));
                }
            }
            /*
             * 4: check the results
             */
            if (getStatus() == TaskStatus.CANCELLED) {
                // Task cancelled by the user
                return;
            }
            if (refs.size() == 0) {
                getResponsibleController().showMessage("No results found for : " + validTokensInfo.toString());
                return;
            }
            /*
             * 5: ask Map Controller to display properly
             */
            try {
                // A ReferenceNotFoundException during display is only traced. Results already
                // shown stay shown, and the task does not fail.
                if (showDetails) {
                    // 5a MapController.showDetails
                    showDetails(rightDr, period, refs);
                }
                if (plot) {
                    // 5b MapController.plot
                    plot(rightDr, refs);
                }
            } catch (final ReferenceNotFoundException e) {
                LoggerAccess.getLogger().trace("Reference not found: " + e.getMessage());
            }
        } catch (final ServiceException e) {
            // put an empty message in the status bar to warn user that the search finish
            getResponsibleController().showMessage("");
            // The status bar is cleared first so the "Please wait" text does not stay after a
            // failure.
            throw e;
        }
    }

    @Override
    protected boolean attemptCancel() {
        // Always accepted. The running task stops at the next getStatus() check in doExecute, not
        // immediately.
        return true;
    }

    /**
     * Shows the details of the returned objects in the details panel
     * 
     * @param dr
     *            Data Release used for the query
     * @param period
     *            Period of the query
     * @param refs
     *            References found in the DataRelease
     * @throws ReferenceNotFoundException
     *             Should never happen
     */
    private void showDetails(final ChmiDataRelease dr, Period period, final List<EnvObjectHeader> refs)
            throws ReferenceNotFoundException {
        // Nothing is shown when there is no map for this context or when ENV has stopped since the
        // query.
        MapComponent map = mapStub.getMapComponent(getContext());
        if ((map == null) || envStub.getState() != ControllerState.RUNNING) {
            return;
        }
        List<EnvObjectHeader> displayedRefs = new ArrayList<EnvObjectHeader>();
        for (int i = 0; i < refs.size(); ++i) {
            EnvObjectHeader ref = refs.get(i);
            // plot routes
            if (EnvObjectType.ROUTE == EnvObjectHeaderHelper.getType(ref)) {
                EnvObjectHeader fromPoint = null;
                EnvObjectHeader toPoint = null;
                // search if prev or next object is a point
                if (i > 0 && EnvObjectType.POINT == EnvObjectHeaderHelper.getType(refs.get(i - 1))) {
                    fromPoint = refs.get(i - 1);
                }
                if (i < refs.size() - 1 && EnvObjectType.POINT == EnvObjectHeaderHelper.getType(refs.get(i + 1))) {
                    toPoint = refs.get(i + 1);
                }
                // plot route with points if exist
                if (fromPoint != null && toPoint != null) {
                    map.plotRoute(UniqueIdentifier.createExistingObjectId(ref),
                                  UniqueIdentifier.createExistingObjectId(fromPoint),
                                  UniqueIdentifier.createExistingObjectId(toPoint),
                                  period, 2);

                }
                else {
                    map.plotRoute(UniqueIdentifier.createExistingObjectId(ref), period, 2);
                }
            }
            // filter doublons
            if (i == 0) {
                envStub.showDetailInCurrentDR(getContext(), ref, period.getStart());
                displayedRefs.add(ref);
            }
            else {
                boolean displayed = false;
                for (EnvObjectHeader envObjInList : displayedRefs) {
                    if (!displayed) {
                        if (EnvObjectHeaderHelper.getBusinessId(ref).equals(EnvObjectHeaderHelper.getBusinessId(envObjInList))
                                && EnvObjectHeaderHelper.getType(ref).name().equals(EnvObjectHeaderHelper.getType(envObjInList).name())) {
                            displayed = true;
                        }
                    }
                }
                if (!displayed) {
                    envStub.showDetailInCurrentDR(getContext(), ref, period.getStart());
                    displayedRefs.add(ref);
                }
            }

        }
    }

    /**
     * Plot the objects found by the query
     * 
     * @param dr
     *            Data Release used for the query
     * @param refs
     *            List of ENV references
     * @throws ReferenceNotFoundException
     *             Should not happen because we just got a query result
     */
    private void plot(final ChmiDataRelease dr, final List<EnvObjectHeader> refs) throws ReferenceNotFoundException {
        final MapComponent mapComp = mapStub.getMapComponent(getContext());
        if (mapComp == null) {
            return;
        }

        final Map<selveria.cfmu.cua.domain.env.EnvObjectType, List<IUniqueIdentifier>> map = new HashMap<selveria.cfmu.cua.domain.env.EnvObjectType, List<IUniqueIdentifier>>();

        // prepare the ref to plot
        selveria.cfmu.cua.domain.env.EnvObjectType type;
        List<IUniqueIdentifier> list;
        IUniqueIdentifier uid;
        // Walking the list backwards leaves each per-type list in reverse query order.
        for (int i = refs.size() - 1; i >= 0; i--) {
            final EnvObjectHeader ref = refs.get(i);
            type = EnvObjectHeaderHelper.convertDeprecatedEnvObjectType(ref);
            list = map.get(type);
            if (list == null) {
                list = new ArrayList<IUniqueIdentifier>();
                map.put(type, list);
            }
            uid = UniqueIdentifier.createExistingObjectId(ref);
            list.add(uid);
        }
        // one array of identifiers per object type
        final selveria.cfmu.cua.domain.env.EnvObjectType[] types = new selveria.cfmu.cua.domain.env.EnvObjectType[map.size()];
        // The type order comes from HashMap iteration. types[i] and arrays[i] share an index, so
        // the two arrays stay aligned.
        map.keySet().toArray(types);
        // The zero-length inner arrays are placeholders, each replaced in the loop below.
        IUniqueIdentifier[][] arrays = new IUniqueIdentifier[types.length][0];
        for (int i = map.size() - 1; i >= 0; i--) {
            final List<IUniqueIdentifier> list2 = map.get(types[i]);
            arrays[i] = new IUniqueIdentifier[list2.size()];
            list2.toArray(arrays[i]);
        }
        mapComp.plotObjects(arrays, types, null);
    }

    /**
     * Runs a query to ENV
     * 
     * @param dr
     *            the data release to use
     * @param token
     *            the search term
     * @param type
     *            the type of search (Used to inform the user of the search
     *            state)
     * @param params
     *            EnvQueryParameters instance to be used as query
     * @return List of {@link EnvObjectHeader} found for the query
     * @throws ServiceException
     *             Error querying ENV
     */
    private List<EnvObjectHeader> query(final ChmiDataRelease dr, final String token, final String type, final QueryParameters params)
            throws ServiceException {
        displayMessage("Looking for " + token + " in " + type + " category... Please wait!");
        List<EnvObjectHeader> result = CuaServiceProvider.query(getContextualString(), dr.getCuaDataRelease(), params);
        // A route query that returns nothing and was narrowed by point ids is retried without
        // them. This clears the point ids on the caller's params object.
        if ((result.size() == 0) && (QueryParameters.discriminator(params) == QueryParameters.Discriminator._env_rt_RtQueryParameters)) {
            RtQueryParameters rtParams = RtQueryParameters.class.cast(params);
            if ((rtParams.getPointIds() != null) && (rtParams.getPointIds().length > 0)) {
                rtParams.setPointIds(null);
                result = CuaServiceProvider.query(getContextualString(), dr.getCuaDataRelease(), rtParams);
            }
        }
        displayMessage("Done");
        return result;
    }

    /**
     * This method removes any unwanted token from the query: <ol>
     * <li>strings shorter than two characters
     * <li>'OAT', 'GAT', 'VFR', 'IFR', 'DCT'
     * <li>strings containing '*' or '?'
     * <li>strings made only of digits
     * </ol>
     * Strings containing '/' are cut before the first '/'.
     * 
     * @param tokens
     * @return list
     */
    private static List<String> preprocessTokens(final String[] tokens) {
        final List<String> list = new ArrayList<String>();
        for (int i = 0; i < tokens.length; i++) {
            // trim() applies only to the length check. The keyword comparisons are exact and
            // case-sensitive, so "dct" or " DCT" are kept.
            if ((tokens[i].trim().length() >= 2) && !("OAT".equals(tokens[i])) && !("GAT".equals(tokens[i]))
                    && !("VFR".equals(tokens[i])) && !("IFR".equals(tokens[i]))
                    && !("DCT".equals(tokens[i]))
            ) {
                if (tokens[i].indexOf("/") >= 0) {
                    // The part before the first '/' is added without the '*', '?' and digit
                    // checks, so it may be short, empty or all digits.
                    list.add(tokens[i].substring(0, tokens[i].indexOf("/")));
                } else if (tokens[i].indexOf("*") < 0 && tokens[i].indexOf("?") < 0) {
                    // Do not add pure digits.
                    boolean containsNonDigit = false;
                    for (int j = 0; j < tokens[i].length(); j++) {
                        if (!Character.isDigit(tokens[i].charAt(j))) {
                            containsNonDigit = true;
                            break;
                        }
                    }
                    // For example "629" is dropped, while "UL629" is kept.
                    if (containsNonDigit) {
                        list.add(tokens[i]);
                    }
                }
            }

        }
        return list;
    }

}
