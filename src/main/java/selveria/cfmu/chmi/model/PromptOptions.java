/*
 * Which answer buttons a prompt offers.
 */
package selveria.cfmu.chmi.model;

public enum PromptOptions {
  OK, YES_NO
}
