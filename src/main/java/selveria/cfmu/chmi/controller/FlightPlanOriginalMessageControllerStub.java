/*
 * Receives the list of original messages of a flight plan to display.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.cua.domain.flight.ifps.OriginalMessage;

import java.util.List;

public interface FlightPlanOriginalMessageControllerStub extends ControllerStub {

  void displayOriginalMessages(List<OriginalMessage> messages);
}
