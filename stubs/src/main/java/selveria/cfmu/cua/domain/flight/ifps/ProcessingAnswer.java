/* Stand-in for the CUA domain library: an answer to a question a check reply asked. */
package selveria.cfmu.cua.domain.flight.ifps;

public abstract class ProcessingAnswer {
}
