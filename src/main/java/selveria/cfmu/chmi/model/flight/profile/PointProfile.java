/*
 * The shared base of every profile point. Time, level and position are fixed when the point is
 * built. Validity and the six entering and exiting lists for airspaces and restrictions are set
 * afterwards. Each getter hands out an iterator rather than the list, so callers only walk the
 * elements.
 */
package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A point of a calculated profile: when the flight is over it, at which level and where, whether
 * the profile is valid there, and the airspaces and restrictions it enters or exits there. A list
 * that is not set (or set to null) is empty.
 */
public abstract class PointProfile {

  private final DateTime estimatedTimeOver;
  private final Altitude estimatedFlightLevel;
  private final Coordinate position;
  /**
   * A point counts as valid until someone marks it otherwise.
   */
  private boolean valid = true;
  /**
   * These lists stay null until their setters run; the getters turn null into an empty iterator.
   */
  private List<IEnvElement> enteringAirspaces;
  private List<IEnvElement> exitingAirspaces;
  private List<IEnvElement> enteringComplyingRestrictions;
  private List<IEnvElement> exitingComplyingRestrictions;
  private List<IEnvElement> enteringViolatingRestrictions;
  private List<IEnvElement> exitingViolatingRestrictions;

  /**
   * Only subclasses build points, so every point is one of the concrete kinds.
   */
  protected PointProfile(DateTime estimatedTimeOver, Altitude estimatedFlightLevel, Coordinate position) {
    this.estimatedTimeOver = estimatedTimeOver;
    this.estimatedFlightLevel = estimatedFlightLevel;
    this.position = position;
  }

  public DateTime getEstimatedTimeOver() {
    return estimatedTimeOver;
  }

  public Altitude getEstimatedFlightLevel() {
    return estimatedFlightLevel;
  }

  public Coordinate getPosition() {
    return position;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public Iterator<IEnvElement> getEnteringAirspaces() {
    return iterate(enteringAirspaces);
  }

  /**
   * The list is kept by reference, so changes the caller makes later show up in the iteration.
   */
  public void setEnteringAirspaces(List<IEnvElement> enteringAirspaces) {
    this.enteringAirspaces = enteringAirspaces;
  }

  public Iterator<IEnvElement> getExitingAirspaces() {
    return iterate(exitingAirspaces);
  }

  public void setExitingAirspaces(List<IEnvElement> exitingAirspaces) {
    this.exitingAirspaces = exitingAirspaces;
  }

  public Iterator<IEnvElement> getEnteringComplyingRestrictions() {
    return iterate(enteringComplyingRestrictions);
  }

  public void setEnteringComplyingRestrictions(List<IEnvElement> enteringComplyingRestrictions) {
    this.enteringComplyingRestrictions = enteringComplyingRestrictions;
  }

  public Iterator<IEnvElement> getExitingComplyingRestrictions() {
    return iterate(exitingComplyingRestrictions);
  }

  public void setExitingComplyingRestrictions(List<IEnvElement> exitingComplyingRestrictions) {
    this.exitingComplyingRestrictions = exitingComplyingRestrictions;
  }

  public Iterator<IEnvElement> getEnteringViolatingRestrictions() {
    return iterate(enteringViolatingRestrictions);
  }

  public void setEnteringViolatingRestrictions(List<IEnvElement> enteringViolatingRestrictions) {
    this.enteringViolatingRestrictions = enteringViolatingRestrictions;
  }

  public Iterator<IEnvElement> getExitingViolatingRestrictions() {
    return iterate(exitingViolatingRestrictions);
  }

  public void setExitingViolatingRestrictions(List<IEnvElement> exitingViolatingRestrictions) {
    this.exitingViolatingRestrictions = exitingViolatingRestrictions;
  }

  private static Iterator<IEnvElement> iterate(List<IEnvElement> elements) {
    // Returning an empty iterator instead of null lets callers loop without a null check.
    return elements == null ? Collections.<IEnvElement>emptyIterator() : elements.iterator();
  }
}
