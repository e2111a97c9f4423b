/* Stand-in for the CUA client library: who calls and how the call is routed. */
package selveria.cfmu.cua.client;

import selveria.cfmu.common.iem.RoutingContext;

public class RemoteClientContext {

  private final String context;
  private final RoutingContext routingContext;

  public RemoteClientContext(String context, RoutingContext routingContext) {
    this.context = context;
    this.routingContext = routingContext;
  }

  public String getContext() {
    return context;
  }

  public RoutingContext getRoutingContext() {
    return routingContext;
  }
}
