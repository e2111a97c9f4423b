package selveria.cfmu.chmi;

/**
 * Where the tasks find the chmi controller of the running program.
 */
public class ChmiAccess {

  private static ChmiController controller;

  public static ChmiController getChmiControllerInstance() {
    return controller;
  }

  static void setChmiControllerInstance(ChmiController chmiController) {
    controller = chmiController;
  }
}
