/*
 * Checks how parseRouteCatalogDescription turns a route text into parallel lists: the points, the
 * route after each point but the last, and whether each point is a coordinate. The first argument
 * labels the route and opens any error message.
 */
package selveria.cfmu.chmi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;
import java.util.Arrays;

import org.junit.Test;

public class TrajectoryDescriptionParserTest {

  private final TrajectoryDescriptionParser parser = new TrajectoryDescriptionParser(null);

  @Test
  public void airwaysAndDctFollowTheirPointsAndProceduresSpeedsAndRulesAreSkipped() throws ParseException {
    TrajectoryElements elements = parser.parseRouteCatalogDescription("EGLL EDDF 1",
        "N0450F350 LAM1A LAM DCT ROSEN/N0440F330 UL629 GENSO VFR KOPAG GENSO1B");
    // The speed and level group, the procedures LAM1A and GENSO1B, the /N0440F330 change at ROSEN
    // and VFR are not points.
    assertEquals(Arrays.asList("LAM", "ROSEN", "GENSO", "KOPAG"), elements.getPointList());
    // no DCT between GENSO and KOPAG is a DCT too; the last point has no route after it
    assertEquals(Arrays.asList("DCT", "UL629", "DCT"), elements.getRouteList());
    assertEquals(Arrays.asList(false, false, false, false), elements.getCoordinateList());
    // a DCT from the departure aerodrome or to the destination leads to no point of the text
    elements = parser.parseRouteCatalogDescription("EGLL EDDF 1", "N0450F350 DCT LAM DCT GENSO DCT");
    assertEquals(Arrays.asList("LAM", "GENSO"), elements.getPointList());
    assertEquals(Arrays.asList("DCT"), elements.getRouteList());
  }

  @Test
  public void coordinatesInTheirThreeLayoutsAreMarked() throws ParseException {
    TrajectoryElements elements = parser.parseRouteCatalogDescription("EGLL EDDF 2",
        "N0450F350 LAM DCT 51N002E DCT 5130N00330E 513000N0050000E DCT GENSO");
    assertEquals(Arrays.asList("LAM", "51N002E", "5130N00330E", "513000N0050000E", "GENSO"), elements.getPointList());
    assertEquals(Arrays.asList("DCT", "DCT", "DCT", "DCT"), elements.getRouteList());
    // Degrees only (51N002E), degrees and minutes (5130N00330E), and degrees, minutes and seconds
    // (513000N0050000E) are all flagged as coordinates.
    assertEquals(Arrays.asList(false, true, true, true, false), elements.getCoordinateList());
  }

  @Test
  public void aTextThatIsNotARouteIsAParseErrorAtTheWrongWord() {
    for (String text : new String[] { null, "", "N0450F350", "N0450F350 DCT",
        "N0450F350 LAM UL629 UT10 GENSO", "N0450F350 LAM DCT DCT GENSO", "N0450F350 lam", "N0450F350 510N0020E",
        "N0450F350 LAM/F350", "to be defined" }) {
      assertThrows(text, ParseException.class, () -> parser.parseRouteCatalogDescription("EGLL EDDF 3", text));
    }
    ParseException error = assertThrows(ParseException.class,
        () -> parser.parseRouteCatalogDescription("EGLL EDDF 3", "N0450F350 LAM ?? GENSO"));
    // In "N0450F350 LAM ?? GENSO" the speed group takes characters 0 to 8 and LAM 10 to 12, so ??
    // starts at offset 14.
    assertEquals(14, error.getErrorOffset());
    assertEquals("EGLL EDDF 3: not a point or route ?? at 14", error.getMessage());
  }
}
