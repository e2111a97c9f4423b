/* Stand-in for the CUA client library: the ATFCM reroute service, on the FlightStore and the "alt" records. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.domain.atfcm.AlternateRoute;
import selveria.cfmu.cua.domain.atfcm.AtfcmError;
import selveria.cfmu.cua.domain.atfcm.DbqAoReroute;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteApp;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteAppFile;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteTry;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneralWirLst;
import selveria.cfmu.cua.domain.atfcm.DbrAoReroute;
import selveria.cfmu.cua.domain.atfcm.DbrFlightGeneral;
import selveria.cfmu.cua.domain.atfcm.FlightGeneral;
import selveria.cfmu.cua.domain.atfcm.FlightGeneralResultset;
import selveria.cfmu.cua.domain.atfcm.StandardRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteType;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An unknown flight or route is answered with an error in the reply (the call itself succeeds). */
public class tact {

  private final CuaServer server;

  tact(CuaServer server) {
    this.server = server;
  }

  /** The flight with its alternate routes. */
  public MethodResult<DbrFlightGeneral> flt_wir_lst(DbqFlightGeneralWirLst query, RemoteClientContext context) {
    String flightId = query.getDelegate().getFlightId();
    FlightStore.Flight flight = FlightStore.of(server).flight(flightId);
    if (flight == null) {
      return MethodResult.ok(new DbrFlightGeneral(unknownFlight(flightId), null));
    }
    List<AlternateRoute> alternates = alternates(flight);
    if (alternates.isEmpty()) {
      return MethodResult.ok(new DbrFlightGeneral(
          new AtfcmError(AtfcmError.NO_ALTERNATE_ROUTE, "No alternate route for flight " + flightId), null));
    }
    FlightGeneral general = new FlightGeneral(flightId, alternates.toArray(new AlternateRoute[0]));
    return MethodResult.ok(new DbrFlightGeneral(null, new FlightGeneralResultset(new FlightGeneral[] {general})));
  }

  /** What flying the route would give: its length and the difference with the filed one. */
  public MethodResult<DbrAoReroute> flt_wir_try(DbqAoRerouteTry query, RemoteClientContext context) {
    return reroute(query.getDelegate(), "tried");
  }

  /** The flight plan's route (field 15) becomes the alternate route. */
  public MethodResult<DbrAoReroute> flt_wir_app(DbqAoRerouteApp query, RemoteClientContext context) {
    return reroute(query.getDelegate(), "applied");
  }

  /** A new version of the flight plan is filed with the alternate route. */
  public MethodResult<DbrAoReroute> flt_wir_app_file(DbqAoRerouteAppFile query, RemoteClientContext context) {
    return reroute(query.getDelegate(), "filed");
  }

  private MethodResult<DbrAoReroute> reroute(DbqAoReroute reroute, String action) {
    FlightStore store = FlightStore.of(server);
    FlightStore.Flight flight = store.flight(reroute.getFlightId());
    if (flight == null) {
      return MethodResult.ok(new DbrAoReroute(unknownFlight(reroute.getFlightId())));
    }
    AlternateRoute route = null;
    for (AlternateRoute alternate : alternates(flight)) {
      if (alternate.getStdRouteId().sameRoute(reroute.getRouteId())) {
        route = alternate;
      }
    }
    if (route == null) {
      return MethodResult.ok(new DbrAoReroute(new AtfcmError(AtfcmError.UNKNOWN_ROUTE,
          "Route " + reroute.getRouteId() + " is not an alternate route of flight " + reroute.getFlightId())));
    }
    Double filedLength = flight.summary().isLengthNull() ? null : flight.summary().getLength();
    if (!action.equals("tried")) {
      String text = FplText.parse(flight.detail.getText()).withRoute(route.getRoute());
      store.newVersion(flight, text);
      flight.summary().setLength(route.getLength());
      String event = "REROUTE " + action.toUpperCase() + " " + route.getStdRouteId();
      if (action.equals("filed")) {
        flight.summary().setStatus(FlightPlanStatus.FILED);
        store.received(flight, event, text);
      } else {
        store.log(flight, event, text);
      }
    }
    return MethodResult.ok(new DbrAoReroute(null, action, reroute.getFlightId(), route, filedLength));
  }

  /** The "alt" records of the flight, in order. */
  private List<AlternateRoute> alternates(FlightStore.Flight flight) {
    List<AlternateRoute> alternates = new ArrayList<AlternateRoute>();
    for (Map<String, String> record : server.records("alt")) {
      if (FlightStore.of(server).flight(record.get("flight")) == flight) {
        StandardRouteId id = new StandardRouteId(record.get("from"), record.get("to"), Integer.parseInt(record.get("seq")));
        alternates.add(new AlternateRoute(new StdRouteId(StdRouteType.valueOf(record.get("type")), id),
            record.get("route"), Double.parseDouble(record.get("length"))));
      }
    }
    return alternates;
  }

  private static AtfcmError unknownFlight(String flightId) {
    return new AtfcmError(AtfcmError.UNKNOWN_FLIGHT, "Unknown flight " + flightId);
  }
}
