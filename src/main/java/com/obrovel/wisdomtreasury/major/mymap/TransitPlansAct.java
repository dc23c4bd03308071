/*
 * Lists every transit plan held in Parameters.mPlans under a start→end header. Tapping a row
 * stores that plan as Parameters.mNowPlan together with its content and a numbered title, then
 * opens TransitPlanAct, which reads those fields to show the plan. The home button goes back to
 * ActivityMain and finishes the screens above it.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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

public class TransitPlansAct extends BaseLocationMap {
	private TextView mTvPlanContent = null;
	private ListView mLvPlans = null;
	private PlansAdapter mPlansAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CLEAR_TOP with SINGLE_TOP reuses a running ActivityMain instead of starting another.
		findViewById(R.id.home_land).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						ActivityMain.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});
		mTvPlanContent = (TextView) findViewById(R.id.content);
		mLvPlans = (ListView) findViewById(R.id.list_plans);

		mLvPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mPlans directly, which works because the adapter is built
				// from the same array in the same order.
				Parameters.mNowPlan = Parameters.mPlans[position];
				Parameters.PlanContent = Parameters.mNowPlan.getContent();
				// Titles count from 1, so the row at position 0 becomes 方案1.
				Parameters.PlanTitle = "方案" + (position + 1);
				// 跳转
				startActivity(new Intent(getThis(), TransitPlanAct.class));
			}
		});

		// The adapter gets the array itself, so it reflects mPlans as it stands when this screen
		// is created.
		mPlansAdapter = new PlansAdapter(getApplicationContext(),
				Parameters.mPlans, mLvPlans);
		mLvPlans.setAdapter(mPlansAdapter);

		// The header uses the place names that the start-and-end screen last saved.
		mTvPlanContent.setText(Parameters.STARTPLACE + "→"
				+ Parameters.ENDPLACE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDoSelect(GeoPoint gp) {
	}

	@Override
	public void setMyContentView() {
		setContentView(R.layout.plans);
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
	public void doBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void doSuggestionResult(MKSuggestionResult res, int arg1) {
	}

	@Override
	public void doHandleMessage(Message msg) {
	}

	@Override
	public void doReceiveLocation(BDLocation location) {
	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {
	}

	@Override
	public Activity getThis() {
		return this;
	}

	@Override
	public void onSelectPop(GeoPoint gp) {
	}

	@Override
	public void doIfShowMap() {
		mIfShowMap = true;
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}

}
