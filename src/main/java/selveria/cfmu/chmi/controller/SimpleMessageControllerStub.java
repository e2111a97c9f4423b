/*
 * Receives a message to display: a header, its text and its type.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;

public interface SimpleMessageControllerStub extends ControllerStub {

  void displayMessage(String header, String text, SimpleMessageTypeEnum type);
}
