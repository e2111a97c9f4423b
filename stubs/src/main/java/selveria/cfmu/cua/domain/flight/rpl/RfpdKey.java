/* Stand-in for the CUA domain library: the access keys of a repetitive flight plan: aircraft id, departure, arrival. */
package selveria.cfmu.cua.domain.flight.rpl;

public class RfpdKey {

  private final String aircraftId;
  private final String adep;
  private final String ades;

  public RfpdKey(String aircraftId, String adep, String ades) {
    this.aircraftId = aircraftId;
    this.adep = adep;
    this.ades = ades;
  }

  public String getAircraftId() {
    return aircraftId;
  }

  public String getAdep() {
    return adep;
  }

  public String getAdes() {
    return ades;
  }
}
