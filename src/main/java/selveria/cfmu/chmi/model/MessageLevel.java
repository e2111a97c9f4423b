/*
 * Severity of a message shown to the user.
 */
package selveria.cfmu.chmi.model;

public enum MessageLevel {
  INFO, WARNING, ERROR, QUESTION
}
