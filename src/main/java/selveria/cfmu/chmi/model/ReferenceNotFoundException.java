package selveria.cfmu.chmi.model;

/**
 * An ENV object that was referred to could not be found.
 */
public class ReferenceNotFoundException extends Exception {

  private static final long serialVersionUID = 1L;
}
