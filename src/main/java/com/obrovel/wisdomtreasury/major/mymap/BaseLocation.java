/*
 * Base activity that wires Baidu location updates into abstract hooks for subclasses. onCreate
 * first calls setMyContentView, then creates the shared locData and the client. onStart configures
 * and starts the client each time the activity becomes visible, and onDestroy stops it. Each
 * location fix updates locData and the static Parameters.RADIUS before doReceiveLocation runs.
 * Handler messages go to doHandleMessage.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;

/**
 * 处理定位功能的基础模块
 */
public abstract class BaseLocation extends Activity {
	protected LocationData locData=null;
	protected LocationClient mLocClient=null; 
	protected MyLocationListenner myListener=new MyLocationListenner();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * doHandleMessage runs on the UI thread.
	 */
	protected Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			doHandleMessage(msg);
		}
	};
    protected LocationClientOption option=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is set before locData exists, so a subclass's setMyContentView must not read
		// locData.
		setMyContentView();
		//定位数据
		locData=new LocationData();
		mLocClient=new LocationClient(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// 注册监听函数
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		// Coordinates come back in Baidu's bd09ll latitude/longitude system, with a new fix
		// requested every 15000 ms (15 s).
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// 设置定位间隔
		option.setScanSpan(15000);
		// 设置获取周边POI的距离
		option.setPoiDistance(1000);
		// 设置是否返回POI的扩展信息
		option.setPoiExtraInfo(true);
		// 设置返回的地址类型
		option.setAddrType("all");
		option.setProdName("我的百度地图");
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();//启动定位
		// start() begins the periodic updates, and requestLocation() asks for an immediate fix
		// rather than waiting out the first interval.
		mLocClient.requestLocation();//请求定位
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null){
			mLocClient.stop();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 获取this
	 * @return
	 */
	public abstract Activity getThis();
	
	/**
	 * 设置视图
	 */
	public abstract void setMyContentView();
	
	/**
	 * 监听定位结果
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is dropped, so locData and Parameters.RADIUS keep their last values.
			if (location == null)
				return;
			// 更新定位数据
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy =location.getRadius();
			locData.direction = location.getDerect();
			// The radius is cut to whole metres. For example, 35.8 becomes 35, which is the
			// precision figure shown in the location tap toast.
			Parameters.RADIUS=(int) location.getRadius();
			doReceiveLocation(location);
		}
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
				return;
			}
			doReceivePoi(poiLocation);
		}
	}
	
	public abstract void doReceivePoi(BDLocation poiLocation);
	
	public abstract void doReceiveLocation(BDLocation location);
	
	public abstract  void doHandleMessage(Message msg);
}
