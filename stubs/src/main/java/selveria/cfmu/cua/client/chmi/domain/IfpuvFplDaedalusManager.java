/* Stand-in for the CUA client library: the IFPUV (validation) route plotting service, which plots as the IFPS one does. */
package selveria.cfmu.cua.client.chmi.domain;

public class IfpuvFplDaedalusManager extends FplDaedalusManager {

  IfpuvFplDaedalusManager(CuaServer server) {
    super(server);
  }
}
