package selveria.cfmu.chmi.model.map;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of one part of a map profile, in the order they were added.
 */
abstract class BasicElementList<E> {

  private final List<E> elements = new ArrayList<E>();

  public void add(E element) {
    elements.add(element);
  }

  public int getElementCount() {
    return elements.size();
  }

  public E getElementAt(int index) {
    return elements.get(index);
  }

  public void remove(E element) {
    elements.remove(element);
  }
}
