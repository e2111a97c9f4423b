/*
 * Receives, by task id, the trajectory to show as a textual profile.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;

public interface TextualProfileControllerStub extends ControllerStub {

  void displayTextualProfile(Long taskId, TrajectoryAdapter trajectory);
}
