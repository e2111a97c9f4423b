/*
 * The two kinds of message that SimpleMessageControllerStub.displayMessage takes.
 */
package selveria.cfmu.chmi.domain.flight.shared;

public enum SimpleMessageTypeEnum {
  COMPLETE_FPL, IGNORED_ERRORS
}
