package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.ControllerStub;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UsageContext;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A user action run by the task runner. It reports to the controller of its usage context, which
 * started it.
 */
public abstract class AbstractTask<S extends ControllerStub> {

  private static final AtomicLong NEXT_ID = new AtomicLong(1);

  private final UsageContext context;
  private final String name;
  private final Long id = NEXT_ID.getAndIncrement();
  private volatile TaskStatus status = TaskStatus.RUNNING;

  protected AbstractTask(UsageContext context, String name) {
    this.context = context;
    this.name = name;
  }

  protected abstract void doExecute() throws Throwable;

  /**
   * Runs the task to its end. A task that set no status finishes with success; one that throws
   * finishes with an error, shown to the user.
   */
  public final void execute() {
    try {
      doExecute();
      if (status == TaskStatus.RUNNING) {
        setStatusFinishedSuccess(null);
      }
    } catch (Throwable t) {
      String message = t.getMessage() == null ? t.toString() : t.getMessage();
      setStatusFinishedError(message);
      displayError(name, message, null);
    }
  }

  /**
   * @return true when the task agreed to stop
   */
  public final boolean cancel() {
    return attemptCancel();
  }

  protected boolean attemptCancel() {
    return false;
  }

  public boolean canBeForgotten() {
    return false;
  }

  @SuppressWarnings("unchecked")
  public S getResponsibleController() {
    return (S) context.getController();
  }

  public UsageContext getContext() {
    return context;
  }

  public String getContextualString() {
    return context.getUser() + "/" + name;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public TaskStatus getStatus() {
    return status;
  }

  public void displayMessage(String message) {
    getResponsibleController().showMessage(message);
  }

  public void displayError(String title, String message, String detail) {
    getResponsibleController().notifyMessage(MessageLevel.ERROR, title, message, detail, PromptOptions.OK);
  }

  public void displayInfo(String title, String message, String detail, PromptOptions options) {
    getResponsibleController().notifyMessage(MessageLevel.INFO, title, message, detail, options);
  }

  public PromptChoices displayWarning(String title, String message, String detail, PromptOptions options) {
    return getResponsibleController().notifyMessage(MessageLevel.WARNING, title, message, detail, options);
  }

  // The status methods take the text a status line would show; the console shows what the tasks
  // display instead, so it is not kept.

  public void setStatusCancelled(String message) {
    status = TaskStatus.CANCELLED;
  }

  public void setStatusFinishedSuccess(String message) {
    status = TaskStatus.FINISHED_SUCCESS;
  }

  public void setStatusFinishedWarning(String message) {
    status = TaskStatus.FINISHED_WARNING;
  }

  public void setStatusFinishedError(String message) {
    status = TaskStatus.FINISHED_ERROR;
  }
}
