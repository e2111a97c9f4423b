/* Stand-in for the CUA domain library: a height, in metres or as a flight level (see getDiscriminant). */
package selveria.cfmu.cua.domain.flight.shared;

public class Height {

  private final HeightUnit discriminant;
  private final double meter;
  private final FlightLevel flightLevel;

  /** A height in metres. */
  public Height(double meter) {
    this(HeightUnit.METER, meter, null);
  }

  /** A height as a flight level. */
  public Height(FlightLevel flightLevel) {
    this(HeightUnit.FLIGHT_LEVEL, 0, flightLevel);
  }

  private Height(HeightUnit discriminant, double meter, FlightLevel flightLevel) {
    this.discriminant = discriminant;
    this.meter = meter;
    this.flightLevel = flightLevel;
  }

  public HeightUnit getDiscriminant() {
    return discriminant;
  }

  public double getMETER() {
    return meter;
  }

  public FlightLevel getFLIGHT_LEVEL() {
    return flightLevel;
  }
}
