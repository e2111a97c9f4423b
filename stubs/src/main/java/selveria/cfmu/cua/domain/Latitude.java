/* Stand-in for the CUA domain library: a latitude in seconds of arc, negative to the south. */
package selveria.cfmu.cua.domain;

public class Latitude {

  private int seconds;

  public Latitude() {
  }

  public int getSeconds() {
    return seconds;
  }

  public void setSeconds(int seconds) {
    this.seconds = seconds;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Latitude && ((Latitude) other).seconds == seconds;
  }

  @Override
  public int hashCode() {
    return seconds;
  }

  @Override
  public String toString() {
    return String.format("%02d%02d%02d%s", Math.abs(seconds) / 3600, Math.abs(seconds) / 60 % 60, Math.abs(seconds) % 60,
        seconds < 0 ? "S" : "N");
  }
}
