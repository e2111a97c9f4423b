/* Stand-in for the CUA client library: the ENV services of one server, one per kind of object. */
package selveria.cfmu.cua.client.chmi.domain;

import selveria.cfmu.airspace.iem.AerodromeHeader;
import selveria.cfmu.airspace.iem.AerodromeSetHeader;
import selveria.cfmu.airspace.iem.AirblockHeader;
import selveria.cfmu.airspace.iem.AircraftHeader;
import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.BasicPointHeader;
import selveria.cfmu.airspace.iem.FlowHeader;
import selveria.cfmu.airspace.iem.ReferenceLocationHeader;
import selveria.cfmu.airspace.iem.RestrictionGroupHeader;
import selveria.cfmu.airspace.iem.RestrictionHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.TrafficVolumeHeader;
import selveria.cfmu.airspace.iem.TrafficVolumeSetHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.cua.domain.env.EnvObjectType;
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

final class EnvServices {

  final EnvService<AbQueryParameters, Airblock> airblock;
  final EnvService<AcQueryParameters, AircraftType> aircraft;
  final EnvService<AdQueryParameters, Aerodrome> aerodrome;
  final EnvService<AsQueryParameters, Airspace> airspace;
  final EnvService<AzQueryParameters, AerodromeSet> aerodromeSet;
  final EnvService<FwQueryParameters, Flow> flow;
  final EnvService<PtQueryParameters, Point> point;
  final EnvService<RlQueryParameters, ReferenceLocation> referenceLocation;
  final EnvService<RsQueryParameters, AbstractRestriction> restriction;
  final EnvService<RgQueryParameters, RestrictionGroup> restrictionGroup;
  final EnvService<RtQueryParameters, Route> route;
  final EnvService<TvQueryParameters, TrafficVolume> trafficVolume;
  final EnvService<UtQueryParameters, Unit> unit;
  final EnvService<VsQueryParameters, TrafficVolumeSet> trafficVolumeSet;

  EnvServices(CuaServer server) {
    airblock = new EnvService<>(server, EnvObjectType.AIRBLOCK, "bid", AirblockHeader::new, Airblock::new);
    aircraft = new EnvService<>(server, EnvObjectType.AIRCRAFT, "bid", AircraftHeader::new, AircraftType::new);
    aerodrome = new EnvService<>(server, EnvObjectType.AERODROME, "bid", AerodromeHeader::new, Aerodrome::new);
    airspace = new EnvService<>(server, EnvObjectType.AIRSPACE, "bid", AirspaceHeader::new, Airspace::new);
    aerodromeSet = new EnvService<>(server, EnvObjectType.AERODROME_SET, "bid", AerodromeSetHeader::new, AerodromeSet::new);
    flow = new EnvService<>(server, EnvObjectType.FLOW, "bid", FlowHeader::new, Flow::new);
    point = new EnvService<>(server, EnvObjectType.POINT, "bid", BasicPointHeader::new, Point::new);
    referenceLocation = new EnvService<>(server, EnvObjectType.REFERENCE_LOCATION, "bid", ReferenceLocationHeader::new,
        ReferenceLocation::new);
    restriction = new EnvService<>(server, EnvObjectType.RESTRICTION, "bid", RestrictionHeader::new, AbstractRestriction::new);
    restrictionGroup = new EnvService<>(server, EnvObjectType.RESTRICTION_GROUP, "bid", RestrictionGroupHeader::new,
        RestrictionGroup::new);
    route = new EnvService<>(server, EnvObjectType.ROUTE, "bid", RouteHeader::new, Route::new);
    trafficVolume = new EnvService<>(server, EnvObjectType.TRAFFIC_VOLUME, "bid", TrafficVolumeHeader::new, TrafficVolume::new);
    unit = new EnvService<>(server, EnvObjectType.UNIT, "address", UnitHeader::new, Unit::new);
    trafficVolumeSet = new EnvService<>(server, EnvObjectType.TRAFFIC_VOLUME_SET, "bid", TrafficVolumeSetHeader::new,
        TrafficVolumeSet::new);
  }
}
