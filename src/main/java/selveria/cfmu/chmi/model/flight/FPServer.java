/*
 * Flight plan servers a request can go to.
 */
package selveria.cfmu.chmi.model.flight;

public enum FPServer {
  IFPS, IFPUV
}
