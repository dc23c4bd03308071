/*
 * A map screen for picking a point. It shows the device location and reverse-geocodes it, and
 * records the name of any map POI the user taps. onDoSelect places a "选择该点" bubble at a tapped
 * point and stores the point and the bubble's screen rectangle in Parameters. Tapping the bubble
 * (onSelectPop) finishes with RESULT_OK and no intent data, so the caller reads the choice from
 * Parameters.SELECTED_POINT and the name fields.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

public class SelectPointAct extends BaseLocationMap {
	
	protected String mStrSearchContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Resets the position name and the bubble's rectangle on every creation so neither carries
		// over from an earlier pick.
		Parameters.IF_SELECTED_PISITION_HASNAME = false;
		Parameters.SELECTEDPISITION_NAME="选定的位置";
		Parameters.SAVERECT = null;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The popup is rebuilt on each start so that it is bound to this screen's map view.
		Parameters.pop = new PopupOverlay(mMapView, null);
	}
	
	@Override
	public void doHandleMessage(Message msg) {
		
	}

	@Override
	public void doDrivingRouteResult(MKDrivingRouteResult res, int error) {
		
	}

	@Override
	public void doTransitRouteResult(MKTransitRouteResult res,	int error) {
		
	}

	@Override
	public void doWalkingRouteResult(MKWalkingRouteResult res, int error) {
		
	}

	@Override
	public void doPoiResult(MKPoiResult res, int type, int error) {
		
	}

	@Override
	public void doReceiveLocation(BDLocation location) {
		myLocationOverlay.setData(locData);//将定位数据显示在地图上
		mMapView.refresh();
		//从定位数据获取经纬度信息GeoPoint
		Parameters.MYGEOPOINT = new GeoPoint((int)(locData.latitude*1E6),(int)(locData.longitude*1E6));
		
		//根据我的位置这个GeoPoint去搜索名称
		mSearch.reverseGeocode(Parameters.MYGEOPOINT);
		
		// The map recentres on the first fix, or whenever mIfTimeNew is set. Clearing mIfFirstTime
		// below stops later fixes from recentring unless mIfTimeNew is set.
		if (mIfTimeNew || mIfFirstTime) {
			mMapController.animateTo(Parameters.MYGEOPOINT, mHandler.obtainMessage(1));
		}
		if (mIfFirstTime)
			mIfFirstTime=false;
	}

	@Override
	public void doReceivePoi(BDLocation arg0) {
		
	}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {
		// A null POI resets the name to the default, so a plain point pick is not labelled with an
		// older POI's name.
		if(mapPoiInfo!=null){
			Toast.makeText(this.getApplicationContext(), mapPoiInfo.strText, Toast.LENGTH_SHORT).show();
			Parameters.IF_SELECTED_PISITION_HASNAME = true;
			Parameters.SELECTEDPISITION_NAME = mapPoiInfo.strText;
			
		}else{
			Parameters.IF_SELECTED_PISITION_HASNAME = false;
			Parameters.SELECTEDPISITION_NAME="选定的位置";
		}
		
	}
	

	@Override
	public void doBusDetailResult(MKBusLineResult result, int iError) {
		
	}

	@Override
	public void doSuggestionResult(MKSuggestionResult res, int arg1) {
		
	}

	@Override
	public void setMyContentView() {
		// The map view is placed in a LinearLayout built in code, with no XML layout.
		LinearLayout ll = new LinearLayout(getThis());
		addMap(ll,mMapView);
		setContentView(ll);
	}

	@Override
	public Activity getThis() {
		return this;
	}
	
	@Override
	public void onDoSelect(GeoPoint gp) {
		Parameters.pop.hidePop();
		Parameters.SELECTED_POINT = gp;
		// The bubble TextView is created once, using the application context, and is then reused
		// through the static field across instances.
		if(Parameters.SELECT_TV==null){
			Parameters.SELECT_TV = new TextView(this.getApplicationContext());
			Parameters.SELECT_TV.setBackgroundResource(R.drawable.lzy_bg_title_popup_window);
			Parameters.SELECT_TV.setText("选择该点");
			Parameters.SELECT_TV.setTextColor(Color.parseColor("#ffffff"));
			Parameters.SELECT_TV.setTextSize(20);
			Parameters.SELECT_TV.setPadding(10, 5, 10, 18);
			Parameters.SELECT_TV.setGravity(Gravity.CENTER);
		}
		Bitmap bmp = Parameters.convertViewToBitmap(Parameters.SELECT_TV);

		Parameters.pop.showPopup(bmp,gp,2);
		// Example: a screen point of (200,300) and a 100×40 bitmap give Rect(150,258,250,298). The
		// rectangle is centred on the point horizontally, with its bottom edge 2 px above it.
		Point point = mMapView.getProjection().toPixels(gp, null);
		Parameters.SAVERECT = new Rect(point.x-(bmp.getWidth()/2), point.y-bmp.getHeight()-2, point.x+(bmp.getWidth()/2), point.y-2);
	}

	@Override
	public void onBackPressed() {
		// Hides the bubble before leaving so it does not stay on the shared popup.
		Parameters.pop.hidePop();
		super.onBackPressed();
	}

	@Override
	public void onSelectPop(GeoPoint gp) {
		Parameters.pop.hidePop();
		// The result carries no data; the chosen point is already in Parameters.SELECTED_POINT.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On focus change, recentres on the last known location when one exists.
		if(Parameters.MYGEOPOINT!=null)
			mMapController.animateTo(Parameters.MYGEOPOINT);
	}
	
	@Override
	public void doIfShowMap() {
		this.mIfShowMap = true;
	}
	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}
	
}
