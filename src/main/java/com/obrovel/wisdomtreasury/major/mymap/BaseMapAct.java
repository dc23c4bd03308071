/*
 * Base activity for map screens. onCreate makes sure the process-wide BMapManager exists, builds a
 * MapView with its controller settings, and sets up an MKSearch whose listener hands most kinds of
 * search result to an abstract do* hook that subclasses implement. Address lookups are handled
 * here and store the address and city in Parameters, which the fare screen later reads.
 * setMyContentView runs last, after mMapView and mSearch exist, so a subclass can put the map in
 * its layout and start searches there. Lifecycle callbacks pass to the MapView before calling
 * super.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

public abstract class BaseMapAct extends Activity {
	protected MKMapViewListener mMapListener = null;// 地图消息监听
	protected MapView mMapView = null;// 地图View
	protected MapController mMapController;
	protected MKSearch mSearch = null;// 搜索模块，也可去掉地图模块独立使用
	protected DemoApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DemoApplication) this.getApplication();
		// mBMapManager is a static field, so only the first map activity in the process creates
		// and initializes it; later ones reuse that instance, and the map view and search module
		// below both depend on it being set.
		if (DemoApplication.mBMapManager == null) {
			DemoApplication.mBMapManager = new BMapManager(this);
			/*
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			DemoApplication.mBMapManager
					.init("YOUR_BAIDU_MAP_KEY",
							new DemoApplication.MyGeneralListener());
		}
		// getThis() is called here, inside onCreate, so a subclass's version must not rely on
		// anything it sets up only after super.onCreate returns.
		mMapView = new MapView(getThis());
		initMapView();

		// 与MapView所关联的MapController
		mMapController = mMapView.getController();
		// Besides click handling and zoom level 12, these calls switch on live traffic, satellite
		// imagery and double-click zoom.
		mMapController.enableClick(true);
		// 设置地图显示级别
		mMapController.setZoom(12);
		// 显示实时交通图
		mMapView.setTraffic(true);
		// 显示卫星图
		mMapView.setSatellite(true);
		// 设置是否启用双击放大
		mMapView.setDoubleClickZooming(true);

		// 此处可注册触屏监听
		mMapView.setOnTouchListener(null);

		// 设置地图view的事件监听
		mMapListener = new MKMapViewListener() {
			// 地图移动结束时触发
			@Override
			public void onMapMoveFinish() {

			}

			// 点击地图兴趣点的回调
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {

			}

			// 地图截图回调函数
			@Override
			public void onGetCurrentMap(Bitmap b) {

			}

			// 地图动画结束
			@Override
			public void onMapAnimationFinish() {
			}

			// 地图载入完成回调函数
			@Override
			public void onMapLoadFinish() {

			}

		};
		// The listener is registered against the same static BMapManager, read through the
		// application instance; its callbacks all do nothing.
		mMapView.regMapViewListener(DemoApplication.getInstance().mBMapManager,
				mMapListener);
		// Driving, transit, walking, POI, bus-detail and suggestion results are passed on
		// unchanged to the matching abstract hook, so the subclass decides how to show them; only
		// POI-detail, address and share-URL results are handled here.
		mSearch = new MKSearch();
		// 接口调用的的顺序：init 初始化
		mSearch.init(DemoApplication.mBMapManager, new MKSearchListener() {
			// poi详情搜索结果，失败时提示
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				// A nonzero error means the lookup failed; the type argument is not used, and
				// nothing happens on success.
				if (error != 0) {
					Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
				}
			}

			/**
			 * 在此处理地图行车路线图查询结果，获取行车路线图
			 * 
			 * @param res
			 *            检索结果
			 * @param error
			 *            错误号
			 */
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				doDrivingRouteResult(res, error);
			}

			/**
			 * 在此处理地图换乘路线图查询结果，获取换乘路线图
			 * 
			 * @param res
			 *            检索结果
			 * @param error
			 *            错误号
			 */
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				doTransitRouteResult(res, error);
			}

			// 步行路线查询结果回调函数
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				doWalkingRouteResult(res, error);
			}

			/**
			 * 地址查询结果，保存当前地址和城市
			 */
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A failed lookup leaves the last place and city as they were.
				if (error != 0 || res == null) {
					return;
				}
				Parameters.MYPLACE = res.strAddr;
				// MYCITY feeds the fare screen, which sends it to the server and compares it with
				// a city name.
				Parameters.MYCITY = res.addressComponents.city;

			}

			/**
			 * 根据关键词搜索兴趣点时的回调函数
			 * 
			 * @param res
			 *            查询结果
			 * @param type
			 *            结果查询类别
			 * @param error
			 *            是否查询成功
			 */
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				doPoiResult(res, type, error);
			}

			// Share-URL results are ignored.
			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				doBusDetailResult(result, iError);
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				doSuggestionResult(res, error);
			}
		});

		setMyContentView();

	}

	/* 初始化地图 */
	private void initMapView() {
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(12);
		mMapView.setBuiltInZoomControls(true);
		// 设置是否启用双击放大
		mMapView.setDoubleClickZooming(true);
	}

	@Override
	protected void onDestroy() {/* 退出时，要销毁地图 */
		// The map view is destroyed before the activity itself goes down.
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed along with the activity, so its own work stops and
		// restarts in step with the screen.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The map view saves and restores its own state in the same bundle the activity uses.
		mMapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mMapView.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* 模版方法，由子类实现 */
	public abstract void doDrivingRouteResult(MKDrivingRouteResult res,
			int error);

	/* 模版方法，由子类实现 */
	public abstract void doWalkingRouteResult(MKWalkingRouteResult res,
			int error);

	/* 模版方法，由子类实现 */
	public abstract void doPoiResult(MKPoiResult res, int type, int error);

	public abstract void setMyContentView();

	public abstract void doTransitRouteResult(MKTransitRouteResult res,
			int error);

	/**
	 * Supplies the Context used to create the MapView and to show toasts.
	 */
	public abstract Activity getThis();

	public abstract void doSuggestionResult(MKSuggestionResult res, int error);

	public abstract void doBusDetailResult(MKBusLineResult result, int iError);
}
