/*
 * Shows one transit plan chosen on the plans list: title, content, distance, time and taxi fare,
 * plus a list of its steps. Everything comes from static Parameters fields set beforehand, chiefly
 * mNowPlan, PlanTitle, PlanContent and COST. Tapping a step or the map button stores a zoom point
 * and tip in Parameters and opens ShowTransitAct. Setup runs in one try block, so the first
 * exception ends setup early and is ignored, leaving the later views unset.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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

public class TransitPlanAct extends BaseLocationMap {
	private TextView mTvPlanContent = null;
	private TextView mTvPlanTitle = null;
	private ListView mLvPlan = null;
	private Button mBtnToMap = null;
	private TextView mTvCost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			findViewById(R.id.home_land).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent it = new Intent(getApplicationContext(),ActivityMain.class);
							// CLEAR_TOP with SINGLE_TOP goes back to a running ActivityMain and
							// finishes the activities above it, instead of stacking a new one.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(it);
						}
					});
			mTvPlanContent = (TextView) findViewById(R.id.content);
			mTvPlanTitle = (TextView) findViewById(R.id.title_plan);
			mLvPlan = (ListView) findViewById(R.id.list_plan);
			mTvCost = (TextView) findViewById(R.id.cost);
			mBtnToMap = (Button) findViewById(R.id.tomap);

			mLvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// The row position is looked up through the shared adapter, and both
						// values are stored before ShowTransitAct starts.
						Parameters.ZoomPoint = Parameters.mPlanAdapter
								.getClickedPoi(position);
						Parameters.ZoomPointTip = Parameters.mPlanAdapter
								.getClickedTip(position);
						// 跳转
						startActivity(new Intent(getApplicationContext(),
								ShowTransitAct.class));
					} catch (Exception e) {
						
					}

				}
			});

			// The adapter is kept in Parameters, and the item click handler reads it from there.
			Parameters.mPlanAdapter = new PlanAdapter(getApplicationContext(),
					Parameters.mNowPlan, mLvPlan);
			Log.v("test", "lines:"+Parameters.mPlanAdapter.getLinenum()+"routes:"+Parameters.mPlanAdapter.getRoutenum());
			mLvPlan.setAdapter(Parameters.mPlanAdapter);

			mTvPlanContent.setText(Parameters.PlanContent);
			// Shown as distance, a slash, then time, followed by the taxi fare from
			// Parameters.COST in yuan.
			mTvCost.setText(Parameters.getDistanceString(Parameters.mNowPlan
					.getDistance())
					+ "/"
					+ Parameters.getTimeString(Parameters.mNowPlan
							.getTime()) + ",打的费：" + Parameters.COST + "元");
			mTvPlanTitle.setText(Parameters.PlanTitle);
			mBtnToMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The map button zooms to the plan's start, labelled with the start place
						// name.
						Parameters.ZoomPoint = Parameters.mNowPlan.getStart();
						Parameters.ZoomPointTip = Parameters.STARTPLACE;
						startActivity(new Intent(getApplicationContext(),
								ShowTransitAct.class));
					} catch (Exception e) {
						
					}

				}
			});
		} catch (NullPointerException | ArrayIndexOutOfBoundsException e) {

		} catch (Exception e) {

		}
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
		// This layout gets no map added, unlike the route screen, which fits doIfShowMap setting
		// mIfShowMap to false.
		setContentView(R.layout.plan);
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
		mIfShowMap = false;
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}

}
