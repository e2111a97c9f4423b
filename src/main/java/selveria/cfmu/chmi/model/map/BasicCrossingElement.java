package selveria.cfmu.chmi.model.map;

import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;

/**
 * The crossing of an airspace or a restriction by a profile.
 */
public class BasicCrossingElement implements IAirspaceProfileElement, IRestrictionProfileElement {

  private final IUniqueIdentifier uid;
  private final DateTime entryDateTime;
  private final DateTime exitDateTime;
  private final boolean violating;

  /**
   * @param exitDateTime null while the exit is not known
   * @param violating whether the flight violates it (a restriction)
   */
  public BasicCrossingElement(IUniqueIdentifier uid, DateTime entryDateTime, DateTime exitDateTime, boolean violating) {
    this.uid = uid;
    this.entryDateTime = entryDateTime;
    this.exitDateTime = exitDateTime;
    this.violating = violating;
  }

  @Override
  public IUniqueIdentifier getUId() {
    return uid;
  }

  @Override
  public DateTime getEntryDateTime() {
    return entryDateTime;
  }

  @Override
  public DateTime getExitDateTime() {
    return exitDateTime;
  }

  @Override
  public boolean isViolating() {
    return violating;
  }
}
