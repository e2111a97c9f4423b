package selveria.cfmu.chmi.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition domains by name: a domain is the string of the characters a field allows. The map
 * starts with the base domains; a subclass defines its own domains from them in
 * {@link #defineDefinitionDomainName()}, which this constructor calls.
 */
public abstract class AbstractDefinitionDomainFactory {

  /** The digits. */
  private static final String DIGIT = "0123456789";
  /** The letters, upper case then lower case. */
  private static final String ALPHABETIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  /** The wildcards of a query: any run of characters, one character. */
  private static final String QUERY = "*?";

  protected final Map<String, String> definitionDomainMap = new HashMap<String, String>();

  protected AbstractDefinitionDomainFactory() {
    definitionDomainMap.put("DIGIT", DIGIT);
    definitionDomainMap.put("ALPHABETIC", ALPHABETIC);
    definitionDomainMap.put("QUERY", QUERY);
    definitionDomainMap.put("ALL", printableCharacters());
    defineDefinitionDomainName();
  }

  /**
   * Puts the subclass's domains into {@link #definitionDomainMap}.
   */
  protected abstract void defineDefinitionDomainName();

  /**
   * @return the characters the domain of that name allows, null when there is no such domain
   */
  public String getDefinitionDomain(String name) {
    return definitionDomainMap.get(name);
  }

  /** Every printable ASCII character, space to tilde. */
  private static String printableCharacters() {
    StringBuilder all = new StringBuilder();
    for (char c = ' '; c <= '~'; c++) {
      all.append(c);
    }
    return all.toString();
  }
}
