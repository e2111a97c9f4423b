package selveria.cfmu.chmi.model.map;

/**
 * The restrictions a map profile crosses.
 */
public interface IRestrictionProfile {

  void add(IRestrictionProfileElement element);

  int getElementCount();

  IRestrictionProfileElement getElementAt(int index);

  void remove(IRestrictionProfileElement element);
}
