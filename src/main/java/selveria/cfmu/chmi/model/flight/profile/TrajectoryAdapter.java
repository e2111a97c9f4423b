package selveria.cfmu.chmi.model.flight.profile;

import selveria.cfmu.chmi.model.map.IProfile;
import selveria.cfmu.cua.domain.DateTime;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The calculated profile of one flight (or route) in the two forms the client shows: its events,
 * for the textual profile, and its map profile, for the map.
 */
public class TrajectoryAdapter {

  private final List<ProfileEvent> events;
  private final IProfile trajectoryElements;
  private final DateTime referenceTime;
  private final String id;
  private final String flightInfo;
  private final String dataReleaseId;
  private boolean aoProfilePresent;

  /**
   * @param events the events of the profile; they are kept in time order (events at the same time
   *        keep their order)
   * @param trajectoryElements the map profile
   * @param referenceTime the reference time of the calculated trajectory
   * @param id the id of the flight plan, RPL or route
   * @param flightInfo a description of the flight, or null
   * @param dataReleaseId the id of the data release the profile was calculated in
   */
  public TrajectoryAdapter(ProfileEvent[] events, IProfile trajectoryElements, DateTime referenceTime, String id,
      String flightInfo, String dataReleaseId) {
    ProfileEvent[] sorted = events.clone();
    Arrays.sort(sorted, Comparator.comparingLong((ProfileEvent event) -> event.getTimeOver().getTime()));
    this.events = Collections.unmodifiableList(Arrays.asList(sorted));
    this.trajectoryElements = trajectoryElements;
    this.referenceTime = referenceTime;
    this.id = id;
    this.flightInfo = flightInfo;
    this.dataReleaseId = dataReleaseId;
  }

  /**
   * The events of the profile in time order: one row each of the textual profile.
   */
  public List<ProfileEvent> getEvents() {
    return events;
  }

  public IProfile getTrajectoryElements() {
    return trajectoryElements;
  }

  /**
   * The id of the flight plan, RPL or route the profile belongs to.
   */
  public String getIfplId() {
    return id;
  }

  public String getDataReleaseId() {
    return dataReleaseId;
  }

  public boolean isAoProfilePresent() {
    return aoProfilePresent;
  }

  public void setAoProfilePresent(boolean aoProfilePresent) {
    this.aoProfilePresent = aoProfilePresent;
  }
}
