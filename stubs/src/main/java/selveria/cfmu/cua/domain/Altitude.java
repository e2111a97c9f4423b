/* Stand-in for the CUA domain library: a level, in flight levels (hundreds of feet). */
package selveria.cfmu.cua.domain;

public class Altitude {

  private int value;

  public Altitude() {
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return String.format("F%03d", value);
  }
}
