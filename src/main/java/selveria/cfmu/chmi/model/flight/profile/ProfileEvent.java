package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.Altitude;
import selveria.cfmu.cua.domain.Coordinate;
import selveria.cfmu.cua.domain.DateTime;

/**
 * One row of a textual profile: what happens at a time over ("Entering", "Exiting" or "Over"), of
 * what kind of object ("Aerodrome", "Point", "Restriction", an airspace type, or none), at which
 * level and position, with the object's identifier and the route followed from there. The AO
 * columns hold what the aircraft operator's 4D profile says at the same time, when one was merged.
 */
public class ProfileEvent {

  private final String action;
  private final String objectKind;
  private final DateTime timeOver;
  private final Altitude level;
  private final Coordinate position;
  private final String identifier;
  private final String route;
  private final ProfileEventType profileEventType;
  private final IUniqueIdentifier uid;
  private Altitude aoLevel;
  private Coordinate aoPosition;
  private String aoIdentifier;
  private String aoRoute;
  private ProfileEventType aoProfileEventType;
  private IUniqueIdentifier aoUid;

  public ProfileEvent(String action, String objectKind, DateTime timeOver, Altitude level, Coordinate position,
      String identifier, String route, ProfileEventType profileEventType, IUniqueIdentifier uid) {
    this.action = action;
    this.objectKind = objectKind;
    this.timeOver = timeOver;
    this.level = level;
    this.position = position;
    this.identifier = identifier;
    this.route = route;
    this.profileEventType = profileEventType;
    this.uid = uid;
  }

  public String getAction() {
    return action;
  }

  public String getObjectKind() {
    return objectKind;
  }

  public DateTime getTimeOver() {
    return timeOver;
  }

  public Altitude getLevel() {
    return level;
  }

  public Coordinate getPosition() {
    return position;
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getRoute() {
    return route;
  }

  public ProfileEventType getProfileEventType() {
    return profileEventType;
  }

  public Altitude getAoLevel() {
    return aoLevel;
  }

  public void setAoLevel(Altitude aoLevel) {
    this.aoLevel = aoLevel;
  }

  public void setAoPosition(Coordinate aoPosition) {
    this.aoPosition = aoPosition;
  }

  public String getAoIdentifier() {
    return aoIdentifier;
  }

  public void setAoIdentifier(String aoIdentifier) {
    this.aoIdentifier = aoIdentifier;
  }

  public String getAoRoute() {
    return aoRoute;
  }

  public void setAoRoute(String aoRoute) {
    this.aoRoute = aoRoute;
  }

  public ProfileEventType getAoProfileEventType() {
    return aoProfileEventType;
  }

  public void setAoProfileEventType(ProfileEventType aoProfileEventType) {
    this.aoProfileEventType = aoProfileEventType;
  }

  public void setAoUID(IUniqueIdentifier aoUid) {
    this.aoUid = aoUid;
  }
}
