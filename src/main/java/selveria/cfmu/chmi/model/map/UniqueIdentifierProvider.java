package selveria.cfmu.chmi.model.map;

import selveria.cfmu.airspace.iem.AerodromeHeader;
import selveria.cfmu.airspace.iem.AerodromeSetHeader;
import selveria.cfmu.airspace.iem.AirblockHeader;
import selveria.cfmu.airspace.iem.AircraftHeader;
import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.FlowHeader;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.ReferenceLocationHeader;
import selveria.cfmu.airspace.iem.RestrictionGroupHeader;
import selveria.cfmu.airspace.iem.RestrictionHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.TrafficVolumeHeader;
import selveria.cfmu.airspace.iem.TrafficVolumeSetHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.model.EnvElement;
import selveria.cfmu.chmi.model.IEnvElement;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.UniqueIdentifier;
import selveria.cfmu.chmi.task.CuaServiceProvider;
import selveria.cfmu.chmi.task.ServiceException;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.ad.AdQueryParameters;
import selveria.cfmu.cua.domain.env.as.AsQueryParameters;
import selveria.cfmu.cua.domain.env.common.EnvObject;
import selveria.cfmu.cua.domain.env.common.QueryParameters;
import selveria.cfmu.cua.domain.env.process.DataRelease;
import selveria.cfmu.cua.domain.env.pt.PtQueryParameters;
import selveria.cfmu.cua.domain.env.rs.RsQueryParameters;
import selveria.cfmu.cua.domain.env.rt.RtQueryParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resolves business ids to identifiers through ENV queries in the current data release. Nothing
 * matching gives null (an empty array for lists); a failing ENV service an IllegalStateException.
 */
public class UniqueIdentifierProvider {

  /** Extra of airspace elements: whether the airspace is elementary (a sector). */
  private static final String ELEMENTARY = "iselementaryairspace";

  private final String context;

  /**
   * @param context the caller the ENV requests name
   */
  public UniqueIdentifierProvider(String context) {
    this.context = context;
  }

  /**
   * The element of the object of that kind and id: points with their PointType, airspaces with their
   * AirspaceType and whether they are elementary. A route qualified by a point is one through it;
   * one qualified by an aerodrome is one of that aerodrome (a SID or STAR).
   */
  public IEnvElement createEnvElement(String id, EnvObjectType type, String qualifierId, EnvObjectType qualifierType) {
    EnvObjectHeader header = id == null ? null
        : first(type == EnvObjectType.ROUTE ? routes(id, qualifierId, qualifierType) : query(type, id, null));
    if (header == null) {
      return null;
    }
    IUniqueIdentifier uid = UniqueIdentifier.createExistingObjectId(header);
    EnvObject object = type == EnvObjectType.POINT || type == EnvObjectType.AIRSPACE ? retrieve(header) : null;
    String subType = object == null ? null : object.getField("type");
    if (subType == null) {
      return new EnvElement(uid, null, Collections.emptyMap());
    }
    if (type == EnvObjectType.POINT) {
      return new EnvElement(uid, PointType.valueOf(subType), Collections.emptyMap());
    }
    // a sector is elementary unless its data says it is collapsed
    AirspaceType airspaceType = AirspaceType.valueOf(subType);
    return new EnvElement(uid, airspaceType, Collections.singletonMap(ELEMENTARY,
        airspaceType == AirspaceType.SECTOR && !"false".equals(object.getField("elementary"))));
  }

  /**
   * The first object of that kind and id.
   */
  public IUniqueIdentifier createOneUniqueIdentifier(String id, EnvObjectType type) {
    return createOneUniqueIdentifier(id, type, null);
  }

  /**
   * The object of that kind and id; when several share the id, the one nearest to the previous one.
   */
  public IUniqueIdentifier createOneUniqueIdentifier(String id, EnvObjectType type, IUniqueIdentifier previous) {
    List<EnvObjectHeader> found = id == null ? Collections.<EnvObjectHeader>emptyList() : query(type, id, null);
    return identifier(found.size() > 1 && previous != null ? nearest(found, previous) : first(found));
  }

  /**
   * The route and the point of a route text's segment start: {route, point}, the route null when
   * there is none (through the point when onRoute); null when there is no such point.
   */
  public IUniqueIdentifier[] createRoutePathUniqueIdentifier(String route, String point, EnvObjectType type,
      boolean onRoute) {
    IUniqueIdentifier pointId = createOneUniqueIdentifier(point, type);
    if (pointId == null) {
      return null;
    }
    EnvObjectHeader routeHeader = route == null ? null
        : first(onRoute ? routes(route, point, type) : query(EnvObjectType.ROUTE, route, null));
    return new IUniqueIdentifier[] { identifier(routeHeader), pointId };
  }

  /**
   * The SIDs or STARs of the aerodrome.
   */
  public IUniqueIdentifier[] ptAdWhereUsed(IUniqueIdentifier aerodrome, RouteType type) {
    List<EnvObjectHeader> routes = aerodrome == null ? Collections.<EnvObjectHeader>emptyList()
        : having(query(EnvObjectType.ROUTE, null, null), "type", type.name(), "aerodrome", aerodrome.getBusinessId());
    IUniqueIdentifier[] ids = new IUniqueIdentifier[routes.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = identifier(routes.get(i));
    }
    return ids;
  }

  /**
   * The DCT restriction departing from the aerodrome.
   */
  public IUniqueIdentifier adWhereUsedInDepartingDCT(IUniqueIdentifier aerodrome) {
    return dct(aerodrome, true);
  }

  /**
   * The DCT restriction arriving at the aerodrome.
   */
  public IUniqueIdentifier adWhereUsedInArrivingDCT(IUniqueIdentifier aerodrome) {
    return dct(aerodrome, false);
  }

  private IUniqueIdentifier dct(IUniqueIdentifier aerodrome, boolean departing) {
    return aerodrome == null ? null : identifier(first(having(query(EnvObjectType.RESTRICTION, null, null), "type", "DCT",
        "aerodrome", aerodrome.getBusinessId(), "departing", String.valueOf(departing))));
  }

  /**
   * The routes of that id: through the point, of the aerodrome, or any without a qualifier.
   */
  private List<EnvObjectHeader> routes(String id, String qualifierId, EnvObjectType qualifierType) {
    if (qualifierId != null && qualifierType == EnvObjectType.AERODROME) {
      return having(query(EnvObjectType.ROUTE, id, null), "aerodrome", qualifierId);
    }
    return query(EnvObjectType.ROUTE, id, qualifierId == null ? null : new String[] { qualifierId });
  }

  /**
   * The objects whose fields have the values: field names and values in turn.
   */
  private List<EnvObjectHeader> having(List<EnvObjectHeader> headers, String... fieldValues) {
    List<EnvObjectHeader> kept = new ArrayList<EnvObjectHeader>();
    for (EnvObjectHeader header : headers) {
      EnvObject object = retrieve(header);
      boolean all = true;
      for (int i = 0; i < fieldValues.length; i += 2) {
        all &= fieldValues[i + 1].equals(object.getField(fieldValues[i]));
      }
      if (all) {
        kept.add(header);
      }
    }
    return kept;
  }

  /**
   * The object nearest to the previous one; the first one when a position is unknown.
   */
  private EnvObjectHeader nearest(List<EnvObjectHeader> headers, IUniqueIdentifier previous) {
    double[] from = null;
    for (EnvObjectHeader header : query(previous.getObjectType(), previous.getBusinessId(), null)) {
      if (UniqueIdentifier.createExistingObjectId(header).equals(previous)) {
        from = position(header);
      }
    }
    EnvObjectHeader nearest = headers.get(0);
    double shortest = Double.MAX_VALUE;
    for (EnvObjectHeader header : headers) {
      double[] to = from == null ? null : position(header);
      double distance = to == null ? Double.MAX_VALUE
          : Math.hypot(to[0] - from[0], (to[1] - from[1]) * Math.cos(Math.toRadians(from[0])));
      if (distance < shortest) {
        shortest = distance;
        nearest = header;
      }
    }
    return nearest;
  }

  /**
   * Latitude and longitude in degrees, null when the object has none.
   */
  private double[] position(EnvObjectHeader header) {
    EnvObject object = retrieve(header);
    return object.getField("lat") == null || object.getField("lon") == null ? null
        : new double[] { Double.parseDouble(object.getField("lat")), Double.parseDouble(object.getField("lon")) };
  }

  private static EnvObjectHeader first(List<EnvObjectHeader> headers) {
    return headers.isEmpty() ? null : headers.get(0);
  }

  private static IUniqueIdentifier identifier(EnvObjectHeader header) {
    return header == null ? null : UniqueIdentifier.createExistingObjectId(header);
  }

  /**
   * The objects of that kind whose id matches (null: all), routes through the points in that order.
   */
  private List<EnvObjectHeader> query(EnvObjectType type, String id, String[] pointIds) {
    QueryParameters params;
    switch (type) {
      case AERODROME: {
        AdQueryParameters aerodromes = new AdQueryParameters();
        aerodromes.setIcaoIdPattern(id);
        params = aerodromes;
        break;
      }
      case AIRSPACE: {
        AsQueryParameters airspaces = new AsQueryParameters();
        airspaces.setIdPattern(id);
        params = airspaces;
        break;
      }
      case POINT: {
        PtQueryParameters points = new PtQueryParameters();
        points.setBidPattern(id);
        params = points;
        break;
      }
      case RESTRICTION: {
        RsQueryParameters restrictions = new RsQueryParameters();
        restrictions.setIdPattern(id);
        params = restrictions;
        break;
      }
      case ROUTE: {
        RtQueryParameters routes = new RtQueryParameters();
        routes.setBusinessIdPattern(id);
        routes.setPointIds(pointIds);
        params = routes;
        break;
      }
      default:
        throw new IllegalArgumentException("No identifiers of " + type);
    }
    try {
      return CuaServiceProvider.query(context, dataRelease(), params);
    } catch (ServiceException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * The object of the header with its fields, in the current data release.
   */
  public EnvObject retrieve(EnvObjectHeader header) {
    DataRelease dr = dataRelease();
    try {
      return switch (EnvObjectHeaderHelper.getType(header)) {
        case AERODROME -> CuaServiceProvider.retrieveAd(context, dr, (AerodromeHeader) header);
        case AERODROME_SET -> CuaServiceProvider.retrieveAz(context, dr, (AerodromeSetHeader) header);
        case AIRBLOCK -> CuaServiceProvider.retrieveAb(context, dr, (AirblockHeader) header);
        case AIRCRAFT -> CuaServiceProvider.retrieveAc(context, dr, (AircraftHeader) header);
        case AIRSPACE -> CuaServiceProvider.retrieveAs(context, dr, (AirspaceHeader) header);
        case FLOW -> CuaServiceProvider.retrieveFw(context, dr, (FlowHeader) header);
        case POINT -> CuaServiceProvider.retrievePt(context, dr, (PointHeader) header);
        case REFERENCE_LOCATION -> CuaServiceProvider.retrieveRl(context, dr, (ReferenceLocationHeader) header);
        case RESTRICTION -> CuaServiceProvider.retrieveRs(context, dr, (RestrictionHeader) header);
        case RESTRICTION_GROUP -> CuaServiceProvider.retrieveRg(context, dr, (RestrictionGroupHeader) header);
        case ROUTE -> CuaServiceProvider.retrieveRt(context, dr, (RouteHeader) header);
        case TRAFFIC_VOLUME -> CuaServiceProvider.retrieveTv(context, dr, (TrafficVolumeHeader) header);
        case TRAFFIC_VOLUME_SET -> CuaServiceProvider.retrieveVs(context, dr, (TrafficVolumeSetHeader) header);
        case UNIT -> CuaServiceProvider.retrieveUt(context, dr, (UnitHeader) header);
      };
    } catch (ServiceException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  private static DataRelease dataRelease() {
    return ChmiAccess.getChmiControllerInstance().getCurrentDataRelease().getCuaDataRelease();
  }
}
