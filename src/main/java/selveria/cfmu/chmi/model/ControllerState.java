/*
 * States a controller can report; running is the only one.
 */
package selveria.cfmu.chmi.model;

public enum ControllerState {
  RUNNING
}
