/*
 * A two-pane province and city picker. The left list shows Parameters.parents and the right list
 * shows the cities of the selected province from Parameters.allchild. City data is loaded through
 * an offline map manager only while the province list is still empty. Choosing a city either
 * returns the province and city to the caller in a result intent, or writes the city's ID and name
 * into Parameters and sets if_getcity before finishing. Selection state lives in static Parameters
 * fields, so it survives between launches.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.login.ActivityEditPersonalInformation;

public class SelectCityAct extends BaseMapAct {

	/**本类静态实例*/
	public static SelectCityAct ma = null;
	
	private static String TAG = "SelectCityAct";
	
	/**左侧列表ListView*/
	private ListView mLvParent = null;
	/**右侧列表ListView*/
	private ListView mLvChild = null;
	/**左侧列表数据适配器*/
	private ParentAdapter mParentAdapter;
	/**右侧列表数据适配器*/
	private ChildAdapter mChildAdapter;
	/**静态离线地图管理类对象*/
	private static MKOfflineMap mOffline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The static instance is set before doGetCities, which passes it to
		// Parameters.getAllCities.
		ma = this;
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish(); 
			}
		});  
		
		// The offline manager must be initialised before doGetCities, because getAllCities reads
		// cities through it.
		this.mOffline = new MKOfflineMap();
		this.mOffline.init(mMapController, new MKOfflineMapListener() {
		    @Override
		    public void onGetOfflineMapState(int type, int state) {
		    }
		});
		
		// This has to run before the adapters are built, since they read Parameters.parents and
		// Parameters.allchild.
		doGetCities();
		
		mLvParent=(ListView) findViewById(R.id.parent);
		mLvChild=(ListView) findViewById(R.id.child);
		
		mParentAdapter=new ParentAdapter(this.getApplicationContext(),Parameters.parents,mLvParent);
		
		mLvParent.setAdapter(mParentAdapter);
		// The right list starts with the cities of the stored selecteditem, so the last chosen
		// province is shown again.
		mChildAdapter=new ChildAdapter(this.getApplicationContext(),Parameters.allchild.get(Parameters.selecteditem),mLvChild);
		
		mLvChild.setAdapter(mChildAdapter);
		
		mLvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// This updates the shared selection and province name, gives the child adapter the
				// new city list and re-attaches it, then moves the highlight on the left list.
				Parameters.selecteditem=index;
				Parameters.PROVINCE_NAME = Parameters.parents.get(index); 
				mChildAdapter.setChild(Parameters.allchild.get(index));
				mLvChild.setAdapter(mChildAdapter);
				mParentAdapter.setSelectItem(index);
				mParentAdapter.notifyDataSetChanged();
			}
		});
		// Highlights the stored province on first display.
		mParentAdapter.setSelectItem(Parameters.selecteditem);
		
		mLvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Only the extra value "suozaidi" selects the result-intent path; a missing or
				// empty extra falls through to the other branch.
				if( (getIntent().getStringExtra("from") != null) && (!getIntent().getStringExtra("from").equals("")) && (getIntent().getStringExtra("from").equals("suozaidi"))){
					Intent it = new Intent(getApplicationContext(),ActivityEditPersonalInformation.class);
					// The province and city are read from the same selecteditem index that the
					// right list is showing.
					it.putExtra("province", Parameters.parents.get(Parameters.selecteditem));
					it.putExtra("city", Parameters.allchild.get(Parameters.selecteditem).get(position));
					Log.v("test","province="+Parameters.parents.get(Parameters.selecteditem)+" city="+Parameters.allchild.get(Parameters.selecteditem).get(position));
					setResult(RESULT_OK,it);
					finish();
				}else{
					// In offline-city mode each city can be picked only once. allchild_ifSelected
					// holds a flag per city, indexed like allchild, and a repeat pick shows a
					// toast and keeps the screen open.
					if(Parameters.ifOfflineCity){
						if(Parameters.allchild_ifSelected.get(Parameters.selecteditem).get(position)){
							Toast.makeText(getApplicationContext(), "已添加下载", Toast.LENGTH_LONG).show();
							return;
						}
						Parameters.allchild_ifSelected.get(Parameters.selecteditem).set(position, true);
					}
					// allchildId is read with the same two indices as allchild, so the ID and the
					// name refer to the same city.
					Parameters.CITY_ID = Parameters.allchildId.get(Parameters.selecteditem).get(position);
					Parameters.CITY_NAME=Parameters.allchild.get(Parameters.selecteditem).get(position);
					Parameters.if_getcity = true;
					finish();
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		Log.v("test", "selectcity destroy");
		// The offline map manager made in onCreate is released with this screen.
		mOffline.destroy();
		super.onDestroy();
	}

	/**
	 * Route, POI, bus and suggestion callbacks do nothing on this screen.
	 */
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
	public void doPoiResult(MKPoiResult res, int type, int error) {
		
	}

	@Override
	public void doBusDetailResult(MKBusLineResult result, int iError) {
		
	}

	@Override
	public void doSuggestionResult(MKSuggestionResult res, int arg1) {
		
	}

	@Override
	public void setMyContentView() {
		// This layout must contain the back, parent and child views that onCreate looks up by ID.
		setContentView(R.layout.city_choose);
	}

	@Override
	public Activity getThis() {
		return this;
	}
	
	/**
	 * Cities are fetched only while the province list is empty, so later launches reuse the data
	 * already loaded into Parameters.
	 */
	public void doGetCities(){
		if(Parameters.parents.size()==0){
			Log.v(TAG, "size==0");
			Parameters.getAllCities(mOffline,ma);
		}
	}
	
}
