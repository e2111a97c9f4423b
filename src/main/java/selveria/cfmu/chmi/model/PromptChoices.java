/*
 * Answers a user can give to a prompt.
 */
package selveria.cfmu.chmi.model;

public enum PromptChoices {
  OK, NO
}
