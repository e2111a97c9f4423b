package selveria.cfmu.chmi.model.map;

/**
 * The points of a map profile, in order.
 */
public interface IPointProfile {

  void add(IPointProfileElement element);

  int getElementCount();

  IPointProfileElement getElementAt(int index);
}
