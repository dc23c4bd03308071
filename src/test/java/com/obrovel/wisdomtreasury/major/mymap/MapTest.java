/*
 * Drives the map screens end to end under Robolectric's legacy looper, against the shared local
 * backend, checking texts, list rows, started Intents, toasts and map overlays. Tests share state
 * through static Parameters fields, which reset() restores before each test, and through the
 * baidu.location property that steers the position the app receives. A test usually starts a
 * screen from a home tile's Intent or a bare Intent and acts on its views. It then builds the
 * screen that was started with next() and lets backend replies arrive with waitFor(). Taps on a
 * MapView are placed by projecting GeoPoints to pixels.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.lhj.share.Activity_Share;
import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.HomeTest;
import com.obrovel.wisdomtreasury.major.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The map jobs: routes, bus lines, cities, offline maps, nearby search, taxi fare, proximity alert, share my position. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class MapTest {

	@Before
	public void reset() {
		// Also resets Parameters.BASE_ID and BASE_URL, which a test may have changed.
		TestBackend.server();
		// Drops a location set by an earlier test.
		System.clearProperty("baidu.location");
		// MYPLACE starts as the bare city name, so routeSearch can wait for it to end with 市民中心 as
		// the sign that a located address has arrived.
		Parameters.MYCITY = Parameters.STARTCITY = Parameters.ENDCITY = Parameters.MYPLACE = "深圳市";
		Parameters.stNode = new MKPlanNode();
		Parameters.enNode = new MKPlanNode();
		// A null MYGEOPOINT is the unlocated state. Several tests wait for it to be set, and
		// sharePosition's first toast needs it.
		Parameters.MYGEOPOINT = Parameters.SELECTED_POINT = Parameters.SELECTED_START_POINT = Parameters.SELECTED_END_POINT = null;
		Parameters.SAVERECT = null;
		// sharePosition waits for this empty SHARE_URL to be filled.
		Parameters.SHARE_URL = "";
		Parameters.selecteditem = 0;
		Parameters.CITY_ID = -1;
		// With ifOfflineCity false the city picker works as a plain picker. cityPickerBranches
		// sets it true to reach the offline branch.
		Parameters.ifOfflineCity = false;
	}

	/** 地图交通: my position, a suggestion and a point picked on the map; drive, walk and transit plans; a step on the map. */
	@Test
	public void routeSearch() {
		StartAndEndAct route = start(StartAndEndAct.class, tile("地图交通"));
		// Waits for the located address to come back; the start text asserted below is that
		// address.
		TestBackend.waitFor(() -> Parameters.MYPLACE.endsWith("市民中心"));
		route.findViewById(R.id.tv_start).performClick();
		popupItem(route, R.id.select_myposition);
		assertEquals("深圳市福田区福中三路市民中心", text(route, R.id.start));
		((EditText) route.findViewById(R.id.end)).setText("莲花");
		ListView suggestions = route.findViewById(R.id.suggestresult);
		// Suggestions arrive after the text change. Both the visibility and an adapter are needed,
		// because rows() dereferences the adapter.
		TestBackend.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null);
		assertEquals(Arrays.asList("深圳市莲花山公园", "深圳市莲花快餐店"), rows(suggestions, R.id.textview));
		Shadows.shadowOf(suggestions).performItemClick(0);
		// The picked suggestion loses its 深圳市 prefix: 深圳市莲花山公园 becomes 莲花山公园.
		assertEquals("莲花山公园", text(route, R.id.end));

		route.findViewById(R.id.drive).performClick();
		DrivePlanAct drive = next(route, DrivePlanAct.class);
		assertEquals("自驾方案", text(drive, R.id.title_plan));
		assertEquals("深圳市福田区福中三路市民中心→莲花山公园", text(drive, R.id.content));
		assertEquals("1.2km/2m,打的费：10元", text(drive, R.id.cost));
		ListView steps = drive.findViewById(R.id.list_plan);
		assertEquals(Arrays.asList("从市民中心出发", "到达莲花山公园"), rows(steps, R.id.tv_content));
		// Clicking the second step, index 1, opens it on the map screen.
		Shadows.shadowOf(steps).performItemClick(1);
		ShowTransitAct map = next(drive, ShowTransitAct.class);
		// Waits for the two overlays before projecting Parameters.ZoomPoint to pixels.
		TestBackend.waitFor(() -> map.mMapView.getOverlays().size() == 2);
		Point bubble = map.mMapView.getProjection().toPixels(Parameters.ZoomPoint, null);
		// A tap 12 pixels above the zoom point lands on its bubble and finishes the map screen.
		tap(map.mMapView, bubble.x, bubble.y - 12);
		assertTrue(map.isFinishing());

		route.findViewById(R.id.walk).performClick();
		DrivePlanAct walk = next(route, DrivePlanAct.class);
		assertEquals("步行方案", text(walk, R.id.title_plan));
		assertEquals("1.2km/14m,打的费：10元", text(walk, R.id.cost));

		route.findViewById(R.id.bus).performClick();
		TransitPlansAct plans = next(route, TransitPlansAct.class);
		ListView planList = plans.findViewById(R.id.list_plans);
		assertEquals(Arrays.asList("1.2公里"), rows(planList, R.id.tv_distance));
		Shadows.shadowOf(planList).performItemClick(0);
		TransitPlanAct plan = next(plans, TransitPlanAct.class);
		assertEquals("方案1", text(plan, R.id.title_plan));
		assertEquals(Arrays.asList("乘公交从市民中心到莲花山公园"), rows(plan.findViewById(R.id.list_plan), R.id.tv_content));

		// Picks a point 100 pixels right of and below my position, away from any named place. The
		// start then reads 选定的位置 and the plan starts 从地图上的点出发.
		pick(route, R.id.tv_start, Parameters.MYGEOPOINT, 100, 100);
		assertEquals("选定的位置", text(route, R.id.start));
		route.findViewById(R.id.drive).performClick();
		DrivePlanAct picked = next(route, DrivePlanAct.class);
		assertEquals(Arrays.asList("从地图上的点出发", "到达莲花山公园"), rows(picked.findViewById(R.id.list_plan), R.id.tv_content));
	}

	/** Bus line: a line name in my city gives its stops and its length, though a stop of that name comes first. */
	@Test
	public void busLine() {
		OneBusLineAct bus = start(OneBusLineAct.class, busLineIntent());
		assertEquals("深圳市\u3009", text(bus, R.id.city));
		((EditText) bus.findViewById(R.id.busnum)).setText("1路");
		bus.findViewById(R.id.search).performClick();
		OneBusLineListAct stops = next(bus, OneBusLineListAct.class);
		// The stops screen searches on its own start; content stays empty until the backend
		// answers.
		TestBackend.waitFor(() -> text(stops, R.id.content).length() > 0);
		assertEquals("1路", text(stops, R.id.title));
		// Hours, length and stop count joined: 06:30-22:30, 4公里, 共5站 for the five rows below.
		assertEquals("06:30-22:30 4公里,共5站", text(stops, R.id.content));
		assertEquals(Arrays.asList("莲花山公园", "深圳图书馆", "市民中心", "会展中心", "福田口岸"),
				rows(stops.findViewById(R.id.list), R.id.tv_content));
	}

	/** City picker: provinces and their cities from the offline city list; the pick comes back to the bus line screen. */
	@Test
	public void cityPicker() {
		// Built with a controller rather than start(), so the bus screen can be paused and resumed
		// around the picker as Android would.
		ActivityController<OneBusLineAct> bus = Robolectric.buildActivity(OneBusLineAct.class, busLineIntent()).setup();
		bus.get().findViewById(R.id.city).performClick();
		SelectCityAct city = next(bus.get(), SelectCityAct.class);
		// The label is checked only after resume(), once the picker has finished.
		bus.pause();
		ListView provinces = city.findViewById(R.id.parent), cities = city.findViewById(R.id.child);
		assertEquals(Arrays.asList("北京市", "上海市", "广东省"), rows(provinces, R.id.name));
		// Parent index 2 is 广东省, which fills the child list. Child index 2 is 珠海市.
		Shadows.shadowOf(provinces).performItemClick(2);
		assertEquals(Arrays.asList("广州市", "深圳市", "珠海市"), rows(cities, R.id.name));
		Shadows.shadowOf(cities).performItemClick(2);
		assertTrue(city.isFinishing());
		bus.resume();
		assertEquals("珠海市\u3009\u3009", text(bus.get(), R.id.city));
	}

	/** Offline maps, from the person tab's row: add a city, its download to 100 with pause and resume, then delete it. */
	@Test
	public void offlineMaps() {
		// person() opens the person tab and clicks the offline row. started() then takes the
		// Intent, which builds OfflineAct under a controller.
		ActivityMain main = person(Robolectric.buildActivity(ActivityMain.class).setup().get(), R.id.offline);
		ActivityController<OfflineAct> offline = Robolectric.buildActivity(OfflineAct.class, started(main, OfflineAct.class)).setup();
		ListView downloads = offline.get().findViewById(R.id.history);
		assertEquals(0, downloads.getAdapter().getCount());
		offline.get().findViewById(R.id.add_city).performClick();
		SelectCityAct city = next(offline.get(), SelectCityAct.class);
		// The offline screen is paused and stopped while the picker is on top, and restarted after
		// the pick; the list is checked only after that.
		offline.pause().stop();
		Shadows.shadowOf((ListView) city.findViewById(R.id.parent)).performItemClick(2);
		// Parent index 2 then child index 1 picks 深圳市, the city the download row names.
		Shadows.shadowOf((ListView) city.findViewById(R.id.child)).performItemClick(1);
		offline.restart().start().resume();
		// The download moves on the looper clock: 200 ms reach 10%.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList(" 深圳市 ( 62.00MB )完成 10%"), rows(downloads, R.id.name));
		operate(downloads, R.id.stop);
		// While stopped, a full second of looper time leaves it at 10%.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList(" 深圳市 ( 62.00MB )完成 10%"), rows(downloads, R.id.name));
		operate(downloads, R.id.keepon);
		// After keepon, 1800 ms more reach 100% and raise the import toast.
		ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList(" 深圳市 ( 62.00MB )完成 100%"), rows(downloads, R.id.name));
		assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
		operate(downloads, R.id.delete);
		assertEquals(0, downloads.getAdapter().getCount());
	}

	/** 周边搜索: categories from the asset; a keyword's places nearest first, the next page, one of them on the map, and another tapped there becomes the selected place. */
	@Test
	public void nearbySearch() {
		AroundSearchAct around = start(AroundSearchAct.class, tile("周边搜索"));
		// Five categories from the asset. The child list already shows the first category's
		// entries, starting with 美食 itself.
		assertEquals(Arrays.asList("美食", "酒店", "购物", "交通", "生活"), rows(around.findViewById(R.id.parent), R.id.name));
		assertEquals(Arrays.asList("美食", "中餐", "西餐", "快餐", "火锅"), rows(around.findViewById(R.id.child), R.id.name));
		((EditText) around.findViewById(R.id.searchkey)).setText("福田");
		around.findViewById(R.id.search).performClick();
		ShowAroundAct found = next(around, ShowAroundAct.class);
		// The title counts all 11 matches, while the first page lists 10.
		TestBackend.waitFor(() -> text(found, R.id.title).equals("福田(11个)"));
		ListView pois = found.findViewById(R.id.pois);
		assertEquals(Arrays.asList("市民中心", "市民中心公交站", "福田粤菜馆", "福中酒店", "莲花快餐店", "工商银行福田支行",
				"便民超市", "深圳图书馆", "中心区停车场", "中心城商场"), rows(pois, R.id.name));
		// Scrolls to the last row, then drags up: y 300 to 100 and on to -100, the gesture that
		// asks for the next page.
		pois.setSelection(9);
		View pull = found.findViewById(R.id.main_pull_refresh_view);
		drag(pull, 300, 100);
		TestBackend.waitFor(() -> pois.getAdapter().getCount() == 11);
		assertEquals("深南药店", rows(pois, R.id.name).get(10));
		Shadows.shadowOf(pois).performItemClick(0);
		ShowAroundMapAct map = next(found, ShowAroundMapAct.class);
		TestBackend.waitFor(() -> map.mMapView.getOverlays().size() == 2);
		assertEquals("市民中心", Parameters.ZoomPointTip);
		// allPoiInfo index 2 is 福田粤菜馆, third in the list. A tap on its own pixel, with no offset,
		// moves the selection there from 市民中心.
		Point restaurant = map.mMapView.getProjection().toPixels(Parameters.allPoiInfo.get(2).pt, null);
		tap(map.mMapView, restaurant.x, restaurant.y);
		assertEquals("福田粤菜馆", Parameters.ZoomPointTip);
		assertEquals("福田粤菜馆", Parameters.selectedPoiInfo.name);
	}

	/** 打车记费: the route's distance, the city's day and night fares from the server, the green set, a changed distance; a new search's route replaces the old one on the map. */
	@Test
	public void taxiFare() {
		StartAndEndForTaxiCostAct route = start(StartAndEndForTaxiCostAct.class, tile("打车记费"));
		// Waits for the first location before typing the places.
		TestBackend.waitFor(() -> Parameters.MYGEOPOINT != null);
		((EditText) route.findViewById(R.id.start)).setText("市民中心");
		((EditText) route.findViewById(R.id.end)).setText("深圳北站");
		route.findViewById(R.id.drive).performClick();
		CostAct cost = next(route, CostAct.class);
		// day_base_price fills only when the city's fares arrive, so a non-empty field is the
		// ready sign.
		TestBackend.waitFor(() -> text(cost, R.id.day_base_price).length() > 0);
		assertEquals("8", text(cost, R.id.distance));
		assertEquals(Arrays.asList("10", "2", "2.6", "13", "3.3"), Arrays.asList(text(cost, R.id.day_base_price),
				text(cost, R.id.day_base_distance), text(cost, R.id.day_unit_price), text(cost, R.id.night_base_price),
				text(cost, R.id.night_unit_price)));
		// For 8 km by day, 10 covers the first 2 km and 6 km at 2.6 add 15.6, giving 25.6, shown
		// as 26. By night, 13 + 6 × 3.3 = 32.8, shown as 33.
		assertEquals("26/33", text(cost, R.id.day_cost) + "/" + text(cost, R.id.night_cost));
		cost.findViewById(R.id.tv_green).performClick();
		// With the green set the same 8 km costs 22 by day and 28 by night.
		assertEquals("22/28", text(cost, R.id.day_cost) + "/" + text(cost, R.id.night_cost));
		((EditText) cost.findViewById(R.id.distance)).setText("1");
		// 1 km lies inside the base distance, so each fare is the green set's base price alone: 8
		// by day, 10 by night.
		assertEquals("8/10", text(cost, R.id.day_cost) + "/" + text(cost, R.id.night_cost));
		route.findViewById(R.id.drive).performClick();
		// Takes the second CostAct Intent. The map must still hold exactly two overlays, the new
		// route replacing the old.
		started(route, CostAct.class);
		assertEquals(2, route.mMapView.getOverlays().size());
	}

	/** 靠近提醒 from the person tab: a radius and a place; a fix that comes within the radius raises the alert. */
	@Test
	public void proximityAlert() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// person() clicks the notify row, and the Intent that click started builds NotifyAct.
		NotifyAct notify = start(NotifyAct.class, Shadows.shadowOf(person(main, R.id.notify)).getNextStartedActivity());
		((EditText) notify.findViewById(R.id.distance)).setText("2000");
		// setdistance accepts 2000 m. set then asks SelectPointAct for a place as a result.
		notify.findViewById(R.id.setdistance).performClick();
		notify.findViewById(R.id.set).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(notify).getNextStartedActivityForResult();
		assertEquals(SelectPointAct.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is not run. SELECTED_POINT is set by hand and an OK result with no data is
		// delivered, as if a point had been chosen.
		Parameters.SELECTED_POINT = new GeoPoint(22553500, 114057700);
		Shadows.shadowOf(notify).receiveResult(pick.intent, Activity.RESULT_OK, null);
		// The first location is several km from the picked point, outside the 2000 m radius, so
		// starting raises only the started toast.
		System.setProperty("baidu.location", "22.6097,114.0290");
		notify.findViewById(R.id.start).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("已启动靠近提醒", ShadowToast.getTextOfLatestToast());
		// 22.543,114.058 is about 1.2 km from the picked point, inside the radius. 15 s of looper
		// time let this location arrive.
		System.setProperty("baidu.location", "22.543,114.058");
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals("靠近了", ShadowToast.getTextOfLatestToast());
		// The alert also vibrates for 1000 ms.
		assertEquals(1000, Shadows.shadowOf((Vibrator) notify.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/** 位置分享: not located yet it says where to locate; once 地图交通 has located me it opens the share panel with the link to my position. */
	@Test
	public void sharePosition() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		person(main, R.id.shareposition);
		// MYGEOPOINT is null after reset(), so the share row only toasts.
		assertEquals("未定位，请先去 地图交通 里定位", ShadowToast.getTextOfLatestToast());
		start(StartAndEndAct.class, tile("地图交通"));
		// Opening 地图交通 locates me; SHARE_URL being filled is the sign.
		TestBackend.waitFor(() -> Parameters.SHARE_URL.length() > 0);
		main.findViewById(R.id.shareposition).performClick();
		Intent share = started(main, Activity_Share.class);
		assertEquals(Parameters.SHARE_URL, share.getStringExtra("shareurl"));
		// With no baidu.location set, the link carries 22.543,114.058.
		assertTrue(Parameters.SHARE_URL, Parameters.SHARE_URL.contains("22.543,114.058"));
	}

	// --- the rules and branches these jobs rest on

	/** A place typed after an earlier map pick is searched by its name, not by the old point. */
	@Test
	public void typedPlaceReplacesAnEarlierMapPick() {
		// A leftover map pick in stNode.pt; the typed start must take its place.
		Parameters.stNode.pt = new GeoPoint(22609700, 114029000);
		// A bare Intent starts the route screen without the home tile.
		StartAndEndAct route = start(StartAndEndAct.class, new Intent());
		((EditText) route.findViewById(R.id.start)).setText("深圳图书馆");
		((EditText) route.findViewById(R.id.end)).setText("莲花山公园");
		route.findViewById(R.id.drive).performClick();
		DrivePlanAct drive = next(route, DrivePlanAct.class);
		assertEquals(Arrays.asList("从深圳图书馆出发", "到达莲花山公园"), rows(drive.findViewById(R.id.list_plan), R.id.tv_content));
	}

	/**
	 * On the route and taxi screens a place picked on the map by its name goes to the search as its
	 * point, a pick where the last bubble stood is a new point, and back from the picker the screen
	 * follows my position again.
	 */
	@Test
	public void pointsPickedOnTheMap() {
		GeoPoint park = new GeoPoint(22553500, 114057700);
		// The same checks run on both screens. Each pass destroys its screen and clears
		// MYGEOPOINT, so the next pass starts unlocated.
		for (Class<? extends BaseLocationMap> type : Arrays.asList(StartAndEndAct.class, StartAndEndForTaxiCostAct.class)) {
			System.setProperty("baidu.location", "22.543,114.058");
			ActivityController<? extends BaseLocationMap> screen = Robolectric.buildActivity(type).setup();
			BaseLocationMap route = screen.get();
			TestBackend.waitFor(() -> Parameters.MYGEOPOINT != null);
			// A tap right on the park picks it by name, so the start reads 莲花山公园.
			GeoPoint start = pick(route, R.id.tv_start, park, 0, 0);
			// The end's first tap lands 12 pixels above the park, where the start pick's bubble
			// stood, and must count as a new point.
			GeoPoint end = pick(route, R.id.tv_end, park, 0, -12);
			assertEquals("莲花山公园", text(route, R.id.start));
			// Moves the location north past latitude 22.6. 15 s of looper time must bring it to
			// MYGEOPOINT, so the screen follows my position after the picker.
			System.setProperty("baidu.location", "22.6097,114.0290");
			ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
			assertTrue(Parameters.MYGEOPOINT.getLatitudeE6() > 22600000);
			route.findViewById(R.id.drive).performClick();
			// assertSame: the search must use the very GeoPoint objects the picks returned, not
			// the current position.
			assertSame(start, Parameters.stNode.pt);
			assertSame(end, Parameters.enNode.pt);
			screen.pause().stop().destroy();
			Parameters.MYGEOPOINT = null;
		}
	}

	/** A map screen out of sight stops locating, and locates again when it comes back. */
	@Test
	public void locatingStopsOutOfSight() {
		ActivityController<StartAndEndAct> route = Robolectric.buildActivity(StartAndEndAct.class).setup();
		TestBackend.waitFor(() -> Parameters.MYGEOPOINT != null);
		// While stopped, 15 s of looper time and a location north of 22.6 must leave MYGEOPOINT at
		// its old latitude.
		route.pause().stop();
		System.setProperty("baidu.location", "22.6097,114.0290");
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(Parameters.MYGEOPOINT.getLatitudeE6() < 22600000);
		route.restart().start().resume();
		// Once resumed, a single idle is enough to take the new location.
		ShadowLooper.idleMainLooper();
		assertTrue(Parameters.MYGEOPOINT.getLatitudeE6() > 22600000);
	}

	/** A stop chosen in the map view comes back as the list position, and leaves the city picker's province alone. */
	@Test
	public void stopChosenOnTheMapIsNotAProvince() {
		// Sets the fields the stops screen reads, instead of going through the bus search screen.
		Parameters.onebuscity = "深圳市";
		Parameters.onebusnum = "1路";
		Parameters.WHICH_ONE_SELECTED = Parameters.ONEBUSLINE_SELECTED;
		OneBusLineListAct stops = start(OneBusLineListAct.class, new Intent());
		TestBackend.waitFor(() -> text(stops, R.id.content).length() > 0);
		stops.findViewById(R.id.tomap).performClick();
		ShowTransitAct map = next(stops, ShowTransitAct.class);
		TestBackend.waitFor(() -> map.mMapView.getOverlays().size() == 2);
		// getStep(4) is the fifth and last stop, 福田口岸; a tap on its pixel moves the tip there.
		Point last = map.mMapView.getProjection().toPixels(Parameters.onebuslineroute.getStep(4).getPoint(), null);
		tap(map.mMapView, last.x, last.y);
		assertEquals("福田口岸", Parameters.ZoomPointTip);
		Point bubble = map.mMapView.getProjection().toPixels(Parameters.ZoomPoint, null);
		tap(map.mMapView, bubble.x, bubble.y - 12);
		assertTrue(map.isFinishing());
		// A fresh picker must still show only the first province's city, 北京市, after the stop
		// chosen on the map.
		SelectCityAct city = start(SelectCityAct.class, new Intent());
		assertEquals(Arrays.asList("北京市"), rows(city.findViewById(R.id.child), R.id.name));
	}

	/** The city picker hands the pick back as extras to the profile, and refuses an offline city already added. */
	@Test
	public void cityPickerBranches() {
		// With from=suozaidi the pick comes back as a RESULT_OK Intent with province and city
		// extras.
		SelectCityAct profile = start(SelectCityAct.class, new Intent().putExtra("from", "suozaidi"));
		Shadows.shadowOf((ListView) profile.findViewById(R.id.parent)).performItemClick(2);
		Shadows.shadowOf((ListView) profile.findViewById(R.id.child)).performItemClick(0);
		Intent result = Shadows.shadowOf(profile).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
		assertEquals("广东省/广州市", result.getStringExtra("province") + "/" + result.getStringExtra("city"));

		// With ifOfflineCity set, the first pick of child 0 finishes the picker. The same city a
		// second time is refused: the picker stays open and toasts 已添加下载.
		Parameters.ifOfflineCity = true;
		for (int i = 0; i < 2; i++) {
			SelectCityAct offline = start(SelectCityAct.class, new Intent());
			Shadows.shadowOf((ListView) offline.findViewById(R.id.child)).performItemClick(0);
			assertEquals(i == 0, offline.isFinishing());
		}
		assertEquals("已添加下载", ShadowToast.getTextOfLatestToast());
	}

	/** A category's sub-category searches nearby; the dialog switches to a sibling; "查看地图" opens the nearest with its own name. */
	@Test
	public void nearbyByCategory() {
		AroundSearchAct around = start(AroundSearchAct.class, new Intent());
		// Parent index 4 is 生活. Its child list starts with the category itself, then 银行, 医院, 药店.
		Shadows.shadowOf((ListView) around.findViewById(R.id.parent)).performItemClick(4);
		ListView children = around.findViewById(R.id.child);
		assertEquals(Arrays.asList("生活", "银行", "医院", "药店"), rows(children, R.id.name));
		Shadows.shadowOf(children).performItemClick(1);
		ShowAroundAct found = next(around, ShowAroundAct.class);
		TestBackend.waitFor(() -> text(found, R.id.title).equals("银行(1个)"));
		found.findViewById(R.id.classifysearch).performClick();
		// Dialog item 3 switches the search to 药店.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		TestBackend.waitFor(() -> text(found, R.id.title).equals("药店(1个)"));
		// ZoomPointTip is cleared first, so the assertion shows that the map screen set it to the
		// nearest place's name.
		Parameters.ZoomPointTip = "";
		found.findViewById(R.id.tomap).performClick();
		next(found, ShowAroundMapAct.class);
		assertEquals("深南药店", Parameters.ZoomPointTip);
	}

	/** Route, bus line and nearby searches that find nothing say so; a bus line not found has no map. */
	@Test
	public void searchesWithNoResult() {
		StartAndEndAct route = start(StartAndEndAct.class, new Intent());
		((EditText) route.findViewById(R.id.start)).setText("火星");
		((EditText) route.findViewById(R.id.end)).setText("莲花山公园");
		// Clears old toasts so the check below sees only this search's toast.
		ShadowToast.reset();
		route.findViewById(R.id.drive).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		// Nothing found, so no plan screen is started.
		assertNull(Shadows.shadowOf(route).getNextStartedActivity());

		// 1路 in 珠海市 finds nothing. The stops screen toasts on start, and its map button then
		// starts nothing.
		Parameters.onebuscity = "珠海市";
		Parameters.onebusnum = "1路";
		OneBusLineListAct stops = start(OneBusLineListAct.class, new Intent());
		ShadowLooper.idleMainLooper();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		stops.findViewById(R.id.tomap).performClick();
		assertNull(Shadows.shadowOf(stops).getNextStartedActivity());

		// 火星 finds nothing nearby; the map button toasts instead of opening a map.
		Parameters.SearchContent = "火星";
		ShowAroundAct nearby = start(ShowAroundAct.class, new Intent());
		ShadowLooper.idleMainLooper();
		nearby.findViewById(R.id.tomap).performClick();
		assertEquals("未搜索到目标", ShadowToast.getTextOfLatestToast());
	}

	/** A fix far from every city has no address: my place and city stay as they were. */
	@Test
	public void fixWithoutAddress() {
		// A location far from every city. The place and city must keep their reset values.
		System.setProperty("baidu.location", "30.0,-140.0");
		start(StartAndEndAct.class, new Intent());
		TestBackend.waitFor(() -> Parameters.MYGEOPOINT != null);
		ShadowLooper.idleMainLooper();
		assertEquals("深圳市/深圳市", Parameters.MYPLACE + "/" + Parameters.MYCITY);
	}

	/** A refresh that finds nothing, then a next page that cannot be had, each end their pull and may be tried again. */
	@Test
	public void nearbyPullsThatFail() {
		Parameters.SearchContent = "福田";
		ShowAroundAct found = start(ShowAroundAct.class, new Intent());
		TestBackend.waitFor(() -> text(found, R.id.title).equals("福田(11个)"));
		View pull = found.findViewById(R.id.main_pull_refresh_view);
		// The search word changes to 火星 before a downward drag, 100 to 300 and on to 500. The
		// refresh finds nothing, and its progress must still end up hidden.
		Parameters.SearchContent = "火星";
		drag(pull, 100, 300);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, found.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		// Two upward drags, 300 to 100 to -100, each fail to load more and each hide the load
		// progress, so a failure leaves the pull ready again.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			drag(pull, 300, 100);
			assertEquals("获取更多失败", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, found.findViewById(R.id.pull_to_load_progress).getVisibility());
		}
	}

	/** The fare is the base price up to the base distance, then so much a km, rounded, by day and by night prices; a distance that is no number yet counts as 0. */
	@Test
	public void fareFormula() {
		CostAct cost = start(CostAct.class, new Intent());
		TestBackend.waitFor(() -> text(cost, R.id.day_base_price).length() > 0);
		// With day 10, 2 km, 2.6 and night 13, 3.3: 2 km is the base alone, 10/13. 2.5 km gives 10
		// + 1.3 = 11.3, shown as 11, and 13 + 1.65 = 14.65, shown as 15. "." is no number and
		// counts as 0, leaving the base prices.
		String[][] fares = { { "2", "10/13" }, { "2.5", "11/15" }, { ".", "10/13" } };
		for (String[] f : fares) {
			((EditText) cost.findViewById(R.id.distance)).setText(f[0]);
			assertEquals(f[0], f[1], text(cost, R.id.day_cost) + "/" + text(cost, R.id.night_cost));
		}
	}

	/** Outside 深圳市 one plain set of fares and no taxi colours; a city without fares leaves them to the user. */
	@Test
	public void fareParametersByCity() {
		Parameters.MYCITY = "广州市";
		CostAct guangzhou = start(CostAct.class, new Intent());
		TestBackend.waitFor(() -> text(guangzhou, R.id.day_base_price).length() > 0);
		// 广州市's fares carry a 2.5 km base distance and hide the ll_type row.
		assertEquals("2.5", text(guangzhou, R.id.day_base_distance));
		assertEquals(View.GONE, guangzhou.findViewById(R.id.ll_type).getVisibility());

		Parameters.MYCITY = "珠海市";
		CostAct zhuhai = start(CostAct.class, new Intent());
		// 珠海市 has no fares and its price fields stay empty, so the wait is on the toast instead.
		TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("未能获取到您所在城市的打的参数，请您自行输入！暂无该城市的打的参数", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(zhuhai, R.id.day_base_price));
	}

	/** The alert radius takes 1 to 4999 metres; empty, 0, 5000 and a number too large for an int are refused. */
	@Test
	public void alertRadiusBounds() {
		NotifyAct notify = start(NotifyAct.class, new Intent());
		// Pairs of input and expected toast, where null means accepted with no toast. 99999999999
		// exceeds Integer.MAX_VALUE and must get the range message too.
		String[][] cases = { { "", "请设置距离" }, { "0", "请将距离设置为1~5000" }, { "5000", "请将距离设置为1~5000" }, { "4999", null },
				{ "99999999999", "请将距离设置为1~5000" } };
		for (String[] c : cases) {
			// Without this reset, the null expected for 4999 would see the toast of the case
			// before.
			ShadowToast.reset();
			((EditText) notify.findViewById(R.id.distance)).setText(c[0]);
			notify.findViewById(R.id.setdistance).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
	}

	// --- helpers: the home tile's Intent, the next screen, taps and texts

	private static Intent tile(String name) {
		// A fresh home screen on every call. Its tile click's Intent is returned, and that screen
		// is not started.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		HomeTest.tile(main, name).performClick();
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	/** Clicks an entry of the person tab; what it starts comes from the home screen. */
	private static ActivityMain person(ActivityMain main, int id) {
		main.findViewById(R.id.btn_person).performClick();
		main.findViewById(id).performClick();
		return main;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks a point on the map for a start or end label: a tap so many pixels from a place, then one on its bubble. */
	private static GeoPoint pick(Activity route, int label, GeoPoint place, int dx, int dy) {
		route.findViewById(label).performClick();
		popupItem(route, R.id.select_on_map);
		// The picker is started for a result; its Intent is taken here and used to build
		// SelectPointAct directly.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(route).getNextStartedActivityForResult();
		ActivityController<SelectPointAct> picker = Robolectric.buildActivity(SelectPointAct.class, pick.intent).setup();
		SelectPointAct select = picker.get();
		Point p = select.mMapView.getProjection().toPixels(place, null);
		tap(select.mMapView, p.x + dx, p.y + dy);
		// The first tap only places the bubble. The tap 12 pixels above it lands on the bubble and
		// finishes the picker.
		assertFalse(select.isFinishing());
		tap(select.mMapView, p.x + dx, p.y + dy - 12);
		assertTrue(select.isFinishing());
		// The picker is torn down before the OK result, with null data, reaches the caller. The
		// caller has only Parameters.SELECTED_POINT to go by, which is also what this returns.
		picker.pause().stop().destroy();
		Shadows.shadowOf(route).receiveResult(pick.intent, Activity.RESULT_OK, null);
		return Parameters.SELECTED_POINT;
	}

	/** The Intent of the screen that the activity starts next, once it has started it. */
	private static Intent started(Activity from, Class<?> type) {
		// peek waits without consuming the Intent. getNextStartedActivity then takes it, so the
		// next call sees the next one.
		TestBackend.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		Intent it = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return it;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Waits for the Intent, checks its class and builds that screen from it.
		return start(type, started(from, type));
	}

	/** An item of the popup that a start or end label has opened. */
	private static void popupItem(Activity a, int id) {
		// Uses the application's latest popup window, so it must be the one the label just opened.
		Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** What 地图交通's bus line button starts. */
	private static Intent busLineIntent() {
		StartAndEndAct route = start(StartAndEndAct.class, tile("地图交通"));
		route.findViewById(R.id.busline).performClick();
		// Builds a whole 地图交通 screen from the home tile only to get this Intent.
		return started(route, OneBusLineAct.class);
	}

	/** An operation of the dialog that a download's row opens. */
	private static void operate(ListView downloads, int id) {
		// Always row 0; these tests hold at most one download.
		Shadows.shadowOf(downloads).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** A finger drag from one height to another, and on as far again. */
	private static void drag(View v, int fromY, int toY) {
		// At x 50, 10 ms apart, from fromY to toY and on to 2·toY − fromY: drag(v, 300, 100) moves
		// through 300, 100 and -100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 2 * toY - fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 2 * toY - fromY, 0));
	}

	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A 50 ms press and release at one point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestBackend.waitFor(() -> true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// The adapter builds a fresh view for every row, not only those on screen, and one
		// TextView of each is read. A null adapter throws, so tests wait for one first.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return texts;
	}
}
