/*
 * Keeps a static reference to the running Application and a process-wide BMapManager slot that the
 * map screens share.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用程序类，持有唯一的地图引擎BMapManager（由第一个地图界面创建）
 */
public class DemoApplication extends Application {

	private static DemoApplication mInstance = null;
	public static BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until the system has called this onCreate.
		mInstance = this;
	}

	public static DemoApplication getInstance() {
		return mInstance;
	}

	/**
	 * 地图引擎的事件监听
	 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
