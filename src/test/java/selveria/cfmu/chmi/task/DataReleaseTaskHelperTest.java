/*
 * Checks the helpers the data release jobs rely on, with MDR and PRV releases built in memory.
 * filterByProfile keeps the releases an access manager allows, drChanged and extractCurrent
 * compare a current release with a listed one, and AiracHelper numbers cycles of 28 days.
 */
package selveria.cfmu.chmi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.access.DataReleaseAccessManager;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.util.AiracHelper;
import selveria.cfmu.cua.domain.env.DataReleaseType;
import selveria.cfmu.cua.domain.env.process.DRs;
import selveria.cfmu.cua.domain.env.process.MDR;
import selveria.cfmu.cua.domain.env.process.PRV;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The rules the data release jobs rest on.
 */
public class DataReleaseTaskHelperTest {

  private static final DataReleaseType[] STATUSES = {DataReleaseType.OPS, DataReleaseType.PREOPS,
      DataReleaseType.PREPARATION, DataReleaseType.VALIDATION, DataReleaseType.CFMU_VALIDATION,
      DataReleaseType.ARCHIVED};

  private static MDR mdr(String id, DataReleaseType status, int airac, long date) {
    return new MDR(id, null, status, new MDR.ReleaseId(airac, new Date(date)));
  }

  /** Grants only the permission at the index, in the order of the access manager's parameters. */
  private static DataReleaseAccessManager only(int index) {
    // Of the twelve flags, the first six grant the MDR of each status in STATUSES order and the
    // last six grant the PRV, as the loop below proves; the leading true and trailing false
    // arguments stay fixed.
    boolean[] allow = new boolean[12];
    allow[index] = true;
    return new DataReleaseAccessManager(true, allow[0], allow[1], allow[2], allow[3], allow[4], allow[5], allow[6],
        allow[7], allow[8], allow[9], allow[10], allow[11], false, false);
  }

  @Test
  public void filterByProfileKeepsWhatEachPermissionGrants() {
    MDR[] mdrs = new MDR[STATUSES.length];
    PRV[] prvs = new PRV[STATUSES.length];
    for (int i = 0; i < STATUSES.length; i++) {
      mdrs[i] = mdr("M" + i, STATUSES[i], 90, 0);
      prvs[i] = new PRV("P" + i, null, STATUSES[i], new MDR.ReleaseId(90, new Date(0)));
    }
    DRs drs = new DRs(mdrs, prvs);
    for (int i = 0; i < 12; i++) {
      List<ChmiDataRelease> kept = DataReleaseTaskHelper.filterByProfile(drs, only(i));
      assertEquals(1, kept.size());
      // For example, i = 7 expects P1, the PRV with PREOPS, and i = 2 expects M2, the MDR with
      // PREPARATION.
      assertEquals((i < 6 ? "M" : "P") + (i % 6), kept.get(0).getMdr().getDrId());
    }
  }

  @Test
  public void drChangedComparesKindStatusCycleAndDate() {
    ChmiDataRelease base = new ChmiDataRelease(mdr("A", DataReleaseType.OPS, 90, 1000));
    // Two nulls count as unchanged; a release appearing or vanishing counts as a change.
    assertFalse(DataReleaseTaskHelper.drChanged(null, null));
    assertTrue(DataReleaseTaskHelper.drChanged(null, base));
    assertTrue(DataReleaseTaskHelper.drChanged(base, null));
    // Only the id differs here, and the id is not compared.
    assertFalse(DataReleaseTaskHelper.drChanged(base, new ChmiDataRelease(mdr("B", DataReleaseType.OPS, 90, 1000))));
    assertTrue(DataReleaseTaskHelper.drChanged(base, new ChmiDataRelease(mdr("A", DataReleaseType.PREOPS, 90, 1000))));
    assertTrue(DataReleaseTaskHelper.drChanged(base, new ChmiDataRelease(mdr("A", DataReleaseType.OPS, 91, 1000))));
    assertTrue(DataReleaseTaskHelper.drChanged(base, new ChmiDataRelease(mdr("A", DataReleaseType.OPS, 90, 2000))));
    // The same id, status, cycle and date in a PRV instead of an MDR is still a change.
    assertTrue(DataReleaseTaskHelper.drChanged(base,
        new ChmiDataRelease(new PRV("A", null, DataReleaseType.OPS, new MDR.ReleaseId(90, new Date(1000))))));
  }

  @Test
  public void extractCurrentFindsTheListedReleaseOfTheSameId() {
    ChmiDataRelease current = new ChmiDataRelease(mdr("A", DataReleaseType.OPS, 90, 1000));
    ChmiDataRelease updated = new ChmiDataRelease(mdr("A", DataReleaseType.OPS, 91, 2000));
    ChmiDataRelease other = new ChmiDataRelease(mdr("B", DataReleaseType.OPS, 90, 1000));
    // The match is by id and returns the listed instance, not the current one.
    assertSame(updated, DataReleaseTaskHelper.extractCurrent(current, Arrays.asList(other, updated)));
    assertNull(DataReleaseTaskHelper.extractCurrent(current, Arrays.asList(other)));
    assertNull(DataReleaseTaskHelper.extractCurrent(null, Arrays.asList(other, updated)));
    // sameId treats two nulls as different, so a null current release matches nothing.
    assertFalse(DataReleaseTaskHelper.sameId(null, null));
  }

  @Test
  public void airacNumbersFollowEachOtherEvery28Days() {
    long firstCycleStart = 1577923200000L;
    long day = 24L * 3600 * 1000;
    assertEquals(0, AiracHelper.getAiracNumber(firstCycleStart));
    // One millisecond before cycle 0 gives -1, so times before the start round down, not toward
    // zero.
    assertEquals(-1, AiracHelper.getAiracNumber(firstCycleStart - 1));
    assertEquals(0, AiracHelper.getAiracNumber(firstCycleStart + 28 * day - 1));
    assertEquals(1, AiracHelper.getAiracNumber(firstCycleStart + 28 * day));
    // 2542 days is 90 cycles of 28 days (2520) plus 22, so it still falls in cycle 90.
    assertEquals(90, AiracHelper.getAiracNumber(firstCycleStart + 2542 * day));
  }
}
