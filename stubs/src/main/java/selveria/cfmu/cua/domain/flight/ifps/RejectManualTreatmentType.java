/* Stand-in for the CUA domain library: a reason an operator gives for rejecting a message. */
package selveria.cfmu.cua.domain.flight.ifps;

public enum RejectManualTreatmentType {
  INVALID_ROUTE,
  INVALID_AERODROME,
  INVALID_TIME,
  INVALID_LEVEL,
  /** A special flight (STS/) that may not fly as filed. */
  SPECIAL_FLIGHT,
  OTHER
}
