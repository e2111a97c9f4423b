package selveria.cfmu.chmi.controller;

import selveria.cfmu.cua.domain.atfcm.DbrAoReroute;
import selveria.cfmu.cua.domain.atfcm.FlightGeneral;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;

/**
 * What the flight plan tasks hand back to the controller that started them, by task id.
 */
public interface FlightManagementControllerStub extends ControllerStub {

  void setMessageDetail(Long taskId, MessageDetail messageDetail);

  void setFpl(Long taskId, String fpl);

  void setRouteField(Long taskId, String route);

  void setCheckReply(Long taskId, CheckReply checkReply);

  void flightPlanReferred(Long taskId);

  void flightPlanDeleted(Long taskId);

  /** @return the reasons of the rejection, null to abort it */
  RejectManualTreatmentType[] getRejectManualTreatmentTypes(boolean isSpecialFlight);

  void flightPlanRejected(Long taskId, String rejectMessage);

  void setFieldDataSet(Long taskId, FlightGeneral flight);

  void setDbrAoReroute(Long taskId, DbrAoReroute reroute);
}
