/*
 * Adds a Baidu MapView to the location base, with a scale bar, a compass-driven location marker,
 * tap handling and search callbacks. onCreate runs before super.onCreate so that the map and the
 * doIfShowMap flag exist when setMyContentView runs. The overlay is then bound to the locData that
 * super created. onStart configures the map, the touch handling and MKSearch, then calls
 * super.onStart to begin locating. Search results, taps and POI clicks are passed to abstract
 * hooks. Address lookups are stored in Parameters and shown by the overlay's tap toast.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

/**
 * 处理定位功能的基础模块，并整合了显示地图的基础定位功能
 */
public abstract class BaseLocationMap extends BaseLocation{
	/**
	 * Entries are paired by index with the labels in mStringContent. The index is 19 minus the
	 * rounded zoom level, so zoom 19 gives 20 m and zoom 3 gives 2000 km.
	 */
	private static final int[] mIntDistances={20,50,100,200,500,1000,2000,5000,10000,20000,25000,50000,100000,200000,500000,1000000,2000000};
	private static final String[] mStringContent={"20米","50米","100米","200米","500米","1公里","2公里","5公里","10公里","20公里","25公里","50公里","100公里","200公里","500公里","1000公里","2000公里"};	
	private ImageView mIvImage;
	private TextView mTvContent;
	protected MKMapViewListener mMapListener = null;
    protected MyLocationOverlay myLocationOverlay = null;
    protected Boolean mIfTimeNew = false;
	protected Boolean mIfFirstTime = true;
	protected Boolean mIfSearched=false;
	protected MapView mMapView = null;
	protected MKSearch mSearch = null;
	protected LayoutInflater inflater = null;
	/**
	 * The ACTION_DOWN position, compared with the ACTION_UP position to tell a tap from a drag.
	 */
	private int mIntStartX=0,mIntEndX=0,mIntStartY=0,mIntEndY=0;
	protected MapController mMapController=null;
	private GeoPoint mNowPoint=null;
	protected Boolean mIfShowMap=false;
	protected DemoApplication app;
	private static Sensor mSensor;
	private static SensorManager mSensorManager;
	/**
	 * Counts sensor callbacks so that the marker is redrawn only on every tenth one.
	 */
	private int mIncrement=0;
	private SensorEventListener mListener=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (DemoApplication)this.getApplication();
		// The manager is a static on DemoApplication, so only the first map screen creates and
		// initialises it, and later screens reuse it.
		if (DemoApplication.mBMapManager == null) {
			DemoApplication.mBMapManager = new BMapManager(this);
			DemoApplication.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new DemoApplication.MyGeneralListener());
		}
		inflater=LayoutInflater.from(getThis());
		mMapView = new MapView(getThis());
		// doIfShowMap must set mIfShowMap here, because the overlay check below reads it.
		doIfShowMap();
		// super.onCreate calls setMyContentView and creates locData. The MapView therefore has to
		// exist before this call so the subclass can place it, and the overlay has to come after
		// it so setData gets a non-null locData.
		super.onCreate(savedInstanceState);
		try{
		if (mIfShowMap){
			myLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		}
		}catch(Exception e){
			Log.v("test", e.toString());
			e.printStackTrace();
		}
		mSensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Registered in onResume and unregistered in onPause, so heading updates arrive only while
		// the screen is in front.
		mSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mListener=new SensorEventListener() {
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				// 每10次传感器回调旋转一次定位图标
				mIncrement++;
				if(mIncrement==10){
					// For the orientation sensor, values[0] is the heading in degrees. Facing 90°
					// with an unrotated map turns the marker by -90°.
					setMarkRotate(-event.values[0]);
					mIncrement=0;
				}
			}
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		
	}
	@Override
	protected void onStart() {
			// The controller must be fetched before initMapView, which uses it.
			mMapController = mMapView.getController();
			mMapView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						mIntEndX=(int) event.getX();
						mIntEndY=(int) event.getY();
						// Down at (100,200) and up at (102,201) differ by 2 and 1, so this counts
						// as a tap. Up at (110,200) counts as a drag and is ignored.
						if(Math.abs(mIntStartX-mIntEndX)<3&&Math.abs(mIntStartY-mIntEndY)<3){
							mNowPoint=mMapView.getProjection().fromPixels(mIntEndX, mIntEndY);
							// A tap inside the rectangle stored in Parameters.SAVERECT goes to
							// onSelectPop. Any other tap goes to onDoSelect with the map point
							// under the finger.
							if(Parameters.SAVERECT!=null&&Parameters.SAVERECT.contains(mIntEndX, mIntEndY)){
								onSelectPop(mNowPoint);
								Log.v("test","选中");
							}else{
								onDoSelect(mNowPoint);
								Log.v("test","没选中");
							}
						}
					}else if(event.getAction()==MotionEvent.ACTION_DOWN){
						mIntStartX=(int)event.getX();
						mIntStartY=(int)event.getY();
					}
					// Returning false lets the MapView handle the same events, so panning and
					// zooming still work.
					return false;
				}
			});
			initMapView();
			mMapListener = new MKMapViewListener() {

				public void onMapMoveFinish() {
					// At zoom 13 the index is 6, giving 2000 m and the label 2公里. The pixel length
					// of 2000 m at the equator is divided by the cosine of the center latitude; at
					// 60°N the cosine is 0.5, so the bar is twice as wide.
					mIvImage.getLayoutParams().width = (int) (mMapView.getProjection().metersToEquatorPixels(mIntDistances[19-Math.round(mMapView.getZoomLevel())]) / Math.cos(Math.toRadians(mMapView.getMapCenter().getLatitudeE6() / 1E6)));
					mTvContent.setText(mStringContent[19-Math.round(mMapView.getZoomLevel())]);
				}
				@Override
				public void onClickMapPoi(MapPoi mapPoiInfo) {
					doClickMapPoi(mapPoiInfo);
				}
				@Override
				public void onGetCurrentMap(Bitmap b) {
				}
				@Override
				public void onMapAnimationFinish() {
					// Same scale-bar update as after a drag, for animated moves and zooms.
					mIvImage.getLayoutParams().width = (int) (mMapView.getProjection().metersToEquatorPixels(mIntDistances[19-Math.round(mMapView.getZoomLevel())]) / Math.cos(Math.toRadians(mMapView.getMapCenter().getLatitudeE6() / 1E6)));
					mTvContent.setText(mStringContent[19-Math.round(mMapView.getZoomLevel())]);
				}
				
				@Override
				public void onMapLoadFinish() {
				}
			};
			mMapView.regMapViewListener(DemoApplication.getInstance().mBMapManager, mMapListener);
			mSearch = new MKSearch();
			mSearch.init(DemoApplication.mBMapManager, new MKSearchListener() {
				public void onGetWalkingRouteResult(MKWalkingRouteResult res,
						int error) {
					doWalkingRouteResult(res,error);
				}
				public void onGetTransitRouteResult(
						MKTransitRouteResult res, int error) {
					doTransitRouteResult(res, error);
				}
				public void onGetDrivingRouteResult(
						MKDrivingRouteResult res, int error) {
					doDrivingRouteResult(res,error);
				}
				public void onGetAddrResult(MKAddrInfo res, int error) {
					// A failed lookup leaves the last place and city as they were.
					if (error != 0 || res == null) {
						return;
					}
					// The stored address and city are what the location overlay's tap toast shows.
					Parameters.MYPLACE=res.strAddr;
					Parameters.MYCITY=res.addressComponents.city;
					
				}
				@Override
				public void onGetBusDetailResult(MKBusLineResult result, int iError) {
					doBusDetailResult(result, iError);	
				}
				@Override
				public void onGetPoiDetailSearchResult(int type, int error) {
					// Only failures get a message here; successful POI detail results are not
					// forwarded to any hook.
					if (error != 0) {
						Toast.makeText(getThis(), "抱歉，未找到结果",Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onGetPoiResult(MKPoiResult res, int type,
						int error) {
					doPoiResult(res,type,error);
				}
				public void onGetSuggestionResult(MKSuggestionResult res,
						int arg1) {
					doSuggestionResult(res,arg1);
					
				}
				@Override
				public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
						int arg2) {
					doGetShareUrlResult(arg0, arg1, arg2);
				}
			});
		// Called last, so the map and search objects are ready before locating starts and fixes
		// arrive.
		super.onStart();
	}

	private void initMapView() {
		mMapController.enableClick(true);
		// The scale label keeps its initial 20米 text until the first move or animation event
		// recalculates it for this zoom.
		mMapController.setZoom(13);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDoubleClickZooming(true);
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before super.onDestroy, which stops the location client. The field
		// is set to null so the check skips it if called again.
		if (mMapView != null) {
			mMapView.destroy();
			mMapView = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		// The sensor listener is removed here and re-registered in onResume, so no marker
		// rotations happen while paused.
		mSensorManager.unregisterListener(mListener, mSensor);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// A hidden map screen stops locating; onStart starts it again.
		mLocClient.stop();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		mSensorManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map's state is saved into the same Bundle as the activity's and restored from it in
		// onRestoreInstanceState.
		mMapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * Decodes the panel drawable on each call and rotates it by the heading plus the current map
	 * rotation. It is then set as the overlay marker, and refresh redraws the map. Nothing happens
	 * when no overlay was created.
	 */
	private void setMarkRotate(Float i){
		if(myLocationOverlay!=null){
			Log.v("test", "i+mMapView.getMapRotation()="+i+mMapView.getMapRotation());
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.panel);
		    Matrix m = new Matrix();
		    m.postRotate(i+mMapView.getMapRotation());
		    Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);
		    myLocationOverlay.setMarker(new BitmapDrawable(b));
		    mMapView.refresh();
		}
	}

    public abstract void doIfShowMap();
    
    public abstract void doBusDetailResult(MKBusLineResult result, int iError);
    
    public abstract void doPoiResult(MKPoiResult res, int type, int error);
    
    public abstract void doSuggestionResult(MKSuggestionResult res,int arg1);
    
    public abstract void doTransitRouteResult(MKTransitRouteResult res,int error);
    
    public abstract void doWalkingRouteResult(MKWalkingRouteResult res,int error);
    
    public abstract void doDrivingRouteResult(MKDrivingRouteResult res,int error);
    
    public abstract void onSelectPop(GeoPoint point);
    
    public abstract void  doGetShareUrlResult(MKShareUrlResult arg0, int arg1,int arg2);
    
    public abstract void onDoSelect(GeoPoint point);
    
    public abstract void doClickMapPoi(MapPoi mapPoiInfo);
    /**
	 * 定位图层
	 */
	public class locationOverlay extends MyLocationOverlay {

		
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			
			Toast.makeText(
					getApplicationContext(),
					"您的位置是：" + Parameters.MYPLACE+"(精度为："+Parameters.RADIUS+"米)",
					Toast.LENGTH_LONG).show();
			return true;
		}
	}
	/**
	 * Wraps the map in a RelativeLayout that fills parent, then pins the scale bar image at the
	 * bottom left (margins 20 and 60) with its label 20 pixels above it. The map listeners write
	 * to mIvImage and mTvContent, which only this method creates, so a subclass that shows the map
	 * must call it before move or animation events arrive.
	 */
	public void addMap(ViewGroup parent,MapView map){
		RelativeLayout rl=new RelativeLayout(getApplicationContext());
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parent.addView(rl, lp);
		rl.addView(map,lp);
		mIvImage=new ImageView(getApplicationContext());
		mIvImage.setBackgroundResource(R.drawable.blc);
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp1.leftMargin=20;
		lp1.bottomMargin=60;
		rl.addView(mIvImage,lp1);
		mTvContent=new TextView(getApplicationContext());
		mTvContent.setText("20米");
		mTvContent.setTextColor(Color.BLUE);
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp2.leftMargin=20;
		lp2.bottomMargin=80;
		rl.addView(mTvContent,lp2);
	}
}
