/*
 * Static gateway from the client code to a remote service, reached through the client returned by
 * CuaClientService.connect(), with each call building a fresh client context from the caller's
 * context string. Remote answers arrive wrapped in MethodResult, and handleMethodResult unwraps
 * them. A RemoteCUAException becomes a ServiceException, or an EnvServiceException carrying the
 * data release for environment lookups; the reroute and alternate-route calls let it propagate
 * instead. Environment queries return typed header arrays built by toArray, and query() sends a
 * generic QueryParameters to the matching typed query and flattens the result into a list.
 * Flight-plan calls pick a per-server manager from the FPServer or RPLServer value, and the class
 * holds no state of its own.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.airspace.iem.AerodromeHeader;
import selveria.cfmu.airspace.iem.AerodromeSetHeader;
import selveria.cfmu.airspace.iem.AirblockHeader;
import selveria.cfmu.airspace.iem.AircraftHeader;
import selveria.cfmu.airspace.iem.AirspaceHeader;
import selveria.cfmu.airspace.iem.BasicPointHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.airspace.iem.EnvObjectHeaderHelper;
import selveria.cfmu.airspace.iem.FlowHeader;
import selveria.cfmu.airspace.iem.PointHeader;
import selveria.cfmu.airspace.iem.ReferenceLocationHeader;
import selveria.cfmu.airspace.iem.RestrictionGroupHeader;
import selveria.cfmu.airspace.iem.RestrictionHeader;
import selveria.cfmu.airspace.iem.RouteHeader;
import selveria.cfmu.airspace.iem.TrafficVolumeHeader;
import selveria.cfmu.airspace.iem.TrafficVolumeSetHeader;
import selveria.cfmu.airspace.iem.UnitHeader;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.cua.CuaClientService;
import selveria.cfmu.chmi.util.ErrorParseUtil;
import selveria.cfmu.common.iem.DynamicRoutingContext;
import selveria.cfmu.common.iem.ReferenceDataset;
import selveria.cfmu.common.iem.RetrieveResult;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.common.iem.validation.MethodResult;
import selveria.cfmu.cua.RemoteCUAException;
import selveria.cfmu.cua.client.RemoteClientContext;
import selveria.cfmu.cua.client.chmi.domain.EscFactory;
import selveria.cfmu.cua.client.chmi.domain.FplDaedalusManager;
import selveria.cfmu.cua.client.chmi.domain.FplLoggingManager;
import selveria.cfmu.cua.client.chmi.domain.FplManager;
import selveria.cfmu.cua.client.chmi.domain.FplProfilesManager;
import selveria.cfmu.cua.client.chmi.domain.IfpuvFplDaedalusManager;
import selveria.cfmu.cua.client.chmi.domain.ProfilesManager;
import selveria.cfmu.cua.client.chmi.domain.RemoteDOMAINClient;
import selveria.cfmu.cua.client.chmi.domain.RplsManager;
import selveria.cfmu.cua.client.chmi.domain.SubmissionManager;
import selveria.cfmu.cua.client.chmi.domain.tact;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteApp;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteAppFile;
import selveria.cfmu.cua.domain.atfcm.DbqAoRerouteTry;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneralWirLst;
import selveria.cfmu.cua.domain.atfcm.DbrAoReroute;
import selveria.cfmu.cua.domain.atfcm.DbrFlightGeneral;
import selveria.cfmu.cua.domain.env.TimeReachType;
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
import selveria.cfmu.cua.domain.env.common.QueryParameters;
import selveria.cfmu.cua.domain.env.fw.Flow;
import selveria.cfmu.cua.domain.env.fw.FwQueryParameters;
import selveria.cfmu.cua.domain.env.process.DRs;
import selveria.cfmu.cua.domain.env.process.DataRelease;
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
import selveria.cfmu.cua.domain.flight.ifps.CheckAddressReply;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.IfpsIdKind;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.OperatingMode;
import selveria.cfmu.cua.domain.flight.ifps.OriginalMessage;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdId;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.CalculatedTrajectory;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides services to communicate to CUA
 */
public class CuaServiceProvider {

	/**
	 * Do not use it.
	 */
	private CuaServiceProvider() {
	}

	/**
	 * Retrieves all data releases
	 * @param context
	 * @return
	 * @throws ServiceException
	 */
	public static DRs retrieveAllDataReleases(String context) throws ServiceException {
		// The try covers both the connection made inside getEscFactory and the remote call, so a
		// failure to connect is reported the same way as a failed call. RuntimeExceptions from
		// handleMethodResult are not caught here and reach the caller unchanged.
		try {
			// The context string becomes a default client context, and the releases are read from
			// the factory returned by the connected client.
			return handleMethodResult(getEscFactory().retrieveAllDRs(CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			// The ServiceException is built from the message text from getDefaultMessage alone,
			// without the caught exception as its cause.
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Query with the given dr
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static List<EnvObjectHeader> query(String context, DataRelease dr, QueryParameters params) throws ServiceException {
		// The list starts empty and each branch appends headers in the order of the array from the
		// typed query, so the list order matches what the remote service returned.
		List<EnvObjectHeader> refs = new ArrayList<EnvObjectHeader>();

		// The discriminator picks the concrete parameter kind. Each case then narrows params with
		// Class.cast, which throws ClassCastException if the reported kind and the real class
		// disagree.
		switch (QueryParameters.discriminator(params)) {
			case _env_ad_AdQueryParameters:
				// Example: AdQueryParameters lead to queryAd, and every AerodromeHeader in the
				// returned array is added to refs. If queryAd throws, the exception leaves this
				// method and no partial list is returned.
				for (AerodromeHeader ref : queryAd(context, dr, AdQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_ab_AbQueryParameters:
				// Airblock headers are collected the same way, with the exception from queryAb
				// passing straight through.
				for (AirblockHeader ref : queryAb(context, dr, AbQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_ac_AcQueryParameters:
				for (AircraftHeader ref : queryAc(context, dr, AcQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_as_AsQueryParameters:
				for (AirspaceHeader ref : queryAs(context, dr, AsQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_fw_FwQueryParameters:
				for (FlowHeader ref : queryFw(context, dr, FwQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_pt_PtQueryParameters:
				// The typed query can hand back headers created by toArray for the POINT kind, and
				// these are added here as well.
				for (PointHeader ref : queryPt(context, dr, PtQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_rl_RlQueryParameters:
				for (ReferenceLocationHeader ref : queryRl(context, dr, RlQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_rs_RsQueryParameters:
				// Restriction queries go through queryRs, which wraps remote failures in
				// EnvServiceException carrying dr.
				for (RestrictionHeader ref : queryRs(context, dr, RsQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_rg_RgQueryParameters:
				for (RestrictionGroupHeader ref : queryRg(context, dr, RgQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_rt_RtQueryParameters:
				for (RouteHeader ref : queryRt(context, dr, RtQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_az_AzQueryParameters:
				for (AerodromeSetHeader ref : queryAz(context, dr, AzQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_tv_TvQueryParameters:
				for (TrafficVolumeHeader ref : queryTv(context, dr, TvQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_vs_VsQueryParameters:
				for (TrafficVolumeSetHeader ref : queryVs(context, dr, VsQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			case _env_ut_UtQueryParameters:
				for (UnitHeader ref : queryUt(context, dr, UtQueryParameters.class.cast(params))) {
					refs.add(ref);
				}
				break;
			default:
				// Any kind without a case above ends here, and the exception message names the
				// runtime class of params.
				throw new IllegalArgumentException("Not supported query parameter type: " + params.getClass().getName());
		}
		// The returned list is a new ArrayList owned by the caller. It is empty when the typed
		// query returned an empty array.
		return refs;
	}

	/**
	 * Query airblock
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static AirblockHeader[] queryAb(String context, DataRelease dr, AbQueryParameters params) throws ServiceException {
		// Every typed query follows the same chain: connect, take the service for that kind, run
		// query with dr, params and a default client context, unwrap with handleMethodResult, then
		// retype with toArray.
		try {
			// toArray receives the unwrapped header array and returns an AirblockHeader[] of the
			// same length and order.
			return toArray(AirblockHeader.class, handleMethodResult(getCuaClient().getEnvAirblockService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			// EnvServiceException keeps dr alongside the message, so callers can tell which data
			// release the failed query was made against.
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query aircraft type
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static AircraftHeader[] queryAc(String context, DataRelease dr, AcQueryParameters params) throws ServiceException {
		try {
			// The aircraft service answers this query, and the headers are retyped to
			// AircraftHeader.
			return toArray(AircraftHeader.class, handleMethodResult(getCuaClient().getEnvAircraftService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			// The same EnvServiceException wrapping applies to aircraft type queries.
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query aerodromes
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static AerodromeHeader[] queryAd(String context, DataRelease dr, AdQueryParameters params) throws ServiceException {
		try {
			// Aerodrome headers come from the aerodrome service and pass through toArray like the
			// other kinds.
			return toArray(AerodromeHeader.class, handleMethodResult(getCuaClient().getEnvAerodromeService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query airspaces
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static AirspaceHeader[] queryAs(String context, DataRelease dr, AsQueryParameters params) throws ServiceException {
		try {
			// Airspace queries use the airspace service; as everywhere here, only
			// RemoteCUAException is translated.
			return toArray(AirspaceHeader.class, handleMethodResult(getCuaClient().getEnvAirspaceService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query set of aerodromes
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static AerodromeSetHeader[] queryAz(String context, DataRelease dr, AzQueryParameters params) throws ServiceException {
		try {
			// getEnvSetOfAdService answers aerodrome set queries, and the headers are retyped to
			// AerodromeSetHeader.
			return toArray(AerodromeSetHeader.class, handleMethodResult(getCuaClient().getEnvSetOfAdService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query flows
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static FlowHeader[] queryFw(String context, DataRelease dr, FwQueryParameters params) throws ServiceException {
		try {
			// Flow headers come from the flow service through the same unwrap and retype steps.
			return toArray(FlowHeader.class, handleMethodResult(getCuaClient().getEnvFlowService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query points
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static PointHeader[] queryPt(String context, DataRelease dr, PtQueryParameters params) throws ServiceException {
		try {
			// Point queries return a PointHeader array from toArray.
			return toArray(PointHeader.class, handleMethodResult(getCuaClient().getEnvPointService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query reference locations
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static ReferenceLocationHeader[] queryRl(String context, DataRelease dr, RlQueryParameters params) throws ServiceException {
		try {
			// getEnvRLService serves reference location queries.
			return toArray(ReferenceLocationHeader.class, handleMethodResult(getCuaClient().getEnvRLService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query restrictions
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static RestrictionHeader[] queryRs(String context, DataRelease dr, RsQueryParameters params) throws ServiceException {
		try {
			// getEnvRSService serves restriction queries, and the results are retyped to
			// RestrictionHeader.
			return toArray(RestrictionHeader.class, handleMethodResult(getCuaClient().getEnvRSService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query restriction groups
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static RestrictionGroupHeader[] queryRg(String context, DataRelease dr, RgQueryParameters params) throws ServiceException {
		try {
			// getEnvRSGService serves restriction group queries.
			return toArray(RestrictionGroupHeader.class, handleMethodResult(getCuaClient().getEnvRSGService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query routes
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static RouteHeader[] queryRt(String context, DataRelease dr, RtQueryParameters params) throws ServiceException {
		try {
			// Route headers come from the route service.
			return toArray(RouteHeader.class, handleMethodResult(getCuaClient().getEnvRouteService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query traffic volumes
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static TrafficVolumeHeader[] queryTv(String context, DataRelease dr, TvQueryParameters params) throws ServiceException {
		try {
			// getEnvTVService serves traffic volume queries.
			return toArray(TrafficVolumeHeader.class, handleMethodResult(getCuaClient().getEnvTVService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query units
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static UnitHeader[] queryUt(String context, DataRelease dr, UtQueryParameters params) throws ServiceException {
		try {
			// Unit headers come from the unit service.
			return toArray(UnitHeader.class, handleMethodResult(getCuaClient().getEnvUnitService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Query traffic volume sets
	 * @param dr
	 * @param params
	 * @return
	 * @throws ServiceException
	 */
	public static TrafficVolumeSetHeader[] queryVs(String context, DataRelease dr, VsQueryParameters params) throws ServiceException {
		try {
			// getEnvVSService serves traffic volume set queries.
			return toArray(TrafficVolumeSetHeader.class, handleMethodResult(getCuaClient().getEnvVSService().query(dr, params, CuaClientService.createDefaultClientContext(context))));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves an Airblock from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Airblock retrieveAb(String context, DataRelease dr, AirblockHeader ref) throws ServiceException {
		// The retrieve methods send only the uid of the reference, with the time reach fixed at
		// TimeReachType.DEFAULT. The unwrapped object is returned without any retyping.
		try {
			// ref must be non-null, since getUid is called on it before any remote work. A
			// NullPointerException here is not a RemoteCUAException, so it escapes the catch.
			return handleMethodResult(getCuaClient().getEnvAirblockService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			// Retrieval failures carry dr in the same way as query failures.
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves an AircraftType from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static AircraftType retrieveAc(String context, DataRelease dr, AircraftHeader ref) throws ServiceException {
		try {
			// The aircraft service resolves the uid to a full AircraftType.
			return handleMethodResult(getCuaClient().getEnvAircraftService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves an Aerodrome from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Aerodrome retrieveAd(String context, DataRelease dr, AerodromeHeader ref) throws ServiceException {
		try {
			// The aerodrome service resolves the uid to a full Aerodrome.
			return handleMethodResult(getCuaClient().getEnvAerodromeService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves an Airspace from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Airspace retrieveAs(String context, DataRelease dr, AirspaceHeader ref) throws ServiceException {
		try {
			// The airspace service returns the full Airspace for this uid in release dr.
			return handleMethodResult(getCuaClient().getEnvAirspaceService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves an AerodromeSet from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static AerodromeSet retrieveAz(String context, DataRelease dr, AerodromeSetHeader ref) throws ServiceException {
		try {
			// The set-of-aerodromes service resolves the uid to an AerodromeSet.
			return handleMethodResult(getCuaClient().getEnvSetOfAdService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a Flow from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Flow retrieveFw(String context, DataRelease dr, FlowHeader ref) throws ServiceException {
		try {
			// The flow service resolves the uid to a Flow.
			return handleMethodResult(getCuaClient().getEnvFlowService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a Point from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Point retrievePt(String context, DataRelease dr, PointHeader ref) throws ServiceException {
		try {
			// The point service resolves the uid to a Point.
			return handleMethodResult(getCuaClient().getEnvPointService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a ReferenceLocation from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static ReferenceLocation retrieveRl(String context, DataRelease dr, ReferenceLocationHeader ref) throws ServiceException {
		try {
			// getEnvRLService resolves the uid to a ReferenceLocation.
			return handleMethodResult(getCuaClient().getEnvRLService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a Restriction from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static AbstractRestriction retrieveRs(String context, DataRelease dr, RestrictionHeader ref) throws ServiceException {
		try {
			// The result is typed as AbstractRestriction, so callers must check the concrete
			// restriction class themselves.
			return handleMethodResult(getCuaClient().getEnvRSService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a RestrictionGroup from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static RestrictionGroup retrieveRg(String context, DataRelease dr, RestrictionGroupHeader ref) throws ServiceException {
		try {
			// getEnvRSGService resolves the uid to a RestrictionGroup.
			return handleMethodResult(getCuaClient().getEnvRSGService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a Route from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Route retrieveRt(String context, DataRelease dr, RouteHeader ref) throws ServiceException {
		try {
			// The route service resolves the uid to a Route.
			return handleMethodResult(getCuaClient().getEnvRouteService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a TrafficVolume from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static TrafficVolume retrieveTv(String context, DataRelease dr, TrafficVolumeHeader ref) throws ServiceException {
		try {
			// getEnvTVService resolves the uid to a TrafficVolume.
			return handleMethodResult(getCuaClient().getEnvTVService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a Unit from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static Unit retrieveUt(String context, DataRelease dr, UnitHeader ref) throws ServiceException {
		try {
			// The unit service resolves the uid to a Unit.
			return handleMethodResult(getCuaClient().getEnvUnitService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Retrieves a TrafficVolumeSet from the given reference.
	 * @param dr
	 * @param ref
	 * @return
	 * @throws ServiceException
	 */
	public static TrafficVolumeSet retrieveVs(String context, DataRelease dr, TrafficVolumeSetHeader ref) throws ServiceException {
		try {
			// getEnvVSService resolves the uid to a TrafficVolumeSet.
			return handleMethodResult(getCuaClient().getEnvVSService().retrieve(dr, ref.getUid(), TimeReachType.DEFAULT, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new EnvServiceException(CuaClientService.getDefaultMessage(e), dr);
		}
	}

	/**
	 * Converts EnvObjectHeader array to a typed array. Elements that are not of the requested type
	 * are replaced by a new header of their own type carrying the same business id, uid and uuid.
	 * @param arrayClass
	 * @param refs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T extends EnvObjectHeader> T[] toArray(final Class<T> arrayClass, final EnvObjectHeader[] refs) {
		// Array.newInstance gives the array arrayClass as its real runtime component type, so the
		// unchecked cast to T[] yields, for example, a true AirblockHeader[]. refs must be
		// non-null, and an empty refs gives an empty typed array. Example: three refs give a
		// length-3 array in the same index order.
		T[] array = (T[]) Array.newInstance(arrayClass, refs.length);
		for (int i = 0; i < refs.length; i++) {
			// Elements already of the requested type are placed in the result as the same object,
			// not copied.
			if (arrayClass.isInstance(refs[i])) {
				array[i] = (T) refs[i];
			} else {
				// For any other element, the kind reported by EnvObjectHeaderHelper decides which
				// header class is created. Note that the POINT kind produces a BasicPointHeader.
				switch (EnvObjectHeaderHelper.getType(refs[i])) {
					case AERODROME:
						array[i] = (T) new AerodromeHeader();
						break;
					case AIRBLOCK:
						array[i] = (T) new AirblockHeader();
						break;
					case AIRCRAFT:
						array[i] = (T) new AircraftHeader();
						break;
					case AIRSPACE:
						array[i] = (T) new AirspaceHeader();
						break;
					case FLOW:
						array[i] = (T) new FlowHeader();
						break;
					case POINT:
						array[i] = (T) new BasicPointHeader();
						break;
					case REFERENCE_LOCATION:
						array[i] = (T) new ReferenceLocationHeader();
						break;
					case RESTRICTION:
						array[i] = (T) new RestrictionHeader();
						break;
					case ROUTE:
						array[i] = (T) new RouteHeader();
						break;
					case AERODROME_SET:
						array[i] = (T) new AerodromeSetHeader();
						break;
					case TRAFFIC_VOLUME:
						array[i] = (T) new TrafficVolumeHeader();
						break;
					case TRAFFIC_VOLUME_SET:
						array[i] = (T) new TrafficVolumeSetHeader();
						break;
					case UNIT:
						array[i] = (T) new UnitHeader();
						break;
					default:
						// A kind with no case above raises IllegalArgumentException whose message
						// is the kind's name.
						throw new IllegalArgumentException(EnvObjectHeaderHelper.getType(refs[i]).toString());
				}
				// Only the business id, uid and uuid are copied onto the new header; nothing else
				// from the source element is carried over here.
				EnvObjectHeaderHelper.setBusinessId(array[i], EnvObjectHeaderHelper.getBusinessId(refs[i]));
				array[i].setUid(refs[i].getUid());
				array[i].setUuid(refs[i].getUuid());
			}
		}
		return array;
	}

	/**
	 * Utility method for getting the EscFactory.
	 * @return
	 * @throws RemoteCUAException
	 */
	private static EscFactory getEscFactory() throws RemoteCUAException {
		// Going through getCuaClient means every factory lookup makes its own connect call first.
		return getCuaClient().getEscFactory();
	}

	/**
	 * Utility method for connecting to the CUA client.
	 * @return
	 * @throws RemoteCUAException
	 */
	private static RemoteDOMAINClient getCuaClient() throws RemoteCUAException {
		// Every remote call in this class starts from this connect call or from a direct call to
		// CuaClientService.connect().
		return CuaClientService.connect();
	}

	/**
	 * Handles methodResult. Input and output errors are thrown as RuntimeException.
	 * @param methodResult
	 * @return the result when the status is OK, otherwise null
	 */
	public static <T> T handleMethodResult(final MethodResult<T> methodResult) {
		// The result stays null for any status other than OK, because the default branch only
		// breaks.
		T result = null;

		// methodResult must be non-null. Example: status OK with a result R returns R. INPUT_ERROR
		// with a parsed message M throws RuntimeException(M).
		switch (methodResult.getStatus()) {
			case OK	: {
				result = methodResult.getResult();

				break;
			}
		    case INPUT_ERROR : {
		    	// ErrorParseUtil turns the input error into text. A null return means no text was
		    	// produced, and a RuntimeException without a message is thrown instead.
		    	final String error = ErrorParseUtil.getInputError(methodResult);
		    	if (error != null) {
		    		// These RuntimeExceptions are not RemoteCUAException, so the callers' catch
		    		// blocks do not turn them into ServiceException and they propagate unchecked.
		    		throw new RuntimeException(error);
		    	}
		    	throw new RuntimeException();
		    }
		    case OUTPUT_ERROR : {
		    	// Output errors follow the same two-step rule as input errors, using the
		    	// output-error parser.
		    	final String error = ErrorParseUtil.getOutputError(methodResult);
		    	if (error != null) {
		    		throw new RuntimeException(error);
		    	}
		    	throw new RuntimeException();
		    }
			// Any further status value returns null to the caller, who must be ready for a null
			// result.
			default			:
				break;
		}

		return result;
	}

	/**
	 * Lists all reference datasets. Unlike most methods here, it passes an explicit routing
	 * context into the client context.
	 */
	public static List<ReferenceDataset> retrieveAllDatasets(String context) throws ServiceException {
		try {
			// A new DynamicRoutingContext is created on every call and handed to the two-argument
			// createDefaultClientContext.
			RoutingContext routingContext = new DynamicRoutingContext();
			RemoteClientContext remoteClientContext = CuaClientService.createDefaultClientContext(context, routingContext);

			// The answer is doubly wrapped: MethodResult holds a RetrieveResult, which in turn
			// holds the dataset list.
			MethodResult<RetrieveResult<List<ReferenceDataset>>> methodResult = getCuaClient().getDatasetManager().retrieveAllDatasets(remoteClientContext);
			// handleMethodResult removes the outer wrapper and getResult reads the list out of the
			// RetrieveResult.
			return handleMethodResult(methodResult).getResult();
		} catch (RemoteCUAException e) {
			// Only connection or remote failures become ServiceException; unwrapping errors stay
			// RuntimeExceptions.
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Connects and returns the tact handle that the reroute and alternate-route methods call.
	 */
	private static tact getTact() throws RemoteCUAException {
		return CuaClientService.connect().gettact();
	}

	/**
	 * Each FPServer value maps to its own flight-plan manager, IFPS or IFPUV, fetched after a
	 * fresh connect call.
	 */
	private static FplManager getFplManager(FPServer server) throws RemoteCUAException {
		switch (server) {
			case IFPS: return CuaClientService.connect().getIfpsFplManager();
			case IFPUV: return CuaClientService.connect().getIfpuvFplManager();
		}
		// Any value without a case reaches this exception, whose message is the server name. A
		// null server throws NullPointerException at the switch, because Java switches on enums
		// cannot take null.
		throw new IllegalArgumentException(server.toString());
	}

	/**
	 * Tries to reroute a <code>DbqFlightGeneral</code> flight
	 * @param usageContext
	 * @param query
	 * @return
	 * @throws RemoteCUAException 
	 */
	public static DbrAoReroute tryReroute(final String usageContext, final DbqAoRerouteTry query) throws RemoteCUAException {
		// The client context is built with a null routing context. These reroute methods declare
		// RemoteCUAException instead of wrapping it, so callers handle connection and remote
		// failures themselves.
		final RemoteClientContext context = CuaClientService.createDefaultClientContext(usageContext, null);
		// The try query goes to flt_wir_try, and its DbrAoReroute answer is unwrapped by
		// handleMethodResult.
		return handleMethodResult(getTact().flt_wir_try(query,context));
	}

	/**
	 * Applies a reroute described by the given <code>DbqAoRerouteApp</code>.
	 * @param usageContext
	 * @param query
	 * @return
	 * @throws RemoteCUAException
	 */
	public static DbrAoReroute applyReroute(final String usageContext, final DbqAoRerouteApp query) throws RemoteCUAException {
		// The context is built the same way as in tryReroute, with a null routing context.
		final RemoteClientContext context = CuaClientService.createDefaultClientContext(usageContext, null);
		// The apply query goes to flt_wir_app, and its answer is unwrapped the same way.
		return handleMethodResult(getTact().flt_wir_app(query, context));
	}

	/**
	 * Applies a reroute file change described by the given <code>DbqAoRerouteAppFile</code>.
	 * @param usageContext
	 * @param query
	 * @return
	 * @throws RemoteCUAException
	 */
	public static DbrAoReroute applyFileReroute(final String usageContext, final DbqAoRerouteAppFile query) throws RemoteCUAException {
		// As with the other reroute calls, the routing context is null and RemoteCUAException is
		// not caught.
		final RemoteClientContext context = CuaClientService.createDefaultClientContext(usageContext, null);
		// The file variant goes to flt_wir_app_file.
		return handleMethodResult(getTact().flt_wir_app_file(query, context));
	}

	/**
	 * Runs a flight-plan check on the chosen server. The flags, mode, message detail and answers
	 * are passed unchanged to the manager's check.
	 */
	public static CheckReply check(final String context, FPServer server, boolean apply, boolean autoCorrect, boolean suspend, OperatingMode mode, MessageDetail messageDetail, ProcessingAnswer[] answers) throws ServiceException {
		try {
			// The manager is chosen by getFplManager, and the CheckReply is unwrapped by
			// handleMethodResult.
			return handleMethodResult(getFplManager(server).check(apply, autoCorrect, suspend, mode, messageDetail, answers, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the flight plan text for a summary with the filter fixed at 3.
	 * getFlightPlanTextFromSummary below lets the caller choose the filter instead.
	 */
	public static String getFpl(final String context, FPServer server, MessageSummary messageSummary) throws ServiceException {
		try {
			// The literal 3 is passed straight through as the filter argument.
			return handleMethodResult(getFplManager(server).getFlightPlanTextFromSummary(messageSummary, 3, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * The answer is a boxed Boolean from handleMethodResult, unboxed into the boolean return type.
	 */
	public static boolean isRequireManualRejectReason(String messageText, String efpmGroupId, String context, FPServer server) throws ServiceException {
		try {
			// If handleMethodResult returns null for an unlisted status, the unboxing to boolean
			// throws NullPointerException.
			return handleMethodResult(getFplManager(server).isRequireManualRejectReason(messageText, efpmGroupId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Works like isRequireManualRejectReason, with the same message text, group id and server
	 * arguments.
	 */
	public static boolean isSpecialFlight(String messageText, String efpmGroupId, String context, FPServer server) throws ServiceException{
		try {
			// The same unboxing to boolean applies to this answer.
			return handleMethodResult(getFplManager(server).isSpecialFlight(messageText, efpmGroupId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * The string returned by the manager's rejectEfpm is passed back after unwrapping.
	 */
	public static String rejectEfpm(final String context, FPServer server, MessageDetail messageDetail) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).rejectEfpm(messageDetail, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * The delete, refer and end-edit calls do not pass the call's outcome through
	 * handleMethodResult. Only RemoteCUAException is translated by these methods.
	 */
	public static void deleteFpd(final String context, FPServer server, MessageSummary messageSummary) throws ServiceException {
		try {
			// Deletes the flight plan data identified by the summary on the selected server.
			getFplManager(server).deleteFpd(messageSummary, CuaClientService.createDefaultClientContext(context));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Removes the message summarised by messageSummary from its group on the chosen server.
	 */
	public static void deleteEfpmFromGroup(final String context, FPServer server, MessageSummary messageSummary) throws ServiceException {
		try {
			// No result is read back, so this method reports nothing about what the removal
			// changed.
			getFplManager(server).deleteEfpmFromGroup(messageSummary, CuaClientService.createDefaultClientContext(context));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Deletes the message summarised by messageSummary on the chosen server.
	 */
	public static void deleteEfpm(final String context, FPServer server, MessageSummary messageSummary) throws ServiceException {
		try {
			getFplManager(server).deleteEfpm(messageSummary, CuaClientService.createDefaultClientContext(context));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Looks up the data release id for a message from its efpm id and group id on the chosen
	 * server.
	 */
	public static String getDataReleaseId(final String context, FPServer server, String efpmId, String groupId) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getDataReleaseId(efpmId, groupId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Looks up the data release id from an fpd key instead of an efpm and group pair.
	 */
	public static String getDataReleaseIdForFpl(final String context, FPServer server, String fpdKey) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getDataReleaseIdForFpl(fpdKey, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the full MessageDetail for a summary, unwrapped from the manager's answer.
	 */
	public static MessageDetail getEfpm(final String context, FPServer server, MessageSummary messageSummary) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getEfpm(messageSummary, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Checks each originator address against the lookup time anuLookupTime and returns one reply
	 * array, unwrapped by handleMethodResult.
	 */
	public static CheckAddressReply[] checkAddressList(final String context, FPServer server, MessageOriginator[] originators, DateTime anuLookupTime) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).checkAddressList(originators, anuLookupTime, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the ignored error strings that the chosen server's manager holds for fplId.
	 */
	public static String[] getIgnoredErrors(final String context, FPServer server, String fplId) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getIgnoredErrors(fplId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Sends the whole summary array in one remote call and returns the resulting string array.
	 */
	public static String[] getCompleteFpls(final String context, FPServer server, MessageSummary[] messageSummary) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getCompleteFpls(messageSummary, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Profile managers are chosen per server just like getFplManager, with the same exception for
	 * an unmatched value.
	 */
	private static FplProfilesManager getFplProfilesManager(FPServer server) throws RemoteCUAException {
		switch (server) {
			case IFPS: return CuaClientService.connect().getIfpsFplProfilesManager();
			case IFPUV: return CuaClientService.connect().getIfpuvFplProfilesManager();
		}
		throw new IllegalArgumentException(server.toString());
	}

	/**
	 * Returns the calculated trajectory for an efpm against the given data release id.
	 */
	public static CalculatedTrajectory getProfilesForEfpm(final String context, FPServer server, String efpmId, String dataReleaseId) throws ServiceException {
		try {
			return handleMethodResult(getFplProfilesManager(server).getProfilesForEfpm(efpmId, dataReleaseId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the calculated trajectory for an fpd against the given data release id.
	 */
	public static CalculatedTrajectory getProfilesForFpd(final String context, FPServer server, String fpdId, String dataReleaseId) throws ServiceException {
		try {
			return handleMethodResult(getFplProfilesManager(server).getProfilesForFpd(fpdId, dataReleaseId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the original message text for the identified flight plan.
	 */
	public static String getOriginalMessage(final String context, FPServer server, FplIdentifier fplId) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getOriginalMessage(fplId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Logging managers are chosen per server with the same switch pattern and the same failure for
	 * an unmatched value.
	 */
	private static FplLoggingManager getFplLoggingManager(FPServer server) throws RemoteCUAException {
		switch (server) {
			case IFPS: return CuaClientService.connect().getIfpsFplLoggingManager();
			case IFPUV: return CuaClientService.connect().getIfpuvFplLoggingManager();
		}
		throw new IllegalArgumentException(server.toString());
	}

	/**
	 * Returns the history recorded for one efpm id through the logging manager.
	 */
	public static FplHistory getFplHistoryForEfpm(final String context, FPServer server, String efpmId) throws ServiceException {
		try {
			return handleMethodResult(getFplLoggingManager(server).getFplHistoryForEfpm(efpmId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the history for an fpd, given its format and the data release id it belongs to.
	 */
	public static FplHistory getFplHistoryForFpd(final String context, FPServer server, String fpdId, FlightPlanFormat flightPlanType, String dataReleaseId) throws ServiceException {
		try {
			return handleMethodResult(getFplLoggingManager(server).getFplHistoryForFpd(fpdId, flightPlanType, dataReleaseId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns every original message recorded for ifplId as an array.
	 */
	public static OriginalMessage[] getOriginalMessages(final String context, FPServer server, String ifplId) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getOriginalMessages(ifplId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * The caller chooses the filter value here, while getFpl always passes 3.
	 */
	public static String getFlightPlanTextFromSummary(final String context, FPServer server, MessageSummary messageSummary, int filter) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getFlightPlanTextFromSummary(messageSummary, filter, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Only the RPL value has a submission manager; any other value falls through to the exception
	 * below.
	 */
	private static SubmissionManager getSubmissionManager(RPLServer server) throws RemoteCUAException {
		switch (server) {
			case RPL: return CuaClientService.connect().getRplSubmissionManager();
		}
		throw new IllegalArgumentException(server.toString());
	}

	/**
	 * The submission key and RPL text are sent together, and the RfpdKey answer is unwrapped.
	 */
	public static RfpdKey getRplAccessKeys(final String context, RPLServer server, SubmissionKey submissionKey, String rplText) throws ServiceException {
		try {
			// Remote failures are wrapped like the flight-plan calls, not passed on like the
			// reroute calls.
			return handleMethodResult(getSubmissionManager(server).getRplAccessKeys(submissionKey, rplText, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Gets the alternate routes of a flight
	 * @param usageContext
	 * @param query
	 * @return
	 * @throws RemoteCUAException
	 */
	public static DbrFlightGeneral flightAlternateRoutes(final String usageContext, final DbqFlightGeneralWirLst query) throws RemoteCUAException {
		// The context uses a null routing context, and RemoteCUAException propagates to the caller
		// as in the reroute methods.
		final RemoteClientContext context = CuaClientService.createDefaultClientContext(usageContext, null);
		// The alternate-route query goes to flt_wir_lst on the tact handle.
		return handleMethodResult(getTact().flt_wir_lst(query,context));
	}

	/**
	 * This getProfiles takes an FPServer and the kind of id given. The overload below takes an
	 * RPLServer and an RfpdId.
	 */
	public static CalculatedTrajectory getProfiles(final String context, FPServer server, String id, IfpsIdKind ifpsIdKind, FlightPlanStatus flightPlanStatus) throws ServiceException {
		try {
			// The id kind and flight plan status tell the profiles manager how to read id.
			return handleMethodResult(getFplProfilesManager(server).getProfiles(id, ifpsIdKind, flightPlanStatus, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Only the RPL value has a profiles manager here; other values reach the exception.
	 */
	private static ProfilesManager getProfilesManager(RPLServer server) throws RemoteCUAException {
		switch (server) {
			case RPL: return CuaClientService.connect().getRplProfilesManager();
		}
		throw new IllegalArgumentException(server.toString());
	}

	/**
	 * Returns the trajectory of a stored RPL, identified by its RfpdId and status.
	 */
	public static CalculatedTrajectory getProfiles(final String context, RPLServer server, RfpdId aRfpdId, RplRfpdStatus aStatus) throws ServiceException {
		try {
			return handleMethodResult(getProfilesManager(server).getProfiles(aRfpdId, aStatus, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Returns the trajectory of entry number aRplNb within a submission, taken from the submission
	 * itself rather than from a stored RPL.
	 */
	public static CalculatedTrajectory getProfilesFromSubmission(final String context, RPLServer server, SubmissionKey aSubmissionKey, int aRplNb) throws ServiceException {
		try {
			return handleMethodResult(getProfilesManager(server).getProfilesFromSubmission(aSubmissionKey, aRplNb, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Only the RPL value has an RPLs manager here, matching the other RPL selectors.
	 */
	private static RplsManager getRplsManager(RPLServer server) throws RemoteCUAException {
		switch (server) {
			case RPL: return CuaClientService.connect().getRplRplsManager();
		}
		throw new IllegalArgumentException(server.toString());
	}

	/**
	 * Returns every Rfpd belonging to the submission as an array.
	 */
	public static Rfpd[] getRplsOfSubmission(final String context, RPLServer server, SubmissionKey submissionKey) throws ServiceException {
		try {
			return handleMethodResult(getRplsManager(server).getRplsOfSubmission(submissionKey, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * The route field is computed from the efpm id, the group id and the message text, all passed
	 * as strings.
	 */
	public static String getRouteField(final String context, FPServer server, String efpmId, String groupId, String messageText) throws ServiceException {
		try {
			// The three strings are passed to the manager in the same order as they appear in the
			// parameters.
			return handleMethodResult(getFplManager(server).getRouteField(efpmId, groupId, messageText, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Refers the summarised message on the chosen server; as with the deletes, no result is
	 * unwrapped.
	 */
	public static void referEfpm(final String context, FPServer server, MessageSummary messageSummary) throws ServiceException {
		try {
			getFplManager(server).referEfpm(messageSummary, CuaClientService.createDefaultClientContext(context));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Ends editing of the fpd with this key; no result is read back.
	 */
	public static void endFpdEdit(final String context, FPServer server, String fpdKey) throws ServiceException {
		try {
			getFplManager(server).endFpdEdit(fpdKey, CuaClientService.createDefaultClientContext(context));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * Builds flight plan text from a summary, an fpl string and a data release id, and returns the
	 * unwrapped string.
	 */
	public static String getFplFromEfpm(final String context, FPServer server, MessageSummary messageSummary, String fpl, String dataReleaseId) throws ServiceException {
		try {
			return handleMethodResult(getFplManager(server).getFplFromEfpm(messageSummary, fpl, dataReleaseId, CuaClientService.createDefaultClientContext(context)));
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
	}

	/**
	 * The IFPS manager for route plotting, fetched after a fresh connect call and without any
	 * server switch.
	 */
	private static FplDaedalusManager getFplDaedalusManager() throws RemoteCUAException {
		return CuaClientService.connect().getFplDaedalusManager();
	}

	/**
	 * The IFPUV manager for route plotting, fetched the same way.
	 */
	private static IfpuvFplDaedalusManager getIfpuvFplDaedalusManager() throws RemoteCUAException {
		return CuaClientService.connect().getIfpuvFplDaedalusManager();
	}

	/**
	 * Plots a route string against an fpl on the chosen server and returns the calculated
	 * trajectory.
	 */
	public static CalculatedTrajectory plotRoute(final String context, String route, String fpl, FPServer server) throws ServiceException {
		try {
			// Each server uses its own Daedalus manager, and both are given the same route, fpl and
			// context.
			switch (server) {
				case IFPS: return handleMethodResult(getFplDaedalusManager().plotRoute(route, fpl, CuaClientService.createDefaultClientContext(context)));
				case IFPUV: return handleMethodResult(getIfpuvFplDaedalusManager().plotRoute(route, fpl, CuaClientService.createDefaultClientContext(context)));
			}
		} catch (RemoteCUAException e) {
			throw new ServiceException(CuaClientService.getDefaultMessage(e));
		}
		// Reached only when server matches neither case, and the caller then gets null. A null
		// server throws NullPointerException at the switch, which the catch does not handle.
		return null;
	}
}
