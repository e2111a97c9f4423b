package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;

/**
 * What every controller that starts tasks offers them: the status line and messages to the user.
 */
public interface ControllerStub {

  void showMessage(String message);

  PromptChoices notifyMessage(MessageLevel level, String title, String message, String detail, PromptOptions options);
}
