package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.util.AiracHelper;
import selveria.cfmu.chmi.util.TaskRunner;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.cua.domain.env.process.DRs;
import selveria.cfmu.cua.domain.env.process.MDR;
import selveria.cfmu.cua.domain.env.process.PRV;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableBoolean;

/**
 * Static helpers that convert, filter and look up data releases and switch the current one for the
 * controller.
 */
public class DataReleaseTaskHelper {

    /**
     * Two-digit year, month, day: six digits in all.
     */
    private static final String DATE_FORMAT_TEXT = "yyMMdd";
    private static final String TIME_FORMAT_TEXT = "HHmm";
    private static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_TEXT);
    /**
     * Date followed by hours and minutes, so it parses ten digits, e.g. an EOBD of six digits plus
     * an EOBT "0930".
     */
    private static final DateFormat dateTimeFormat = new SimpleDateFormat(DATE_FORMAT_TEXT + TIME_FORMAT_TEXT);

    static final Object drChangeMonitor = new Object();
    static boolean drChangeInProgress = false;

    /**
     * A null DRs gives an empty list. All MDRs come first, then all PRVs, each in array order.
     */
    public static List<ChmiDataRelease> toChmiDataRelease(DRs allDrs) {
        List<ChmiDataRelease> drs = new ArrayList<ChmiDataRelease>();
        if (allDrs != null) {
            MDR[] mdrs = allDrs.getMdrs();
            PRV[] prvs = allDrs.getPrvs();
            for (MDR mdr : mdrs) {
                drs.add(new ChmiDataRelease(mdr));
            }
            for (PRV prv : prvs) {
                drs.add(new ChmiDataRelease(prv));
            }
        }
        return drs;
    }

    /**
     * Unlike toChmiDataRelease, allDrs must not be null. Each release is kept only if the profile
     * grants access to its kind (operational for MDR, prevalidation for PRV) and its release
     * status. Any status not listed is dropped.
     */
    public static List<ChmiDataRelease> filterByProfile(DRs allDrs, DataReleaseAccessManager accessManager) {
        MDR[] mdrs = allDrs.getMdrs();
        PRV[] prvs = allDrs.getPrvs();
        List<ChmiDataRelease> drs = new ArrayList<ChmiDataRelease>();
        for (MDR mdr : mdrs) {
            boolean add;
            switch (mdr.getReleaseStatus()) {
            case ARCHIVED:
                add = accessManager.hasAccessToOperationnalArchived();
                break;
            case CFMU_VALIDATION:
                add = accessManager.hasAccessToOperationnalCfmuValidation();
                break;
            case OPS:
                add = accessManager.hasAccessToOperationnalOps();
                break;
            case PREOPS:
                add = accessManager.hasAccessToOperationnalPreops();
                break;
            case PREPARATION:
                add = accessManager.hasAccessToOperationnalPreparation();
                break;
            case VALIDATION:
                add = accessManager.hasAccessToOperationnalValidation();
                break;
            default:
                add = false;
            }

            if (add) {
                drs.add(new ChmiDataRelease(mdr));
            }
        }
        for (PRV prv : prvs) {
            boolean add;
            switch (prv.getSignature().getReleaseStatus()) {
            case ARCHIVED:
                add = accessManager.hasAccessToPrevalidationArchived();
                break;
            case CFMU_VALIDATION:
                add = accessManager.hasAccessToPrevalidationCfmuValidation();
                break;
            case OPS:
                add = accessManager.hasAccessToPrevalidationOps();
                break;
            case PREOPS:
                add = accessManager.hasAccessToPrevalidationPreops();
                break;
            case PREPARATION:
                add = accessManager.hasAccessToPrevalidationPreparation();
                break;
            case VALIDATION:
                add = accessManager.hasAccessToPrevalidationValidation();
                break;
            default:
                add = false;
            }

            if (add) {
                drs.add(new ChmiDataRelease(prv));
            }
        }
        return drs;
    }

    /**
     * True when exactly one side is null. Two nulls count as unchanged. Otherwise this compares
     * kind, release status, AIRAC cycle and release date in milliseconds, all read through
     * getMdr(). The DR id is not compared, so use sameId for identity.
     */
    static boolean drChanged(ChmiDataRelease left, ChmiDataRelease right) {
        if (left == null && right == null) {
            return false;
        }
        if (left == null && right != null) {
            return true;
        }
        if (left != null && right == null) {
            return true;
        }

        if (left.getKind() != right.getKind()) {
            return true;
        }
        if (left.getMdr().getReleaseStatus() != right.getMdr().getReleaseStatus()) {
            return true;
        }
        if (left.getMdr().getReleaseId().getAiracCycleNumber() != right.getMdr().getReleaseId().getAiracCycleNumber()) {
            return true;
        }
        if (left.getMdr().getReleaseId().getReleaseDate().getTime() != right.getMdr().getReleaseId().getReleaseDate()
                .getTime()) {
            return true;
        }

        return false;
    }

    /**
     * False if either side is null, including both.
     */
    public static boolean sameId(ChmiDataRelease left, ChmiDataRelease right) {
        return left != null && right != null && left.getMdr().getDrId().equals(right.getMdr().getDrId());
    }

    /**
     * Returns the list's element rather than current, so the caller gets the up-to-date status.
     * Returns null when current is null or no longer in the list.
     */
    static ChmiDataRelease extractCurrent(ChmiDataRelease current, List<ChmiDataRelease> allDrs) {
        if (current != null) {
            for (ChmiDataRelease dr : allDrs) {
                if (sameId(current, dr)) {
                    // Note: "dr" contains current status
                    return dr;
                }
            }
        }
        return null;
    }

    /*
     * Asynchronous tasks
     */

    public static ProcedureStatus selectRightDataRelease(String drId) throws InvalidDataReleaseException {
        // Only MAJOR releases are searched, by non-temporal id. A null id or no match throws. If
        // the match is already current, this returns SUCCESS without changing anything. Otherwise
        // it blocks the calling thread until the change reports a status.
        if (drId == null) {
            throw new InvalidDataReleaseException();
        }

        // search AIRAC
        List<ChmiDataRelease> drs = ChmiAccess.getChmiControllerInstance().getAccessibleDataReleaseList();
        ChmiDataRelease rightDr = null;
        for (ChmiDataRelease dr : drs) {
            if (dr.getKind() == DataReleaseKind.MAJOR && dr.extractNonTemporalId().equals(drId)) {
                rightDr = dr;
                break;
            }
        }
        if (rightDr == null) {
            throw new InvalidDataReleaseException();
        }

        // selected AIRAC
        ChmiDataRelease currentDr = ChmiAccess.getChmiControllerInstance().getCurrentDataRelease();
        if (currentDr != null && currentDr.getKind() == rightDr.getKind()) {
            if (currentDr.getMdr().getDrId().equals(rightDr.getMdr().getDrId())) {
                return ProcedureStatus.SUCCESS;
            }
        }

        // need to change right data release

        // should retrieve asynchronous status
        final Object monitor = new Object();
        // Holds the status reported by the listener. Only the first entry is returned.
        final List<ProcedureStatus> status = new ArrayList<ProcedureStatus>();
        IProcedureStatusListener procedureListener = new IProcedureStatusListener() {

            @Override
            public void procedureCompleted(ProcedureStatus completedStatus) {
                synchronized (monitor) {
                    status.add(completedStatus);
                    monitor.notifyAll();
                }
            }
        };

        // The listener is registered before waiting starts. If completion is reported during this
        // call, the status is already in the list and the loop below does not wait.
        ChmiAccess.getChmiControllerInstance().setCurrentDataRelease(rightDr, procedureListener);

        // wait for the data release change completion
        synchronized (monitor) {
            // Loops to survive spurious wakeups. An interrupt does not end the wait; it lasts
            // until a status arrives.
            while (status.isEmpty()) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    // Nothing to do
                }
            }
        }

        return status.isEmpty() ? ProcedureStatus.CANCELLED : status.get(0);
    }

    /*
     * CUA service related
     */

    public static String getRightDataReleaseForMessage(String context, FPServer server, MessageDetail msg)
            throws ServiceException {
        String releaseStr = null;
        MessageSummary messageSummary = msg.getMessageSummary();

        String efpmId = messageSummary.getEfpmId();
        if (!StringUtils.isEmpty(efpmId)) {
            String theGroupId = messageSummary.getGroupKey().getGroupId();
            releaseStr = CuaServiceProvider.getDataReleaseId(context, server, efpmId, theGroupId);
        } else {
            String fpdKey = msg.getFpdKey();
            if (!StringUtils.isEmpty(fpdKey)) {
                releaseStr = CuaServiceProvider.getDataReleaseIdForFpl(context, server, fpdKey);
            } else {
                throw new ServiceException("Service unavailable until the flight has been processed.");
            }
        }
        return releaseStr;
    }

    /*
     * Next AIRAC
     */

    /**
     * Determine if at one error requires a forced data release
     * 
     * @param msg message detail to test
     * @return true if and only if a forced data release is required
     */
    public static boolean containsNextAiracError(MessageDetail msg) {
        // Only the EOBDTAirac and ELTAirac highlight reasons count. A message with no errors
        // returns false.
        for (MessageError error : msg.getErrors()) {
            if (error.getErrorHighlightReason() == ErrorHighlightReason.EOBDTAirac
                    || error.getErrorHighlightReason() == ErrorHighlightReason.ELTAirac) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find the data release matching the given airac number
     * 
     * @param airacNumber
     * @return a data release matching the given airac number or null
     */
    public static ChmiDataRelease findByAiracNumber(int airacNumber) {
        // Returns the first MAJOR release in accessible-list order with this cycle number.
        for (ChmiDataRelease dr : ChmiAccess.getChmiControllerInstance().getAccessibleDataReleaseList()) {
            if (dr.getKind() == DataReleaseKind.MAJOR && dr.getMdr().getReleaseId().getAiracCycleNumber() == airacNumber) {
                return dr;
            }
        }
        return null;
    }

    /**
     * Find the next data release
     * 
     * @param dataRelease
     * @return the data release matching the next airac or null (also when dataRelease is null)
     */
    public static ChmiDataRelease findNext(ChmiDataRelease dataRelease) {
        // For example, cycle 5 looks up cycle 6.
        if (dataRelease == null) {
            return null;
        }
        return findByAiracNumber(dataRelease.getMdr().getReleaseId().getAiracCycleNumber() + 1);
    }

    /**
     * Find the DR with the given non temporal id
     *
     * @param nonTemporalId the non temporal id to look for
     * @return the DR with the desired non temporal id or null
     */
    public static ChmiDataRelease findByNonTemporalId(String nonTemporalId) {
        for (ChmiDataRelease dr : ChmiAccess.getChmiControllerInstance().getAccessibleDataReleaseList()) {
            if (dr.getKind() == DataReleaseKind.MAJOR && dr.extractNonTemporalId().equals(nonTemporalId)) {
                return dr;
            }
        }
        return null;
    }

    /**
     * Get the wanted data release given a message detail.
     *
     * @param controller a controller for a simple prompt
     * @param userDataReleaseSupplier a data release supplier if two possible data releases (must be not null to request the user choice)
     * @param msg the message detail to test
     * @param cancel will be true if the selection is cancelled by the user
     * @return the wanted data release or null if no forced data release is required
     * @throws Exception if the syntax of EOBD/EOBT is not correct in the message
     */
    public static ChmiDataRelease getUserDataReleaseSelection(
            ControllerStub controller,
            UserDataReleaseSupplier userDataReleaseSupplier,
            MessageDetail msg,
            final MutableBoolean cancel)
            throws Exception {
        // A null supplier disables the selection entirely, even when the message has an AIRAC
        // error.
        if (userDataReleaseSupplier == null || !containsNextAiracError(msg)) {
            // no forced data release required
            return null;
        }

        // get the desired data release
        String source = msg.getMessageSummary().getKeys().getEobd() + msg.getMessageSummary().getKeys().getEobt();
        DateFormat format = StringUtils.isEmpty(msg.getMessageSummary().getKeys().getEobt()) ? dateFormat
                : dateTimeFormat;
        DateTime eobdt;
        // the shared formats keep parse state: one thread at a time
        synchronized (format) {
            eobdt = DateHelper.createDateTime(format.parse(source));
        }

        // The release whose AIRAC cycle contains the EOBDT.
        final ChmiDataRelease firstDr = findByAiracNumber(AiracHelper.getAiracNumber(eobdt.getTime()));
        final ChmiDataRelease nextDr = findNext(firstDr);
        // Without a following release there is no choice to offer, so the first one is used after
        // an error notice.
        if (nextDr == null) {
            // force first DR if no certain way to find which DR to force
            controller.notifyMessage(
                    MessageLevel.ERROR,
                    "Error",
                    "Cannot find the data release after " + ChmiDataRelease.getDerivedAiracCycleNumber(firstDr),
                    "Data release " + ChmiDataRelease.getDerivedAiracCycleNumber(firstDr) + " will be used",
                    PromptOptions.OK);
            return firstDr;
        }

        // else let the user select his desired DR
        final ChmiDataRelease selected = TaskRunner
                .executeOrInvokeAndWaitOnEDT(() -> userDataReleaseSupplier.getUserDataReleaseSelection(firstDr, nextDr));

        // A null selection means the user cancelled. The flag is only ever set to true here, never
        // reset.
        if (cancel != null && selected == null) {
            cancel.setValue(true);
        }
        return selected;
    }
}
