/*
 * Receives the history of a flight plan for display.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.cua.domain.flight.ifps.FplHistory;

public interface FlightPlanHistoryControllerStub extends ControllerStub {

  void displayFPHistory(FplHistory history);
}
