package selveria.cfmu.chmi.model.map;

/**
 * The airspaces a map profile crosses.
 */
public interface IAirspaceProfile {

  void add(IAirspaceProfileElement element);

  int getElementCount();

  IAirspaceProfileElement getElementAt(int index);

  void remove(IAirspaceProfileElement element);
}
