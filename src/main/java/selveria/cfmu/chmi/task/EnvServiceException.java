/*
 * Reports a failed ENV operation, adding the data release id to the message on its own line when a
 * release is given.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.cua.domain.env.process.DataRelease;

/**
 * Exception returned by any ENV operation
 */
public class EnvServiceException extends ServiceException {

    private static final long serialVersionUID = -141150578651135263L;

    public EnvServiceException(final String msg, final DataRelease release) {
        // A null release leaves the message as passed.
        super(msg + (release == null ? "" : "\nDataRelease: " + release.getId()));
    }

}
