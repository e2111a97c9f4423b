/*
 * Formats StdRouteId values from EGLL to EDDF and checks that an SR sequence number is written as
 * is, while GR and UR numbers are padded to two digits and prefixed with G or U.
 */
package selveria.cfmu.chmi.format;

import static org.junit.Assert.assertEquals;

import selveria.cfmu.cua.domain.atfcm.StandardRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteId;
import selveria.cfmu.cua.domain.atfcm.StdRouteType;

import org.junit.Test;

public class StdRouteIdFormatTest {

  private static String format(StdRouteType type, int seqNr) {
    return new StdRouteIdFormat().format(new StdRouteId(type, new StandardRouteId("EGLL", "EDDF", seqNr)));
  }

  @Test
  public void srWritesTheNumberAsIsGrAndUrPadItAndAddTheirLetter() {
    assertEquals("EGLL EDDF 5", format(StdRouteType.SR, 5));
    assertEquals("EGLL EDDF G05", format(StdRouteType.GR, 5));
    assertEquals("EGLL EDDF U05", format(StdRouteType.UR, 5));
    // A two-digit number such as 12 needs no padding: G12.
    assertEquals("EGLL EDDF G12", format(StdRouteType.GR, 12));
    assertEquals("EGLL EDDF U12", format(StdRouteType.UR, 12));
  }
}
