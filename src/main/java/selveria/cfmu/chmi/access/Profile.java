package selveria.cfmu.chmi.access;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The permissions of the signed-in user.
 */
public class Profile {

  private final Set<String> permissions;

  /**
   * @param permissions comma-separated permission names
   */
  public Profile(String permissions) {
    this.permissions = new HashSet<String>(Arrays.asList(permissions.trim().split("\\s*,\\s*")));
  }

  public boolean hasPermissionTo(String permission) {
    return permissions.contains(permission);
  }
}
