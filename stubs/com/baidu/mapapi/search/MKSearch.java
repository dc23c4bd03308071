// Stand-in for the Baidu map SDK: searches answered from the data file, later on the main thread, through the listener; a route is one straight line from start to end, and nothing found is error 100 with no result.
package com.baidu.mapapi.search;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapData;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKSearch {
	private static final int ERROR_NOT_FOUND = 100;
	private static final int DRIVE = 0, WALK = 1, TRANSIT = 2, POI = 3, ADDRESS = 4, BUS_LINE = 5,
			SUGGESTION = 6, POI_DETAIL = 7, SHARE = 8;
	/** The share type told with the link of a location. */
	private static final int SHARE_TYPE_LOCATION = 17;
	private static final int MAX_SUGGESTIONS = 10;
	/** Metres a minute by car (30 km/h), on foot (5 km/h) and by bus (20 km/h). */
	private static final double DRIVE_M_PER_MIN = 500, WALK_M_PER_MIN = 83, BUS_M_PER_MIN = 333;
	/** Taxi fare: 10 yuan up to 2 km, then 2.6 yuan a km. */
	private static final double TAXI_BASE_YUAN = 10, TAXI_BASE_M = 2000, TAXI_YUAN_PER_KM = 2.6;
	/** A place within this many metres gives the address of a reverse geocode. */
	private static final double ADDRESS_RANGE_M = 1000;
	/** A point further than this from every city has no address. */
	private static final double CITY_RANGE_M = 100000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener = null;
	private ArrayList<MKPoiInfo> mLastPois = null;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	/** A straight line is the one plan whatever the policy. */
	public void setTransitPolicy(int policy) {
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoutePlan plan = plan(resolve(startCity, start), resolve(endCity, end), DRIVE_M_PER_MIN);
		answer(DRIVE, plan == null ? null : new MKDrivingRouteResult(plan, taxiPrice(plan.getDistance())));
	}

	public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoutePlan plan = plan(resolve(startCity, start), resolve(endCity, end), WALK_M_PER_MIN);
		answer(WALK, plan == null ? null : new MKWalkingRouteResult(plan, taxiPrice(plan.getDistance())));
	}

	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		MapData.Place from = resolve(city, start), to = resolve(city, end);
		MKTransitRouteResult result = null;
		if (from != null && to != null) {
			ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
			points.add(from.pt);
			points.add(to.pt);
			MKLine line = new MKLine("乘公交从" + from.name + "到" + to.name, points);
			int distance = (int) DistanceUtil.getDistance(from.pt, to.pt);
			result = new MKTransitRouteResult(new MKTransitRoutePlan(line, distance, minutes(distance, BUS_M_PER_MIN)), taxiPrice(distance));
		}
		answer(TRANSIT, result);
	}

	public void reverseGeocode(GeoPoint point) {
		MapData.City city = null;
		for (MapData.City c : MapData.CITIES)
			if (DistanceUtil.getDistance(point, c.pt) <= CITY_RANGE_M
					&& (city == null || DistanceUtil.getDistance(point, c.pt) < DistanceUtil.getDistance(point, city.pt)))
				city = c;
		MKAddrInfo info = null;
		if (city != null) {
			info = new MKAddrInfo();
			info.addressComponents.city = city.name;
			info.strAddr = city.name;
			double nearest = ADDRESS_RANGE_M;
			for (MapData.Place p : MapData.PLACES) {
				double d = DistanceUtil.getDistance(point, p.pt);
				if (p.city.equals(city.name) && d <= nearest) {
					nearest = d;
					info.strAddr = p.address;
				}
			}
		}
		answer(ADDRESS, info);
	}

	/** Places whose name holds the key, those of the city first. */
	public void suggestionSearch(String key, String city) {
		MKSuggestionResult result = new MKSuggestionResult();
		for (int pass = 0; pass < 2; pass++)
			for (MapData.Place p : MapData.PLACES)
				if (p.name.contains(key) && inCity(p.city, city) == (pass == 0) && result.getSuggestionNum() < MAX_SUGGESTIONS)
					result.add(p.city, p.name);
		answer(SUGGESTION, result.getSuggestionNum() == 0 ? null : result);
	}

	public void poiSearchNearBy(String key, GeoPoint center, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MapData.Place p : MapData.PLACES)
			if (p.matches(key) && DistanceUtil.getDistance(center, p.pt) <= radius)
				found.add(poi(p.uid, p.name, p.address, p.pt, 0, p.types));
		answerPois(found);
	}

	/** Places of the city that match the key, then its bus lines (type 2) whose name holds it. */
	public void poiSearchInCity(String city, String key) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (MapData.Place p : MapData.PLACES)
			if (p.city.equals(city) && p.matches(key))
				found.add(poi(p.uid, p.name, p.address, p.pt, 0, p.types));
		for (MapData.Line l : MapData.LINES)
			if (l.city.equals(city) && l.name.contains(key))
				found.add(poi(l.uid, l.name, l.city, l.stops.get(0).pt, 2, ""));
		answerPois(found);
	}

	/** Answers the last place search again with that page; -1 when there is no such page. */
	public int goToPoiPage(int page) {
		if (mLastPois == null || page < 0 || page * MKPoiResult.PAGE_CAPACITY >= mLastPois.size())
			return -1;
		answer(POI, new MKPoiResult(mLastPois, page));
		return 0;
	}

	/** Only places with details (their types hold 美食) answer without error. */
	public void poiDetailSearch(String uid) {
		MapData.Place found = null;
		for (MapData.Place p : MapData.PLACES)
			if (p.uid.equals(uid) && hasDetails(p.types))
				found = p;
		answer(POI_DETAIL, found);
	}

	/** The link of a location: a geo URI of the point, labelled with its name and address. */
	public void locationShareURLSearch(GeoPoint point, String name, String address) {
		MKShareUrlResult result = new MKShareUrlResult();
		String at = point.getLatitudeE6() / 1e6 + "," + point.getLongitudeE6() / 1e6;
		// The link is built here as a geo URI, while the real SDK's share search returns a short
		// web link from Baidu's server.
		result.url = "geo:" + at + "?q=" + at + "(" + Uri.encode(name + " " + address) + ")";
		answer(SHARE, result);
	}

	public void busLineSearch(String city, String uid) {
		MKBusLineResult result = null;
		for (MapData.Line l : MapData.LINES) {
			if (l.uid.equals(uid) && inCity(l.city, city)) {
				ArrayList<MKStep> steps = new ArrayList<MKStep>();
				for (MapData.Place stop : l.stops)
					steps.add(new MKStep(stop.pt, stop.name));
				result = new MKBusLineResult(new MKRoute(steps, l.name), l.firstBus, l.lastBus);
			}
		}
		answer(BUS_LINE, result);
	}

	private void answerPois(ArrayList<MKPoiInfo> found) {
		mLastPois = found.isEmpty() ? null : found;
		answer(POI, mLastPois == null ? null : new MKPoiResult(found, 0));
	}

	private void answer(final int kind, final Object result) {
		final int error = result == null ? ERROR_NOT_FOUND : 0;
		mHandler.post(new Runnable() {
			public void run() {
				switch (kind) {
				case DRIVE:
					mListener.onGetDrivingRouteResult((MKDrivingRouteResult) result, error);
					break;
				case WALK:
					mListener.onGetWalkingRouteResult((MKWalkingRouteResult) result, error);
					break;
				case TRANSIT:
					mListener.onGetTransitRouteResult((MKTransitRouteResult) result, error);
					break;
				case POI:
					mListener.onGetPoiResult((MKPoiResult) result, 0, error);
					break;
				case ADDRESS:
					mListener.onGetAddrResult((MKAddrInfo) result, error);
					break;
				case BUS_LINE:
					mListener.onGetBusDetailResult((MKBusLineResult) result, error);
					break;
				case SHARE:
					mListener.onGetShareUrlResult((MKShareUrlResult) result, SHARE_TYPE_LOCATION, error);
					break;
				case SUGGESTION:
					mListener.onGetSuggestionResult((MKSuggestionResult) result, error);
					break;
				default:
					mListener.onGetPoiDetailSearchResult(0, error);
				}
			}
		});
	}

	private static boolean inCity(String of, String city) {
		return city == null || city.length() == 0 || city.equals(of);
	}

	private static boolean hasDetails(String types) {
		return (" " + types + " ").contains(" 美食 ");
	}

	/**
	 * A node's own point, else the place of the city named or addressed exactly so, else one whose
	 * name it holds or that holds it, else a city of that name; null when none.
	 */
	private static MapData.Place resolve(String city, MKPlanNode node) {
		MapData.Place found = new MapData.Place();
		if (node.pt != null) {
			found.name = "地图上的点";
			found.pt = node.pt;
			return found;
		}
		String name = node.name == null ? "" : node.name.trim();
		if (name.length() == 0)
			return null;
		for (MapData.Place p : MapData.PLACES)
			if (inCity(p.city, city) && (p.name.equals(name) || p.address.equals(name)))
				return p;
		for (MapData.Place p : MapData.PLACES)
			if (inCity(p.city, city) && (p.name.contains(name) || name.contains(p.name)))
				return p;
		for (MapData.City c : MapData.CITIES) {
			if (c.name.equals(name)) {
				found.name = c.name;
				found.pt = c.pt;
				return found;
			}
		}
		return null;
	}

	private static MKRoutePlan plan(MapData.Place from, MapData.Place to, double metresPerMinute) {
		if (from == null || to == null)
			return null;
		ArrayList<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep(from.pt, "从" + from.name + "出发"));
		steps.add(new MKStep(to.pt, "到达" + to.name));
		MKRoute route = new MKRoute(steps, from.name + "→" + to.name);
		return new MKRoutePlan(route, minutes(route.getDistance(), metresPerMinute));
	}

	private static int minutes(int metres, double metresPerMinute) {
		return Math.max(1, (int) Math.round(metres / metresPerMinute));
	}

	private static int taxiPrice(int metres) {
		return (int) Math.round(TAXI_BASE_YUAN + Math.max(0, metres - TAXI_BASE_M) / 1000 * TAXI_YUAN_PER_KM);
	}

	private static MKPoiInfo poi(String uid, String name, String address, GeoPoint pt, int type, String types) {
		MKPoiInfo info = new MKPoiInfo();
		info.uid = uid;
		info.name = name;
		info.address = address;
		info.pt = pt;
		info.ePoiType = type;
		info.hasCaterDetails = hasDetails(types);
		return info;
	}
}
