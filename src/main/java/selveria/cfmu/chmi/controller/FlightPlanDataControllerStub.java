/*
 * Receives a flight plan text to display, with its format.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;

public interface FlightPlanDataControllerStub extends ControllerStub {

  void displayFPtext(String text, FlightPlanFormat format);
}
