/* Stand-in for the CUA client library: the flight plan history service, answered from the FlightStore. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;

/** The history of a message, deleted ones included; the texts in ICAO or, when asked, ADEXP. */
public class FplLoggingManager {

  private final CuaServer server;

  FplLoggingManager(CuaServer server) {
    this.server = server;
  }

  public MethodResult<FplHistory> getFplHistoryForEfpm(String efpmId, RemoteClientContext context) {
    return history(efpmId, FlightPlanFormat.ICAOMESSAGE);
  }

  /** The data release id is not needed: a flight plan has one. */
  public MethodResult<FplHistory> getFplHistoryForFpd(String fpdId, FlightPlanFormat flightPlanType,
      String dataReleaseId, RemoteClientContext context) {
    return history(fpdId, flightPlanType);
  }

  private MethodResult<FplHistory> history(String id, FlightPlanFormat format) {
    FlightStore.Flight flight = FlightStore.of(server).logged(id);
    if (flight == null) {
      return MethodResult.inputError("Unknown message: " + id);
    }
    FplHistory.Entry[] entries = flight.history.toArray(new FplHistory.Entry[0]);
    if (format == FlightPlanFormat.ADEXPMESSAGE) {
      for (int i = 0; i < entries.length; i++) {
        String text = entries[i].getText();
        if (text != null && "FPL".equals(FplText.parse(text).getField(3))) {
          entries[i] = new FplHistory.Entry(entries[i].getTime(), entries[i].getEvent(),
              FplText.parse(text).toAdexp(flight.summary().getIFplId()));
        }
      }
    }
    return MethodResult.ok(new FplHistory(id, entries));
  }
}
