/*
 * Finds a bus line in two searches and lists its stops. onStart runs a POI search for
 * Parameters.onebusnum in Parameters.onebuscity. doPoiResult takes the first bus-line POI and
 * starts a bus line search with its uid. doBusDetailResult stores the route in
 * Parameters.onebuslineroute, fills the list through OnebuslineAdapter and shows the running
 * times, length and stop count. Tapping a row or the map button puts a point and tip into
 * Parameters.ZoomPoint and ZoomPointTip for ShowTransitAct. The other callbacks are left empty.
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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**************************************************************************************
		路线方案 
**************************************************************************************/
public class OneBusLineListAct extends BaseLocationMap 
{
	private OnebuslineAdapter mPlanAdapter = null;
	private TextView mTvPlanTitle = null;
	private TextView mTvPlanContent = null;
	private ListView mLvPlan = null;
	private Button mBtnToMap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		findViewById(R.id.home_land).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent it = new Intent(getApplicationContext(),ActivityMain.class);
				// CLEAR_TOP with SINGLE_TOP goes back to the ActivityMain already in the task and
				// removes the screens above it.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});
		
		
		// The flag starts false, so onResume scrolls to Parameters.selectionitem only if it is set
		// true after this point.
		Parameters.ifNeedSelecitionitem = false;
		mTvPlanTitle = (TextView)findViewById(R.id.title);
		mTvPlanContent = (TextView)findViewById(R.id.content);
		mLvPlan = (ListView)findViewById(R.id.list);
		mBtnToMap = (Button)findViewById(R.id.tomap);
		mLvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The row position is also the step index in the route, so row 0 zooms to the
				// first step's point.
				Parameters.ZoomPoint = mPlanAdapter.getClickedPoi(position);
				Parameters.ZoomPointTip = mPlanAdapter.getClickedTip(position);
				startActivity(new Intent(getApplicationContext(),ShowTransitAct.class));
			}
		});
		
		mTvPlanTitle.setText(Parameters.onebusnum);
		
		mBtnToMap.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Until this screen's bus line has arrived there is no route of its own to show.
				if (mPlanAdapter == null)
				{
					return;
				}
				// This uses the route's start point and the first step's text, so the route must
				// have at least one step.
				Parameters.ZoomPoint = Parameters.onebuslineroute.getStart();
				Parameters.ZoomPointTip = Parameters.onebuslineroute.getStep(0).getContent();
				startActivity(new Intent(getApplicationContext(),ShowTransitAct.class));
			}
		});
	}
	
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// The search runs on every onStart, including a return from ShowTransitAct. Each result
		// builds a new adapter from fresh data.
		mSearch.poiSearchInCity(Parameters.onebuscity, Parameters.onebusnum);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(Parameters.ifNeedSelecitionitem)
		{
			mLvPlan.setSelection(Parameters.selectionitem);
		}
	}
	
	
	@Override
	public void onDoSelect(GeoPoint gp) 
	{}
	
	@Override
	public void setMyContentView() 
	{
		setContentView(R.layout.onebuslinelist);
	}
	
	@Override
	public void doDrivingRouteResult(MKDrivingRouteResult res, int error)
	{}
	
	@Override
	public void doTransitRouteResult(MKTransitRouteResult res, int error)
	{}

	@Override
	public void doWalkingRouteResult(MKWalkingRouteResult res, int error) 
	{}

	@Override
	public void doPoiResult(MKPoiResult res, int type, int error) 
	{
		//错误检查
		if(error != 0 || res == null)
		{
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		
		// An error or null result has already returned above, so res is safe to read here.
		int totalPoiNum = res.getCurrentNumPois();
		if(totalPoiNum == 0)
		{
			Toast.makeText(getThis(), "抱歉，未找到该信息", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The first POI of type 2 (a bus line) is searched, so stops or places before it are passed
		// over. Without one, no bus line search is made.
		int index = 0;
		// The loop stops at the last index so getPoi stays in range. With types 0, 2, 0 it stops
		// at index 1. With types 0, 0, 0 it stops at 2, and the check below rejects that entry.
		while(index < totalPoiNum - 1 && res.getPoi(index).ePoiType != 2)
		{
			index++;
		}
		if(res.getPoi(index).ePoiType != 2)
		{
			Toast.makeText(getThis(), "抱歉，未找到该公交信息", Toast.LENGTH_LONG).show();
			return;
		}
		else
		{
			MKPoiInfo curPoi = res.getPoi(index);
			if (null == curPoi)
			{
				Toast.makeText(getThis(), "抱歉，未找到该公交信息", Toast.LENGTH_LONG).show();
				return;
			}
			//bus id
			mSearch.busLineSearch(Parameters.onebuscity, curPoi.uid);
		}
	}
	
	
	
	
	
	@Override
	public void doBusDetailResult(MKBusLineResult result,int iError)
	{
		if (iError != 0 || result == null)
		{
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// The route is stored in Parameters because the map button reads it from there rather than
		// from this callback.
		Parameters.onebuslineroute = result.getBusRoute();
		
		
		// After this line mPlanAdapter is non-null, which turns on the map button.
		mPlanAdapter = new OnebuslineAdapter(getApplicationContext(),Parameters.onebuslineroute,mLvPlan);
		mLvPlan.setAdapter(mPlanAdapter);
		// length is an int, so each += truncates the distance it adds.
		int length = 0;
		// Only the first point list of the route is measured.
		ArrayList<GeoPoint> points = Parameters.onebuslineroute.getArrayPoints().get(0);
		// A list of n points gives n-1 segments, so a list with one point leaves length at 0.
		for(int i=0;i<points.size() - 1;i++)
		{
			length += DistanceUtil.getDistance(points.get(i), points.get(i+1));
		}
		// Integer division drops the fraction of a kilometre, so 12,750 metres shows as 12.
		mTvPlanContent.setText(result.getStartTime() + "-" + result.getEndTime() 
				+ " " + (length / 1000) + "公里,共" + Parameters.onebuslineroute.getNumSteps() +"站");
	}
	
	
	
	
	@Override
	public void doSuggestionResult(MKSuggestionResult res, int arg1)
	{}

	@Override
	public void doHandleMessage(Message msg) 
	{}

	@Override
	public void doReceiveLocation(BDLocation location) 
	{}

	@Override
	public void doReceivePoi(BDLocation poiLocation) 
	{}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) 
	{}

	@Override
	public Activity getThis()
	{
		return this;
	}

	@Override
	public void onSelectPop(GeoPoint gp) 
	{}

	@Override
	public void doIfShowMap(){mIfShowMap = false;}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult result, int type, int error) 
	{}

}
