/*
 * Wraps a major or a prevalidation data release together with the minor data release the client
 * works in. The public constructors set the kind from the type they are given, and the copy
 * constructor changes only the minor id. The other methods derive ids, the AIRAC cycle number and
 * a printable summary from the wrapped release.
 */
package selveria.cfmu.chmi.model;

import selveria.cfmu.cua.domain.env.DataReleaseKind;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.cua.domain.env.process.MDR;
import selveria.cfmu.cua.domain.env.process.PRV;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * A data release the client can work in: a major one or a prevalidation one.
 */
public class ChmiDataRelease {

  private final MDR mdr;
  private final DataReleaseKind kind;
  private final String minorDRId;

  public ChmiDataRelease(MDR mdr) {
    // The minor id starts as the one the release itself carries.
    this(mdr, DataReleaseKind.MAJOR, mdr.getMinorDrId());
  }

  public ChmiDataRelease(PRV prv) {
    // A PRV is passed where an MDR is expected, so the same field holds both kinds and only kind
    // tells them apart.
    this(prv, DataReleaseKind.PREVALIDATION, prv.getMinorDrId());
  }

  /**
   * The same data release in another minor data release.
   */
  public ChmiDataRelease(ChmiDataRelease dataRelease, String minorDRId) {
    // Keeps the wrapped release and its kind, so only the minor id differs from the source.
    this(dataRelease.mdr, dataRelease.kind, minorDRId);
  }

  private ChmiDataRelease(MDR mdr, DataReleaseKind kind, String minorDRId) {
    this.mdr = mdr;
    this.kind = kind;
    this.minorDRId = minorDRId;
  }

  public MDR getMdr() {
    return mdr;
  }

  public DataReleaseKind getKind() {
    return kind;
  }

  public String getMinorDRId() {
    return minorDRId;
  }

  /**
   * The id without its temporal part (what follows a '/').
   */
  public String extractNonTemporalId() {
    String drId = mdr.getDrId();
    int slash = drId.indexOf('/');
    // With no '/' the whole id is returned, e.g. "X1/2" gives "X1" and "X1" stays "X1".
    return slash < 0 ? drId : drId.substring(0, slash);
  }

  public DataRelease getCuaDataRelease() {
    return new DataRelease(extractNonTemporalId());
  }

  public static Integer getDerivedAiracCycleNumber(ChmiDataRelease dataRelease) {
    // A null release gives null rather than throwing, so callers can pass an unset selection.
    return dataRelease == null ? null : dataRelease.mdr.getReleaseId().getAiracCycleNumber();
  }

  @Override
  public String toString() {
    // A new format is built on each call, because SimpleDateFormat keeps mutable state between
    // uses.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    // Printing in UTC makes the release date the same whatever the machine's time zone is.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return mdr.getDrId() + " (" + kind + " " + mdr.getReleaseStatus() + ", AIRAC " + getDerivedAiracCycleNumber(this)
        + ", released " + format.format(mdr.getReleaseId().getReleaseDate())
        + (minorDRId == null ? "" : ", minor " + minorDRId) + ")";
  }
}
