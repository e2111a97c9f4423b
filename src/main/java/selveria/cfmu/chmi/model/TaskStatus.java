/*
 * Lifecycle of a task: running, cancelled, or one of three finished outcomes.
 */
package selveria.cfmu.chmi.model;

public enum TaskStatus {
  RUNNING, CANCELLED, FINISHED_SUCCESS, FINISHED_WARNING, FINISHED_ERROR
}
