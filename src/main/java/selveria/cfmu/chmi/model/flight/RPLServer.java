/*
 * Server that repetitive flight plans go to.
 */
package selveria.cfmu.chmi.model.flight;

public enum RPLServer {
  RPL
}
