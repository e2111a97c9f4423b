/* Stand-in for the CUA domain library: an angle in seconds of arc, written as degrees, minutes, seconds and side. */
package selveria.cfmu.cua.domain;

abstract class Angle {

  private final String degreesFormat;
  private final char positiveSide;
  private final char negativeSide;
  private int seconds;

  Angle(String degreesFormat, char positiveSide, char negativeSide) {
    this.degreesFormat = degreesFormat;
    this.positiveSide = positiveSide;
    this.negativeSide = negativeSide;
  }

  public int getSeconds() {
    return seconds;
  }

  public void setSeconds(int seconds) {
    this.seconds = seconds;
  }

  @Override
  public boolean equals(Object other) {
    return other != null && other.getClass() == getClass() && ((Angle) other).seconds == seconds;
  }

  @Override
  public int hashCode() {
    return seconds;
  }

  @Override
  public String toString() {
    int abs = Math.abs(seconds);
    return String.format(degreesFormat + "%02d%02d%c", abs / 3600, abs / 60 % 60, abs % 60,
        seconds < 0 ? negativeSide : positiveSide);
  }
}
