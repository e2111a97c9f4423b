/*
 * Receives the addressees, each with its check reply once checked, for display.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;

import java.util.List;

public interface ManualAddressingControllerStub extends ControllerStub {

  void displayAddressChecks(List<ValidatedAddress> addresses);
}
