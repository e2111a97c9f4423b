package selveria.cfmu.chmi.controller;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.DateTime;

public interface EnvApplicationControllerStub extends ControllerStub {

  ControllerState getState();

  /** Shows the details of the object as it is at the time, in the current data release. */
  void showDetailInCurrentDR(UsageContext context, EnvObjectHeader header, DateTime time);
}
