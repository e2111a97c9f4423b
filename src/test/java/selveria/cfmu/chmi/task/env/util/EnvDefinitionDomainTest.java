/*
 * Checks that each ENV definition domain's character string is an exact concatenation of the base
 * DIGIT, ALPHABETIC and QUERY strings and some fixed extra characters.
 */
package selveria.cfmu.chmi.task.env.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ENV definition domains are built on the base domains and on each other.
 */
public class EnvDefinitionDomainTest {

  /**
   * The getters used below return domain names, and this resolves such a name to its character
   * string.
   */
  private static String domain(String name) {
    return EnvDefinitionDomain.Instance.getDefinitionDomain(name);
  }

  @Test
  public void domainsAreBuiltOnTheDomainsTheyName() {
    // The digits come first, then the letters. assertEquals compares whole strings, so order and
    // repeats count: the airspace id set holds this string twice.
    String alphaNum = domain("DIGIT") + domain("ALPHABETIC");
    assertTrue(alphaNum, alphaNum.contains("0123456789") && alphaNum.contains("XYZ"));
    assertEquals(alphaNum, domain(EnvDefinitionDomain.getEnvAlphaNum()));
    assertEquals(alphaNum + domain("QUERY"), domain(EnvDefinitionDomain.getEnvAlphaNumQuery()));
    assertEquals(alphaNum + alphaNum + "+_&-", domain(EnvDefinitionDomain.getIdAirspace()));
    assertEquals(domain(EnvDefinitionDomain.getIdAirspace()) + domain("QUERY") + "+_&",
        domain(EnvDefinitionDomain.getIdAirspaceQuery()));
    assertEquals(alphaNum + "_ ", domain(EnvDefinitionDomain.getIdRestriction()));
    assertEquals(",", domain(EnvDefinitionDomain.getQuerySeparator()));
  }

  @Test
  public void theExtendedAlphanumericDomainReplacesThePlainOne() {
    String alphaNumeric = domain(EnvDefinitionDomain.getEnvAlphaNumeric());
    // Only the closing run of punctuation and whitespace is fixed here; the characters before it
    // are not checked.
    assertTrue(alphaNumeric, alphaNumeric.endsWith(" <>?!@#$%&*+-/_=:;,.(){}[]|^~`'\\\n\r\t"));
    assertEquals(alphaNumeric + domain("QUERY"), domain(EnvDefinitionDomain.getEnvAlphaNumericQuery()));
  }
}
