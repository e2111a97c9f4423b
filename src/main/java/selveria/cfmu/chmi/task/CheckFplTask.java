/*
 * Sends a flight plan message to the flight management service for checking, optionally applying,
 * auto-correcting or suspending it, and passes the check reply to the controller under this task's
 * id. On a service failure it drops a trailing manual addressing answer from the shared answer
 * list, shows the error and hands the controller null instead.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.OperatingMode;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerManualAddressing;

import java.util.List;

/**
 * Task responsible for checking an IFPL in the FM service
 * 
 */
public class CheckFplTask extends AbstractTask<FlightManagementControllerStub> {

  private final MessageDetail messageDetail;
  private final boolean apply;
  private final boolean autoCorrect;
  private final boolean suspend;
  /**
   * Kept by reference, not copied, so removing an answer here changes the list the caller passed
   * in.
   */
  private final List<ProcessingAnswer> processingAnswers;
  private final OperatingMode mode;
  private final FPServer server;
  
  public CheckFplTask(MessageDetail messageDetail, boolean apply,  boolean autoCorrect, boolean suspend, boolean autoCheck, List<ProcessingAnswer> processingAnswers, FPServer server, UsageContext context) {
    super(context, "Checking Flightplan");
    this.messageDetail = messageDetail.copy();
    this.apply = apply;
    this.autoCorrect = autoCorrect;
    this.suspend = suspend;
    this.processingAnswers = processingAnswers;
    this.server = server;
    // autoCheck only chooses the operating mode: true gives AUTOMATICEDITING and false gives
    // MANUALEDITING.
    mode = autoCheck ? OperatingMode.AUTOMATICEDITING : OperatingMode.MANUALEDITING;
    
  }

  @Override
  public boolean canBeForgotten() {
    return true;
  }

  @Override
  protected void doExecute() throws Throwable {
    
    try {
      CheckReply checkReply = CuaServiceProvider.check(getContextualString(), server,
          apply,
          autoCorrect,
          suspend,
          mode,
          messageDetail,
          processingAnswers.toArray(new ProcessingAnswer[0])
          );
      getResponsibleController().setCheckReply(getId(), checkReply);
      
    } catch (ServiceException e) {
      // Only a ServiceException takes this path; any other throwable propagates out of doExecute.
      removeLastAnswerIfOfClass(ProcessingAnswerManualAddressing.class);
      setStatusFinishedSuccess(null);
      displayError(getName(), e.getMessage(), null);
      getResponsibleController().setCheckReply(getId(), null);
    }
  }

  /**
   * Removes the final element only if it is an instance of the given class. An empty list, or a
   * last answer of another type, is left unchanged.
   */
  private void removeLastAnswerIfOfClass(Class<? extends ProcessingAnswer> answerClass) {
    if( !processingAnswers.isEmpty( ) ) {
      ProcessingAnswer lastAnswer = processingAnswers.get(processingAnswers.size() - 1);
      if(answerClass.isInstance(lastAnswer)) {
        processingAnswers.remove(processingAnswers.size() - 1);
      }
    }
  }
}
