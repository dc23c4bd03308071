package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Application;
import android.widget.Toast;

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
		mInstance = this;
	}

	public static DemoApplication getInstance() {
		return mInstance;
	}

	/**
	 * 地图引擎的网络和授权事件，出错时提示
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(mInstance, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mInstance, "地图授权失败，错误码：" + iError, Toast.LENGTH_LONG).show();
		}
	}
}
