/*
 * How a procedure ended.
 */
package selveria.cfmu.chmi.model;

public enum ProcedureStatus {
  SUCCESS, CANCELLED, FAILURE
}
