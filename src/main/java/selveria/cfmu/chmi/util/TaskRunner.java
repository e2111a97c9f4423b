package selveria.cfmu.chmi.util;

import selveria.cfmu.chmi.task.AbstractTask;

import java.awt.EventQueue;
import java.util.concurrent.Callable;

/**
 * Runs tasks: to their end on the calling thread, or in the background.
 */
public class TaskRunner {

  public static void run(AbstractTask<?> task) {
    task.execute();
  }

  public static Thread runInBackground(AbstractTask<?> task) {
    Thread thread = new Thread(task::execute, task.getName());
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /**
   * Runs the supplier on the event thread (at once when already there) and returns its value.
   */
  public static <T> T executeOrInvokeAndWaitOnEDT(Callable<T> supplier) throws Exception {
    if (EventQueue.isDispatchThread()) {
      return supplier.call();
    }
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    EventQueue.invokeAndWait(() -> {
      try {
        result[0] = supplier.call();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }
}
