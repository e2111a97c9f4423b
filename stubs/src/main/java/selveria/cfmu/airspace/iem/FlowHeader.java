/* Stand-in for the CUA domain library: the header of a flow. */
package selveria.cfmu.airspace.iem;

public class FlowHeader extends EnvObjectHeader {

  public FlowHeader() {
    super(EnvObjectType.FLOW);
  }
}
