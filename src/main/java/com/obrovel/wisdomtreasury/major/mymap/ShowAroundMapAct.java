/*
 * Shows the places in Parameters.allPoiInfo as a map overlay, centred on Parameters.ZoomPoint,
 * with a popup carrying Parameters.ZoomPointTip. Drawing waits for two events: the location fix
 * posts message 1 and onResume posts message 2, and doHandleMessage draws only after both have
 * arrived. Tapping a marker makes it the selected place and moves the popup there. Tapping the
 * popup asks for that place's details when it has them.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

/**
 * Draws Parameters.allPoiInfo on the map and centres it on Parameters.ZoomPoint, with a popup
 * showing Parameters.ZoomPointTip.
 */
public class ShowAroundMapAct extends BaseLocationMap {

	// 定位完成（1）与界面恢复（2）都到达后才显示覆盖物
	private Boolean mHas1 = false;
	private Boolean mHas2 = false;
	private MyPoiOverlay poiOverlay;
	private TextView tv;

	@Override
	protected void onStart() {
		super.onStart();
		// The popup is kept in the static Parameters.pop so that the overlay, showPop and
		// onBackPressed share it; a new one is made on every onStart.
		Parameters.pop = new PopupOverlay(mMapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int arg0) {
				if (Parameters.selectedPoiInfo.hasCaterDetails) {// 判断当前是否有商家详情
					mSearch.poiDetailSearch(Parameters.selectedPoiInfo.uid);// 开始搜索详情
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts the resume half of the handshake, and does so on every resume.
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}

	@Override
	public void doPoiResult(MKPoiResult res, int type, int error) {

	}

	@Override
	public void doReceiveLocation(BDLocation location) {
		// The reference point follows every fix, but the reverse geocode and message 1 happen only
		// on the first.
		Parameters.MYGEOPOINT = new GeoPoint((int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6));
		if (mIfFirstTime) {
			mSearch.reverseGeocode(Parameters.MYGEOPOINT);
			mIfFirstTime = false;
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {

	}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {
		if (mapPoiInfo != null) {
			Toast.makeText(getApplicationContext(), mapPoiInfo.strText,
					Toast.LENGTH_SHORT).show();
		}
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
	public void doSuggestionResult(MKSuggestionResult res, int arg1) {

	}

	@Override
	public void setMyContentView() {
		// The layout is built in code as a LinearLayout that holds mMapView through the inherited
		// addMap.
		LinearLayout ll = new LinearLayout(getThis());
		addMap(ll, mMapView);
		setContentView(ll);
	}

	@Override
	public void doHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			mHas1 = true;
			break;
		case 2:
			mHas2 = true;
			break;
		default:
			break;
		}
		// Once both flags are set, every later message that passes through here rebuilds the
		// overlay from the current list, zooms to level 16, recentres and shows the popup again.
		if (mHas1 && mHas2) {
			// 说明已解析到位置
			if (mIfShowMap) {
				// Own-position data is passed to the overlay only when the inherited mIfShowMap
				// flag is on, which doIfShowMap sets in this screen.
				if (myLocationOverlay != null) {
					myLocationOverlay.setData(locData);
				}
			}
			poiOverlay = new MyPoiOverlay(getThis(), mMapView, mSearch);
			poiOverlay.setData(Parameters.allPoiInfo);
			mMapView.getOverlays().add(poiOverlay);
			// 刷新
			mMapController.setZoom(16);
			mMapView.refresh();
			// 移动
			mMapController.animateTo(Parameters.ZoomPoint);
			showPop();
		}
	}

	// 覆盖物的部分
	@Override
	public void onSelectPop(GeoPoint gp) {

	}

	private class MyPoiOverlay extends PoiOverlay {
		MKSearch msearch;

		public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
			super(activity, mapView);
			msearch = search;
		}

		@Override
		protected boolean onTap(int i) {
			// The old popup is hidden before the tapped place becomes the target, and the selected
			// place whose details the popup asks for. Returning true keeps the tap from going further.
			super.onTap(i);
			Parameters.pop.hidePop();
			MKPoiInfo info = getPoi(i);
			Parameters.selectedPoiInfo = info;
			Parameters.ZoomPoint = info.pt;
			Parameters.ZoomPointTip = info.name;
			showPop();
			return true;
		}

	}

	@Override
	public void onDoSelect(GeoPoint gp) {

	}

	@Override
	public Activity getThis() {
		return this;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recentres on the chosen place whenever the window gains or loses focus.
		mMapController.animateTo(Parameters.ZoomPoint);
	}

	@Override
	public void onBackPressed() {
		// Hides the shared static popup before leaving the screen.
		Parameters.pop.hidePop();
		super.onBackPressed();
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

	}

	@Override
	public void doIfShowMap() {
		mIfShowMap = true;
	}

	private void showPop() {
		// The popup takes a bitmap, so the tip text is laid out in a styled TextView and converted
		// with Parameters.convertViewToBitmap. The bottom padding is larger than the top.
		tv = new TextView(getApplicationContext());
		tv.setBackgroundResource(R.drawable.lzy_bg_title_popup_window);
		tv.setText(Parameters.ZoomPointTip);
		tv.setTextColor(Color.parseColor("#ffffffff"));
		tv.setTextSize(20);
		tv.setPadding(10, 5, 10, 18);
		tv.setGravity(Gravity.CENTER);
		Bitmap bmp = Parameters.convertViewToBitmap(tv);
		Parameters.pop.showPopup(bmp, Parameters.ZoomPoint, 42);
	}
}
