package selveria.cfmu.chmi.preference;

/**
 * The key of a user preference and the value it has when the user has set none.
 *
 * @param <T> the type of the value
 */
public class PreferenceKey<T> {

  private final String key;
  private final T defaultValue;

  public PreferenceKey(String key, T defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public String getKey() {
    return key;
  }

  public T getDefaultValue() {
    return defaultValue;
  }
}
