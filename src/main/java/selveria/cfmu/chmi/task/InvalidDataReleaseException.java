package selveria.cfmu.chmi.task;

/**
 * No DataRelease has been found for your request
 *
 */
public class InvalidDataReleaseException extends ServiceException {

    /**
     * Generated
     */
    private static final long serialVersionUID = 808320478895328521L;

    /**
     * The message is fixed, so callers cannot add detail to it.
     */
    public InvalidDataReleaseException() {
        super("Cannot find Data Release for this flight plan");
    }

}
