/* Stand-in for the CUA domain library: why an error of a message is highlighted. */
package selveria.cfmu.cua.domain.flight.ifps;

public enum ErrorHighlightReason {
  /** The EOBD/EOBT lies in another AIRAC than the message's data release. */
  EOBDTAirac,
  /** The estimated landing time lies in another AIRAC. */
  ELTAirac,
  /** Any other error. */
  NONE
}
