/*
 * Shows the route plan stored in Parameters.mNowRoutePlan as a header with start → end, distance,
 * time and taxi fare, plus a list of its steps built by DriveAdapter. Tapping a step or the map
 * button writes a point and a tip into the static Parameters.ZoomPoint and ZoomPointTip fields,
 * then opens ShowTransitAct to show them. onCreate clears Parameters.ifNeedSelecitionitem.
 * onResume scrolls the list to Parameters.selectionitem only when that flag has been set again
 * since.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.R;

/**
 * 显示当前规划路线的概要和详细路径，可跳转到地图查看
 *
 */
public class DrivePlanAct extends BaseLocationMap {

	/**
	 * Built in onCreate from the shared route plan; the item click handler asks it for the point
	 * and tip at the tapped row.
	 */
	private DriveAdapter mPlanAdapter=null;
	private TextView mTvPlanContent=null;
	private TextView mTvPlanTitle=null;
	private TextView mTvCost=null;
	private ListView mLvPlan=null;
	private Button mBtnToMap=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// CLEAR_TOP with SINGLE_TOP goes back to an existing ActivityMain, finishing the screens
		// above it, instead of stacking a new copy.
		findViewById(R.id.home_land).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(getApplicationContext(),ActivityMain.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});
		
		// Cleared on each creation so that onResume does not jump to a row picked for an earlier
		// plan.
		Parameters.ifNeedSelecitionitem=false;
		
		mTvPlanContent=(TextView) findViewById(R.id.content);
		mTvPlanTitle=(TextView) findViewById(R.id.title_plan);
		
		mLvPlan=(ListView) findViewById(R.id.list_plan);
		mTvCost=(TextView) findViewById(R.id.cost);
		
		mBtnToMap=(Button) findViewById(R.id.tomap);
		
		//跳转到相应位置
		mLvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Both static fields must be written before startActivity, because ShowTransitAct
				// reads them when it starts; the position indexes the same rows the adapter shows.
				Parameters.ZoomPoint=mPlanAdapter.getClickedPoi(position);
				
				Parameters.ZoomPointTip=mPlanAdapter.getClickedTip(position);
				
				startActivity(new Intent(getApplicationContext(),ShowTransitAct.class));
			}
		});
		
		// Parameters.mNowRoutePlan must already hold a plan; the header lines below also call it
		// directly.
		mPlanAdapter=new DriveAdapter(getApplicationContext(), Parameters.mNowRoutePlan, mLvPlan);
		mLvPlan.setAdapter(mPlanAdapter);
		
		mTvPlanContent.setText(Parameters.STARTPLACE+"→"+Parameters.ENDPLACE);
		
		mTvCost.setText(Parameters.getDistanceString(Parameters.mNowRoutePlan.getDistance())+"/"+
				Parameters.getTimeString(Parameters.mNowRoutePlan.getTime())+",打的费："
				+Parameters.COST+"元");
		// Only drive and walk change the title; any other value keeps the layout's own text.
		if(Parameters.WHICH_ONE_SELECTED==Parameters.DRIVE_SELECTED)
		{
			mTvPlanTitle.setText("自驾方案");
		}
		else if(Parameters.WHICH_ONE_SELECTED==Parameters.WALK_SELECTED)
		{
			mTvPlanTitle.setText("步行方案");
		}
		mBtnToMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Always focuses on the start of route 0, with the text of its first step as the
				// tip, so the plan needs at least one route with one step.
				Parameters.ZoomPoint=Parameters.mNowRoutePlan.getRoute(0).getStart();
				
				Parameters.ZoomPointTip=Parameters.mNowRoutePlan.getRoute(0).getStep(0).getContent();
				
				startActivity(new Intent(getApplicationContext(),ShowTransitAct.class));
			}
		});
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}
	
	 @Override
    protected void onResume() {
		super.onResume();
		// selectionitem is applied only while the flag is set.
		if(Parameters.ifNeedSelecitionitem)
		 {
			 // onResume runs after onCreate and again on every return to this screen, so a flag
			 // set elsewhere in the meantime scrolls the list on return.
			 mLvPlan.setSelection(Parameters.selectionitem);
		 }
	}

	/**
	 * This callback and the other empty ones below only satisfy the base class; this screen starts
	 * no location or search request of its own.
	 */
	@Override
	public void doReceiveLocation(BDLocation location) {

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
	public void doPoiResult(MKPoiResult res, int type, int error) {

	}

	@Override
	public void onDoSelect(GeoPoint gp) {

	}

	@Override
	public void doBusDetailResult(MKBusLineResult result, int iError) {
		
	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {
		
	}

	@Override
	public void setMyContentView() {
		setContentView(R.layout.plan);
	}


	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {
		
	}

	@Override
	public Activity getThis() {
		return DrivePlanAct.this;
	}


	@Override
	public void doSuggestionResult(MKSuggestionResult res, int error) {
		
	}

	@Override
	public void onSelectPop(GeoPoint gp) {
		
	}

	@Override
	public void doHandleMessage(Message msg) {
		
	}

	@Override
	public void doIfShowMap() {
		// Clears the inherited mIfShowMap flag for this screen.
		mIfShowMap=false;
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult result, int type,
			int error) {
		
	}	
}
