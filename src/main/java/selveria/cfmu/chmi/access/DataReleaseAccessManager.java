/*
 * Holds fifteen yes/no permissions, fixed when the object is built, and answers each through a
 * getter of its own that returns the flag unchanged. No getter combines flags: a false allowDr
 * does not turn off the operational or prevalidation flags, so a caller that needs both must check
 * both. The fields are final, so changing permissions means building a new instance.
 */
package selveria.cfmu.chmi.access;

/**
 * Which data releases the profile may use, and what it may do with them.
 */
public class DataReleaseAccessManager {

  private final boolean allowDr;
  /**
   * The six allowOp flags back the hasAccessToOperationnal getters, one each, by stage: ops,
   * preops, preparation, validation, CFMU validation and archived.
   */
  private final boolean allowOpOps;
  private final boolean allowOpPreops;
  private final boolean allowOpPrep;
  private final boolean allowOpVal;
  private final boolean allowOpCfmuVal;
  private final boolean allowOpArch;
  /**
   * The six allowPrv flags back the hasAccessToPrevalidation getters, with the stages in the same
   * order.
   */
  private final boolean allowPrvOps;
  private final boolean allowPrvPreops;
  private final boolean allowPrvPrep;
  private final boolean allowPrvVal;
  private final boolean allowPrvCfmuVal;
  private final boolean allowPrvArch;
  private final boolean canChangeDataRelease;
  private final boolean hasAccessToEnvProcess;

  /**
   * Takes the fifteen flags by position, in the order the fields are declared. All are booleans,
   * so two swapped arguments still compile and grant the wrong permission.
   */
  public DataReleaseAccessManager(boolean allowDr, boolean allowOpOps, boolean allowOpPreops, boolean allowOpPrep,
      boolean allowOpVal, boolean allowOpCfmuVal, boolean allowOpArch, boolean allowPrvOps, boolean allowPrvPreops,
      boolean allowPrvPrep, boolean allowPrvVal, boolean allowPrvCfmuVal, boolean allowPrvArch,
      boolean canChangeDataRelease, boolean hasAccessToEnvProcess) {
    this.allowDr = allowDr;
    this.allowOpOps = allowOpOps;
    this.allowOpPreops = allowOpPreops;
    this.allowOpPrep = allowOpPrep;
    this.allowOpVal = allowOpVal;
    this.allowOpCfmuVal = allowOpCfmuVal;
    this.allowOpArch = allowOpArch;
    this.allowPrvOps = allowPrvOps;
    this.allowPrvPreops = allowPrvPreops;
    this.allowPrvPrep = allowPrvPrep;
    this.allowPrvVal = allowPrvVal;
    this.allowPrvCfmuVal = allowPrvCfmuVal;
    this.allowPrvArch = allowPrvArch;
    this.canChangeDataRelease = canChangeDataRelease;
    this.hasAccessToEnvProcess = hasAccessToEnvProcess;
  }

  /**
   * Returns allowDr alone; the stage getters below do not consult it.
   */
  public boolean hasAccessToDR() {
    return allowDr;
  }

  public boolean canChangeDataRelease() {
    return canChangeDataRelease;
  }

  public boolean hasAccessToEnvProcess() {
    return hasAccessToEnvProcess;
  }

  public boolean hasAccessToOperationnalArchived() {
    return allowOpArch;
  }

  public boolean hasAccessToOperationnalCfmuValidation() {
    return allowOpCfmuVal;
  }

  public boolean hasAccessToOperationnalOps() {
    return allowOpOps;
  }

  public boolean hasAccessToOperationnalPreops() {
    return allowOpPreops;
  }

  public boolean hasAccessToOperationnalPreparation() {
    return allowOpPrep;
  }

  public boolean hasAccessToOperationnalValidation() {
    return allowOpVal;
  }

  public boolean hasAccessToPrevalidationArchived() {
    return allowPrvArch;
  }

  public boolean hasAccessToPrevalidationCfmuValidation() {
    return allowPrvCfmuVal;
  }

  public boolean hasAccessToPrevalidationOps() {
    return allowPrvOps;
  }

  public boolean hasAccessToPrevalidationPreops() {
    return allowPrvPreops;
  }

  public boolean hasAccessToPrevalidationPreparation() {
    return allowPrvPrep;
  }

  public boolean hasAccessToPrevalidationValidation() {
    return allowPrvVal;
  }
}
