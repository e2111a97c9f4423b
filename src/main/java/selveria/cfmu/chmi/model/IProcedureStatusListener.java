/*
 * Callback told how a procedure ended.
 */
package selveria.cfmu.chmi.model;

public interface IProcedureStatusListener {

  /**
   * Receives the final status: success, cancelled or failure.
   */
  void procedureCompleted(ProcedureStatus status);
}
