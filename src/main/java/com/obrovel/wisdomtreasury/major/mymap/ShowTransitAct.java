/*
 * Displays a route that earlier screens left in the shared Parameters holder and lets the user
 * pick one of its points. On the first location fix, it stops location updates and picks drive,
 * walk, transit or single-bus-line data by Parameters.WHICH_ONE_SELECTED. It then adds a tap-aware
 * overlay, zooms to the overlay's span and centres on Parameters.ZoomPoint. Tapping a node moves
 * ZoomPoint and ZoomPointTip there, redraws the text popup and records the node in index. Tapping
 * the popup hands index back through Parameters and closes the screen. Parameters.pop, created in
 * onStart, is used by taps, showPop and back presses.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

/**
 * 在地图上显示选中的路线（驾车、公交、步行或单条公交线路），点击路线节点时弹出提示。
 */
public class ShowTransitAct extends BaseLocationMap {

	/**
	 * Route drawn by the drive, walk or bus-line overlay; the tap handlers read their step points
	 * and texts from it.
	 */
	private MKRoute route;
	private MyRouteOverlay routeOverlay;
	
	private TransitOverlay mTransitOverlay;
	
	/**
	 * Index of the last tapped node; it stays 0 until a tap, so tapping the first popup returns 0.
	 */
	private int index=0;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The popup is kept in Parameters so route taps and back handling share it. A click stores
		// the last tapped step in Parameters.selectionitem, raises ifNeedSelecitionitem for the
		// caller, and closes this screen.
		Parameters.pop=new PopupOverlay(mMapView, new PopupClickListener() {
			
			@Override
			public void onClickedPopup(int arg0) {
				// index is a node index from the overlay, not a map coordinate; the caller
				// resolves it against its own route data.
				Parameters.selectionitem=index;
				Parameters.ifNeedSelecitionitem=true;
				
				Parameters.pop.hidePop();
				
				finish();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	
		super.onWindowFocusChanged(hasFocus);
		// Recentres on whichever point was last stored, so focus returning to the window brings
		// back the tapped node or the starting point.
		mMapController.animateTo(Parameters.ZoomPoint);
	}

	@Override
	public void doPoiResult(MKPoiResult res, int type, int error) {

	}

	@Override
	public void doReceiveLocation(BDLocation location) {

		// Only the first fix builds overlays; mIfFirstTime is cleared and the client stopped so
		// later fixes cannot add a second copy of the route.
		if (mIfFirstTime) {

			mIfFirstTime = false;

			mLocClient.stop();
			myLocationOverlay.setData(locData);

			// Drive and walk draw the first route of mNowRoutePlan, transit draws mNowPlan, and a
			// bus line draws onebuslineroute. Any other value draws nothing.
			switch (Parameters.WHICH_ONE_SELECTED) {
			case Parameters.DRIVE_SELECTED:
				// Only the first route of the plan is shown, whatever other routes the search
				// returned.
				route = Parameters.mNowRoutePlan.getRoute(0);
				routeOverlay = new MyRouteOverlay(getThis(), mMapView) {

					@Override
					public void doOnTap(int i) {
						
						// Taps at or past getNumRoutes() are moved back one before being used as a
						// step index into route.
						if(i>=Parameters.mNowRoutePlan.getNumRoutes())
							i-=1;
						
						Parameters.pop.hidePop();
						
						// ZoomPoint and ZoomPointTip are written before showPop because showPop
						// reads both from Parameters.
						Parameters.ZoomPoint = route.getStep(i).getPoint();
						Parameters.ZoomPointTip = route.getStep(i).getContent();
						mMapController.animateTo(Parameters.ZoomPoint);
						showPop();
						
						// Stored after the popup shows, so a popup click returns the step that was
						// just displayed.
						index=i;
						
					}
				

				};
				routeOverlay.setData(route);
				// 添加路线图层
				mMapView.getOverlays().add(routeOverlay);
				
				// Traffic display is switched on for drive, walk and bus-line views but not for
				// transit.
				mMapView.setTraffic(true);
				
				// 执行刷新使生效
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapController.zoomToSpan(routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());
				// 移动地图到当前提示点
				mMapController.animateTo(Parameters.ZoomPoint);
				
				showPop();

				break;

			case Parameters.TRANSIT_SELECTED:
				mTransitOverlay = new MyTransitOverlay(getThis(), mMapView) {

					@Override
					public void doOnTap(int i) {
						
						// Transit taps are bounded by the plan adapter's item count, and the
						// adapter supplies both the point and the tip text for the tapped item.
						if(i>=Parameters.mPlanAdapter.getCount())
							i-=1;
						
						Parameters.pop.hidePop();

						Parameters.ZoomPoint= Parameters.mPlanAdapter.getClickedPoi(i);
						Parameters.ZoomPointTip = Parameters.mPlanAdapter.getClickedTip(i);
						
						mMapController.animateTo(Parameters.ZoomPoint);
						showPop();
						
						index=i;
					}

				
				};
				mTransitOverlay.setData(Parameters.mNowPlan);
				// 添加路线图层
				mMapView.getOverlays().add(mTransitOverlay);
				// 执行刷新使生效
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapController.zoomToSpan(mTransitOverlay.getLatSpanE6(),
						mTransitOverlay.getLonSpanE6());
				// 移动地图到当前提示点
				mMapController.animateTo(Parameters.ZoomPoint);
				
				showPop();

				break;

			case Parameters.WALK_SELECTED:
				route = Parameters.mNowRoutePlan.getRoute(0);
				routeOverlay = new MyRouteOverlay(getThis(), mMapView) {

					@Override
					public void doOnTap(int i) {
						
						if(i>=Parameters.mNowRoutePlan.getNumRoutes())
							i-=1;
						
						Parameters.pop.hidePop();
						
						Parameters.ZoomPoint = route.getStep(i).getPoint();
						Parameters.ZoomPointTip = route.getStep(i).getContent();
						mMapController.animateTo(Parameters.ZoomPoint);
						showPop();
						
						index=i;
					}
					
				
				};
				routeOverlay.setData(route);
				// 添加路线图层
				mMapView.getOverlays().add(routeOverlay);
				mMapView.setTraffic(true);
				// 执行刷新使生效
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapController.zoomToSpan(routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());
				// 移动地图到当前提示点
				mMapController.animateTo(Parameters.ZoomPoint);
				
				showPop();

				break;

			case Parameters.ONEBUSLINE_SELECTED:
				// The bus-line route comes ready-made from Parameters rather than from a route
				// plan.
				route = Parameters.onebuslineroute;
				routeOverlay = new MyRouteOverlay(getThis(), mMapView){

					@Override
					public void doOnTap(int i) {
						
						// The tap index is shifted down one, then kept within the steps. For
						// example, with 5 steps a tap of 0 becomes -1 and is clamped to 0, a tap
						// of 3 becomes 2, and a tap of 6 becomes 5, which is at least 5, so it
						// becomes 4.
						i-=1;
						if(i>=route.getNumSteps())
							i-=1;
						else if(i<=0)
							i=0;
						Parameters.pop.hidePop();

						Parameters.ZoomPoint=route.getStep(i).getPoint();
						Parameters.ZoomPointTip=route.getStep(i).getContent();
						mMapController.animateTo(Parameters.ZoomPoint);
						showPop();
						
						index=i;
						
					}
					
					
				};

				routeOverlay.setData(route);
				// 添加路线图层
				mMapView.getOverlays().add(routeOverlay);
				mMapView.setTraffic(true);
				// 执行刷新使生效
				mMapView.refresh();
				// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
				mMapController.zoomToSpan(routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());
				// 移动地图到当前提示点
				mMapController.animateTo(Parameters.ZoomPoint);
				
				showPop();

				break;

			default:
				break;

			}

		}

	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {

	}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {
			// A map POI tap only shows its text as a short toast; it does not change the popup or
			// the selection.
			if(mapPoiInfo!=null)
				Toast.makeText(getApplicationContext(), mapPoiInfo.strText, Toast.LENGTH_SHORT).show();
	
	}

	@Override
	public void doDrivingRouteResult(MKDrivingRouteResult res, int error) {
		

	}

	@Override
	public void doTransitRouteResult(MKTransitRouteResult res, int error) {

	}

	@Override
	public void doWalkingRouteResult(MKWalkingRouteResult res, int error) {

	}

	@Override
	public void doBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public void doSuggestionResult(MKSuggestionResult res, int error) {

	}

	@Override
	public void setMyContentView() {
		// The layout holds nothing but the map view inherited from the base class.
		LinearLayout ll = new LinearLayout(getThis());

		addMap(ll, mMapView);

		setContentView(ll);
	}

	@Override
	public void doHandleMessage(Message message) {

	}

	@Override
	public void onDoSelect(GeoPoint geoPoint) {

	}

	@Override
	public Activity getThis() {
		
		return this;

	}
	
	
	private void showPop(){
		// A new TextView is built on every call, so each popup shows the current ZoomPointTip with
		// no leftover state.
		tv = new TextView(getApplicationContext());
		tv.setBackgroundResource(R.drawable.lzy_bg_title_popup_window);
		
		tv.setText(Parameters.ZoomPointTip);
		tv.setTextColor(Color.parseColor("#FFFFFFFF"));
        tv.setTextSize(20);
        tv.setPadding(10, 5, 10, 18);
		tv.setGravity(Gravity.CENTER);
		
		// The styled view is turned into a bitmap because the popup overlay is given an image, not
		// a live view; it is drawn at ZoomPoint.
		Bitmap bmp=Parameters.convertViewToBitmap(tv);
		
		Parameters.pop.showPopup(bmp, Parameters.ZoomPoint, 2);
	}
	
	@Override
	public void onBackPressed() {
		
		// Hides the shared popup before leaving so it is not left showing on the map.
		Parameters.pop.hidePop();
		
		super.onBackPressed();
	}

	@Override
	public void doIfShowMap() {
		// Always reports that the map should be shown.
		mIfShowMap=true;
		
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onSelectPop(GeoPoint GeoPt) {
		
	}

}
