/*
 * Stand-in for the CUA client library: who calls and how the call is routed. The in-process server
 * answers every caller alike, so it reads neither.
 */
package selveria.cfmu.cua.client;

import selveria.cfmu.common.iem.RoutingContext;

public class RemoteClientContext {

  public RemoteClientContext(String context, RoutingContext routingContext) {
  }
}
