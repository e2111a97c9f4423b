package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;

public interface MapApplicationControllerStub extends ControllerStub {

  /** @return the map of the context, null when there is none */
  MapComponent getMapComponent(UsageContext context);

  UniqueIdentifierProvider getUniqueIdentifierProvider(UsageContext context);
}
