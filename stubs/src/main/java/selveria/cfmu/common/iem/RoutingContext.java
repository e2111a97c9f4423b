/* Stand-in for the CUA client library: how a call is routed to the server. */
package selveria.cfmu.common.iem;

public class RoutingContext {
}
