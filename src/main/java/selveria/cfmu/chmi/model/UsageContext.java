package selveria.cfmu.chmi.model;

import selveria.cfmu.chmi.controller.ControllerStub;

/**
 * Who runs a task and which controller answers for it.
 */
public class UsageContext {

  private final String user;
  private final ControllerStub controller;

  public UsageContext(String user, ControllerStub controller) {
    this.user = user;
    this.controller = controller;
  }

  public String getUser() {
    return user;
  }

  public ControllerStub getController() {
    return controller;
  }
}
