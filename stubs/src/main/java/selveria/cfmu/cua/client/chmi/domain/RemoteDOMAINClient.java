/*
 * Stand-in for the CUA client library: the connection to the CUA server. Every service it hands
 * out works in this process on the one CuaServer state loaded from the data file.
 */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.domain.env.ab.AbQueryParameters;
import selveria.cfmu.cua.domain.env.ab.Airblock;
import selveria.cfmu.cua.domain.env.ac.AcQueryParameters;
import selveria.cfmu.cua.domain.env.ac.AircraftType;
import selveria.cfmu.cua.domain.env.ad.AdQueryParameters;
import selveria.cfmu.cua.domain.env.ad.Aerodrome;
import selveria.cfmu.cua.domain.env.as.Airspace;
import selveria.cfmu.cua.domain.env.as.AsQueryParameters;
import selveria.cfmu.cua.domain.env.az.AerodromeSet;
import selveria.cfmu.cua.domain.env.az.AzQueryParameters;
import selveria.cfmu.cua.domain.env.fw.Flow;
import selveria.cfmu.cua.domain.env.fw.FwQueryParameters;
import selveria.cfmu.cua.domain.env.pt.Point;
import selveria.cfmu.cua.domain.env.pt.PtQueryParameters;
import selveria.cfmu.cua.domain.env.rg.RestrictionGroup;
import selveria.cfmu.cua.domain.env.rg.RgQueryParameters;
import selveria.cfmu.cua.domain.env.rl.ReferenceLocation;
import selveria.cfmu.cua.domain.env.rl.RlQueryParameters;
import selveria.cfmu.cua.domain.env.rs.AbstractRestriction;
import selveria.cfmu.cua.domain.env.rs.RsQueryParameters;
import selveria.cfmu.cua.domain.env.rt.Route;
import selveria.cfmu.cua.domain.env.rt.RtQueryParameters;
import selveria.cfmu.cua.domain.env.tv.TrafficVolume;
import selveria.cfmu.cua.domain.env.tv.TvQueryParameters;
import selveria.cfmu.cua.domain.env.ut.Unit;
import selveria.cfmu.cua.domain.env.ut.UtQueryParameters;
import selveria.cfmu.cua.domain.env.vs.TrafficVolumeSet;
import selveria.cfmu.cua.domain.env.vs.VsQueryParameters;

public class RemoteDOMAINClient {

  private final CuaServer server;

  public RemoteDOMAINClient(String dataFile) throws RemoteCUAException {
    this.server = CuaServer.load(dataFile);
  }

  // Data releases

  public EscFactory getEscFactory() throws RemoteCUAException {
    return server.store(EscFactory.class, EscFactory::new);
  }

  // Flight plans

  public FplManager getIfpsFplManager() throws RemoteCUAException {
    return server.store(FplManager.Servers.class, FplManager.Servers::new).ifps;
  }

  public FplManager getIfpuvFplManager() throws RemoteCUAException {
    return server.store(FplManager.Servers.class, FplManager.Servers::new).ifpuv;
  }

  public FplLoggingManager getIfpsFplLoggingManager() throws RemoteCUAException {
    return server.store(FplLoggingManager.class, FplLoggingManager::new);
  }

  /** Both systems log into the one history of a message. */
  public FplLoggingManager getIfpuvFplLoggingManager() throws RemoteCUAException {
    return getIfpsFplLoggingManager();
  }

  // Reroutes

  public tact gettact() throws RemoteCUAException {
    return server.store(tact.class, tact::new);
  }

  // Profiles and RPLs

  public FplProfilesManager getIfpsFplProfilesManager() throws RemoteCUAException {
    return server.store(FplProfilesManager.class, FplProfilesManager::new);
  }

  /** The validation system profiles the same messages, so the IFPS profiles manager answers for it. */
  public FplProfilesManager getIfpuvFplProfilesManager() throws RemoteCUAException {
    return getIfpsFplProfilesManager();
  }

  public SubmissionManager getRplSubmissionManager() throws RemoteCUAException {
    return server.store(SubmissionManager.class, SubmissionManager::new);
  }

  public ProfilesManager getRplProfilesManager() throws RemoteCUAException {
    return server.store(ProfilesManager.class, ProfilesManager::new);
  }

  public RplsManager getRplRplsManager() throws RemoteCUAException {
    return server.store(RplsManager.class, RplsManager::new);
  }

  public FplDaedalusManager getFplDaedalusManager() throws RemoteCUAException {
    return server.store(FplDaedalusManager.class, FplDaedalusManager::new);
  }

  public IfpuvFplDaedalusManager getIfpuvFplDaedalusManager() throws RemoteCUAException {
    return server.store(IfpuvFplDaedalusManager.class, IfpuvFplDaedalusManager::new);
  }

  // ENV

  private EnvServices env() {
    return server.store(EnvServices.class, EnvServices::new);
  }

  public EnvService<AbQueryParameters, Airblock> getEnvAirblockService() {
    return env().airblock;
  }

  public EnvService<AcQueryParameters, AircraftType> getEnvAircraftService() {
    return env().aircraft;
  }

  public EnvService<AdQueryParameters, Aerodrome> getEnvAerodromeService() {
    return env().aerodrome;
  }

  public EnvService<AsQueryParameters, Airspace> getEnvAirspaceService() {
    return env().airspace;
  }

  public EnvService<AzQueryParameters, AerodromeSet> getEnvSetOfAdService() {
    return env().aerodromeSet;
  }

  public EnvService<FwQueryParameters, Flow> getEnvFlowService() {
    return env().flow;
  }

  public EnvService<PtQueryParameters, Point> getEnvPointService() {
    return env().point;
  }

  public EnvService<RlQueryParameters, ReferenceLocation> getEnvRLService() {
    return env().referenceLocation;
  }

  public EnvService<RsQueryParameters, AbstractRestriction> getEnvRSService() {
    return env().restriction;
  }

  public EnvService<RgQueryParameters, RestrictionGroup> getEnvRSGService() {
    return env().restrictionGroup;
  }

  public EnvService<RtQueryParameters, Route> getEnvRouteService() {
    return env().route;
  }

  public EnvService<TvQueryParameters, TrafficVolume> getEnvTVService() {
    return env().trafficVolume;
  }

  public EnvService<UtQueryParameters, Unit> getEnvUnitService() {
    return env().unit;
  }

  public EnvService<VsQueryParameters, TrafficVolumeSet> getEnvVSService() {
    return env().trafficVolumeSet;
  }

  public DatasetManager getDatasetManager() {
    return server.store(DatasetManager.class, DatasetManager::new);
  }
}
