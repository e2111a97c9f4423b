/*
 * Is called when a plot completes, with the list of profiles it produced.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.map.IProfileListProxy;

public interface PlotControllerStub extends ControllerStub {

  void plotCompleted(IProfileListProxy profiles);
}
