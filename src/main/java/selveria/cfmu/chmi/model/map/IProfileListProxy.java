package selveria.cfmu.chmi.model.map;

import java.util.List;

/**
 * The profiles plotted together under one name: the map shows one list of each name.
 */
public interface IProfileListProxy {

  void add(IProfile profile);

  String getName();

  List<IProfile> getProfiles();
}
