/* Stand-in for the CUA client library: a call routed to whichever server holds the data. */
package selveria.cfmu.common.iem;

public class DynamicRoutingContext extends RoutingContext {
}
