package selveria.cfmu.chmi.util;

import selveria.cfmu.chmi.model.ChmiDataRelease;

public interface UserDataReleaseSupplier {

  /**
   * @return the data release the user chose between the two, null when cancelled
   */
  ChmiDataRelease getUserDataReleaseSelection(ChmiDataRelease first, ChmiDataRelease next) throws Exception;
}
