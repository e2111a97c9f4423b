/*
 * Collects the profiles plotted together under one name, keeping them in the order they were
 * added.
 */
package selveria.cfmu.chmi.model.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasicProfileListProxy implements IProfileListProxy {

  private final String name;
  private final List<IProfile> profiles = new ArrayList<IProfile>();

  public BasicProfileListProxy(String name) {
    this.name = name;
  }

  @Override
  public void add(IProfile profile) {
    profiles.add(profile);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public List<IProfile> getProfiles() {
    // Returns a read-only view that still shows profiles added later; duplicates stay as added.
    return Collections.unmodifiableList(profiles);
  }
}
