/*
 * Runs a route-search screen on top of BaseLocationMap, where the user sets a start and an end and
 * then asks for a driving, transit or walking route, or opens the bus-line screen. Typing in
 * either field sends a keyword suggestion search, and a tapped suggestion writes its city and key
 * back into the field that changed last. A popup under each label can pick a point on the map,
 * swap start and end, or insert the current place. The search buttons copy the fields into the
 * shared Parameters nodes through saveStartEnd before searching. Result callbacks store plans in
 * static Parameters fields and open a plan screen.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * 路线检索：输入起点和终点，进行驾车、公交、步行及公交线路搜索
 */
public class StartAndEndAct  extends BaseLocationMap{
	/**
	 * Log tag used by doBusDetailResult and onActivityResult.
	 */
	private String 								TAG = "StartAndEndAct";
	
	//自定义layout
	protected EditText                          mEditSt = null;
	protected EditText 	                        mEditEn = null;	
	private TextView                            mTvSt = null;
	private TextView                            mTvEn = null;	
	private Button 	                            mBtnSearchDrive = null;	 //驾车搜索
	private Button 	                            mBtnSearchBus = null; //公交车搜索
	private Button 	                            mBtnSearchWalk = null;	//步行搜索
	private Button 	                            mBtnSearchBusline = null;//公交线路
    //搜索关键字建议结果
    private static ArrayList<String> 			mStrSuggestions = new ArrayList<String>();
    private static ArrayList<String> 			mStrSuggestionscity = new ArrayList<String>();
    private static ArrayList<String> 			mStrSuggestionskey = new ArrayList<String>();
	/**
	 * 0 means the start field and 1 means the end field. It is written by whichever TextWatcher
	 * fired last and is read only when a suggestion is clicked.
	 */
	private static int 							mWhichSuggestion= 0;
	private ListView 							mSuggestionList=null;
	/**
	 * One popup is shared by both labels. Parameters.IFGETSTART records which label opened it, and
	 * that decides which field its actions fill.
	 */
	private PopupWindow                         mPw=null;
	
	private TextView                            mTvSelectonmap=null;
	private View                            	mViewSelectonmap=null;
	
	private TextView                            mTvExchange=null;
	
	private TextView                            mTvSelectMyPosition=null;
	/**
	 * Set only by doBusDetailResult, so it holds the newest bus-line overlay, which onBackPressed
	 * removes.
	 */
	private RouteOverlay                        routeOverlay;
	/**
	 * Gates location handling in doReceiveLocation and re-centering in onWindowFocusChanged. Every
	 * action that leaves for a search or another screen clears it; coming back from the map picker
	 * sets it again.
	 */
	private Boolean 							mIfOnStart=false;
	
    /**
     * 路线检索onCreate
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The findViewById calls below need a content view already set, and this class sets one
		// only in setMyContentView.
		super.onCreate(savedInstanceState);

		// A single listener serves every clickable view, and SearchButtonProcess picks the action
		// by comparing the view's identity.
		View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		
		mViewSelectonmap = inflater.inflate(R.layout.getposition, null);
		// The popup is built once here at wrap-content size and is reused for both labels.
		mPw=new PopupWindow(mViewSelectonmap, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mTvSelectonmap = (TextView)mViewSelectonmap.findViewById(R.id.select_on_map);
		mTvSelectonmap.setOnClickListener(clickListener);
		
		mTvExchange = (TextView)mViewSelectonmap.findViewById(R.id.exchange);
		mTvExchange.setOnClickListener(clickListener);
		
		mTvSelectMyPosition = (TextView)mViewSelectonmap.findViewById(R.id.select_myposition);
		mTvSelectMyPosition.setOnClickListener(clickListener);
		
		mEditSt = (EditText)findViewById(R.id.start);
		mEditEn = (EditText)findViewById(R.id.end);
		mTvSt = (TextView)findViewById(R.id.tv_start);
		mTvEn = (TextView)findViewById(R.id.tv_end);
		mBtnSearchDrive = (Button)findViewById(R.id.drive);
		mBtnSearchBus = (Button)findViewById(R.id.bus);
		mBtnSearchWalk = (Button)findViewById(R.id.walk);
		mBtnSearchBusline = (Button)findViewById(R.id.busline);
		mTvSt.setOnClickListener(clickListener);
		mTvEn.setOnClickListener(clickListener);	
		mBtnSearchDrive.setOnClickListener(clickListener);
		mBtnSearchWalk.setOnClickListener(clickListener);
		mBtnSearchBus.setOnClickListener(clickListener);
		mBtnSearchBusline.setOnClickListener(clickListener);	
 		mTvSt.setOnTouchListener(Parameters.touchDarkEffect);
 		mTvEn.setOnTouchListener(Parameters.touchDarkEffect);
		
		mSuggestionList=(ListView)findViewById(R.id.suggestresult);
		mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the city and key lists, which were filled in the same loop, so
				// it matches the displayed row. setText on either field fires its TextWatcher
				// again, which sends a new suggestion search for the chosen key.
				switch (mWhichSuggestion) {
				case 0:
					Parameters.STARTCITY=mStrSuggestionscity.get(position);
					mEditSt.setText(mStrSuggestionskey.get(position));
					break;
				case 1:
					Parameters.ENDCITY=mStrSuggestionscity.get(position);
					mEditEn.setText(mStrSuggestionskey.get(position));
					break;
				}
			}
		});
		
		mEditSt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Set before the search so that a later click is applied to this field.
				mWhichSuggestion = 0;
				// Empty or blank text sends no search, so the previous suggestions stay in the
				// list. The search uses the untrimmed text and always Parameters.MYCITY.
				if (!"".equals(mEditSt.getText().toString().trim())&&
					 mEditSt.getText().toString().trim() != null) {
					mSearch.suggestionSearch(mEditSt.getText().toString(), Parameters.MYCITY);
				}
			}
		});
		
		mEditEn.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				mWhichSuggestion = 1;
				if (!"".equals(mEditEn.getText().toString().trim())&&
					 mEditEn.getText().toString().trim() != null) {
					mSearch.suggestionSearch(mEditEn.getText().toString(), Parameters.MYCITY);
				}
			}
		});	
		// From here on, location fixes update the map and Parameters.MYGEOPOINT.
		mIfOnStart=true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including on return from the plan and picker screens, so the zoom
		// goes back to 15 each time.
		mMapController.setZoom(15);
    }
	
    /**
     * 发起路线规划搜索
     */
	void SearchButtonProcess(View v) {
		if(mTvSelectonmap.equals(v)){
			mPw.dismiss();
			mIfOnStart=false;
			Intent tointent=new Intent(getThis(),SelectPointAct.class);
			startActivityForResult(tointent,Parameters.SELECTPOINT_FORRESULT);
		}else if(mTvExchange.equals(v)){
			mPw.dismiss();
			exchangeStartAndEnd();
		}else if(mTvSt.equals(v)){
			if (mPw!=null&&mPw.isShowing()) {
				mPw.dismiss();			
			}else {
				// Clicking a label while the popup is open, even if it was opened from the other
				// label, only dismisses it. A second click then reopens it 15,4 pixels below this
				// label.
				mPw.showAsDropDown(mTvSt, 15, 4);
				Parameters.IFGETSTART=true;
			}
		}else if(mTvEn.equals(v)){
			if (mPw!=null&&mPw.isShowing()) {
				mPw.dismiss();
			}else {
				mPw.showAsDropDown(mTvEn, 15, 4);
				Parameters.IFGETSTART=false;
			}
		}else if(mBtnSearchDrive.equals(v)){
			mSuggestionList.setVisibility(View.GONE);
			saveStartEnd();
			mIfOnStart=false;
			Parameters.WHICH_ONE_SELECTED=Parameters.DRIVE_SELECTED;
 			mSearch.setTransitPolicy(1);//搜索策略
			// Driving and walking searches use the separate STARTCITY and ENDCITY, while transit
			// below uses MYCITY for both ends.
			mSearch.drivingSearch(Parameters.STARTCITY, Parameters.stNode, Parameters.ENDCITY, Parameters.enNode);			
		}else if(mBtnSearchBus.equals(v)){
			mSuggestionList.setVisibility(View.GONE);
			saveStartEnd();
				Parameters.WHICH_ONE_SELECTED=Parameters.TRANSIT_SELECTED;
				mIfOnStart=false;
				mSearch.setTransitPolicy(4);//搜索策略
				mSearch.transitSearch(Parameters.MYCITY, Parameters.stNode, Parameters.enNode);
			}
		else if(mBtnSearchWalk.equals(v)){
			mIfOnStart=false;
			mSuggestionList.setVisibility(View.GONE);
			saveStartEnd();
			Parameters.WHICH_ONE_SELECTED=Parameters.WALK_SELECTED;
			mSearch.walkingSearch(Parameters.STARTCITY, Parameters.stNode, Parameters.ENDCITY, Parameters.enNode);			
		}else if(mBtnSearchBusline.equals(v)){
			Parameters.WHICH_ONE_SELECTED=Parameters.ONEBUSLINE_SELECTED;
			mSuggestionList.setVisibility(View.GONE);
			saveStartEnd();
			mIfOnStart=false;
			// No search is sent here. The saved nodes are left in Parameters for OneBusLineAct.
			Intent toOneBus=new Intent(getThis(),OneBusLineAct.class);
			startActivity(toOneBus);
		}else if(mTvSelectMyPosition.equals(v)){
			mPw.dismiss();
			// MYPLACE normally differs from STARTPLACE or ENDPLACE, so at the next search
			// saveStartEnd drops any map-picked point and searches by this text.
			if (Parameters.IFGETSTART) {
				mEditSt.setText(
						Parameters.MYPLACE);
			}else {
				mEditEn.setText(
						Parameters.MYPLACE);
			}
		}
	}
	
    @Override
    public void onBackPressed() {
    	mIfOnStart=false;
    	// Clearing the flag first stops late location fixes from acting, and the overlays are
    	// removed before the activity finishes.
    	mMapView.getOverlays().remove(routeOverlay);
        mMapView.getOverlays().remove(myLocationOverlay);
        super.onBackPressed();
    }
	
/** 储存起点和终点名字和地址 */
	private void saveStartEnd(){
		// While the field still shows what the map pick put there (the place's name, or
		// 选定的位置), the node gets the picked point. Otherwise it gets the typed name and no
		// point, and the pick is dropped. Start and end are checked on their own.
		if (Parameters.SELECTED_START_POINT != null && Parameters.STARTPLACE.equals(mEditSt.getText().toString())) {
			// Worked case: a start picked on the map makes STARTPLACE "X". If the field still
			// reads "X", pt is the picked point and stNode.name keeps its earlier value. If the
			// user has typed "Y", pt is null and the name becomes "Y".
			Parameters.stNode.pt =Parameters.SELECTED_START_POINT;
		}else {
			Parameters.SELECTED_START_POINT = null;
			Parameters.stNode.pt = null;
			Parameters.stNode.name = mEditSt.getText().toString();
			Parameters.STARTPLACE = Parameters.stNode.name;
		}
		if (Parameters.SELECTED_END_POINT != null && Parameters.ENDPLACE.equals(mEditEn.getText().toString())) {
			Parameters.enNode.pt =Parameters.SELECTED_END_POINT;
		}else {
			Parameters.SELECTED_END_POINT = null;
			Parameters.enNode.pt = null;
			Parameters.enNode.name = mEditEn.getText().toString();
			Parameters.ENDPLACE = Parameters.enNode.name;
		}
	}

	@Override
	public void onDoSelect(GeoPoint gp) {
	}
	
	/**
	 * The swap goes through temporaries so that both sides are read before either is written.
	 */
	private void exchangeStartAndEnd() {
		String cityName = Parameters.STARTCITY;
		Parameters.STARTCITY = Parameters.ENDCITY;
		Parameters.ENDCITY = cityName;

		GeoPoint gp = Parameters.SELECTED_START_POINT;
		Parameters.SELECTED_START_POINT = Parameters.SELECTED_END_POINT;
		Parameters.SELECTED_END_POINT = gp;
		String place = Parameters.STARTPLACE;
		Parameters.STARTPLACE = Parameters.ENDPLACE;
		Parameters.ENDPLACE = place;
		String str = mEditSt.getText().toString();
		// setText fires both TextWatchers, so two suggestion searches go out, and mWhichSuggestion
		// ends at 1. Only cities, picked points with the places they show and field text are
		// swapped; saveStartEnd rebuilds stNode and enNode at the next search.
		mEditSt.setText(mEditEn.getText().toString());
		mEditEn.setText(str);
		
	}

	@Override
	public void setMyContentView() {
		// The map view is added into the ll container of the start_end layout.
		setContentView(R.layout.start_end);
        LinearLayout ll= (LinearLayout) findViewById(R.id.ll);
        addMap(ll,mMapView);
	}

	@Override
	public void doDrivingRouteResult(MKDrivingRouteResult res, int error) {
		if (error ==0 &&res != null) {
			// Only the first plan is kept, and COST takes the taxi price from the result.
			Parameters.mNowRoutePlan=res.getPlan(0);
			Parameters.COST=res.getTaxiPrice();
			Log.v("test", "自驾方案数："+res.getNumPlan()
					+"cost:"+res.getTaxiPrice());
 			startActivity(new Intent(getThis(),DrivePlanAct.class));
		}else {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void doTransitRouteResult(MKTransitRouteResult res, int error) {
		if (error == 0 && res != null) {
			int numPlans=res.getNumPlan();
			Parameters.COST=res.getTaxiPrice();
			// The array is sized to the plan count, so a result with zero plans still opens
			// TransitPlansAct with an empty array.
			Parameters.mPlans=new MKTransitRoutePlan[numPlans];
			for(int i=0;i<numPlans;i++){
				Parameters.mPlans[i]=res.getPlan(i);
			}
			startActivity(new Intent(getThis(),TransitPlansAct.class));
		}else {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void doWalkingRouteResult(MKWalkingRouteResult res, int error) {
		if (error ==0 &&res != null) {
			// A walking result reuses DrivePlanAct, again with only the first plan and the taxi
			// price.
			Parameters.mNowRoutePlan=res.getPlan(0);
			Parameters.COST=res.getTaxiPrice();
			Log.v("test", "步行方案数："+res.getNumPlan());
			startActivity(new Intent(getThis(),DrivePlanAct.class));
		}else {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void doPoiResult(MKPoiResult res, int type, int error) {
		if (error == 0 &&res!=null) {
			// Only the first POI is examined. A type code of 2 sends a bus-line search in
			// Parameters.onebuscity by its uid, and doBusDetailResult handles the answer.
			int totalPoiNum=res.getCurrentNumPois();
			if (totalPoiNum==0) {
				Toast.makeText(getThis(), "抱歉，未找到该信息", Toast.LENGTH_LONG).show();
			}else if (res.getPoi(0).ePoiType==2) {
				MKPoiInfo curPoi=res.getPoi(0);
				if (curPoi==null) {
					Toast.makeText(getThis(), "抱歉，未找到该公交信息", Toast.LENGTH_LONG).show();
				} else {
					mSearch.busLineSearch(Parameters.onebuscity, curPoi.uid);
				}
			}else {
				Toast.makeText(getThis(), "抱歉，未找到该公交信息", Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void doBusDetailResult(MKBusLineResult result, int iError) {
		if (iError == 0 && result != null) {
			// Each result adds a new overlay to the map and then re-centres on the route's start.
			routeOverlay = new RouteOverlay(getThis(), mMapView);
			routeOverlay.setData(result.getBusRoute());
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
            // 移动到地图到线路的起始点
			mMapController.animateTo(result.getBusRoute().getStart());
			
			MKRoute route = result.getBusRoute();
			int steps = route.getNumSteps();
			int i = route.getIndex();
			Log.d(TAG, "steps:"+steps+" "+i+" "+route.getArrayPoints().get(i).size());
			// These are the point list at the route's own index, which is also the one logged
			// above.
			ArrayList<GeoPoint> points = route.getArrayPoints().get(i);
			
			int distance = 0;
			for (int j = 0; j < points.size()-1; j++) {
				// Each compound += truncates back to int. For example, segments of 120.7 and 80.6
				// give 120 and then 200.
				distance += DistanceUtil.getDistance(points.get(j), points.get(j+1));
			}
			
			Toast.makeText(getApplicationContext(), 
			               "起止时间：" + result.getStartTime() + "-" + result.getEndTime()	+
			               "行程：" + distance/1000 + "公里,共" + points.size() + "个站" , Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void doSuggestionResult(MKSuggestionResult res, int error) {
		if (error == 0&&res!=null) {
    		int nSize = res.getSuggestionNum();
    		// Fresh lists are built instead of clearing the old ones. The adapter receives the new
    		// display list, and a result with zero suggestions shows an empty list.
    		mStrSuggestions = new ArrayList<String>();
    		mStrSuggestionscity = new ArrayList<String>();
    		mStrSuggestionskey = new ArrayList<String>();
    		for(int i=0;i<nSize;i++){
    			mStrSuggestions.add(res.getSuggestion(i).city+res.getSuggestion(i).key);
    			mStrSuggestionscity.add(res.getSuggestion(i).city);
    			mStrSuggestionskey.add(res.getSuggestion(i).key);
    		}
    		SuggestAdapter suggestAdapter = new SuggestAdapter(getApplicationContext(), mStrSuggestions, mSuggestionList);
    		mSuggestionList.setAdapter(suggestAdapter);
    		mSuggestionList.setVisibility(View.VISIBLE);
		}else {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
		}	
	}

	@Override
	public void doHandleMessage(Message msg) {
	}

	@Override
	public void doReceiveLocation(BDLocation location) {
		if (mIfOnStart) {
			// This reads the base class's locData rather than the location argument. Degrees times
			// 1e6 are truncated to integers, so 39.915 becomes 39915000. Each fix sends a
			// reverse-geocode search and a share-URL search.
			Parameters.MYGEOPOINT=new GeoPoint((int)(locData.latitude*1e6),(int)(locData.longitude*1e6));
			mSearch.reverseGeocode(Parameters.MYGEOPOINT);
			mSearch.locationShareURLSearch(Parameters.MYGEOPOINT, "我的位置", Parameters.MYPLACE);
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// The map animates to the first fix only once, and later fixes only move the location
			// overlay.
			if (mIfFirstTime) {
				mIfFirstTime=false;
				mMapController.animateTo(Parameters.MYGEOPOINT,mHandler.obtainMessage(1));
			}
		}			
	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {
	}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {		
	}

	@Override
	public Activity getThis() {
		// Lets the anonymous listeners and the base class reach this activity as a Context.
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "requestCode:"+requestCode 
				+"resultCode:"+resultCode
				+"data"+data);
		// Back from the map picker, location fixes move the map again.
		mIfOnStart=true;
		// Any result but RESULT_OK, such as a cancel, leaves both points and fields as they were.
		if (resultCode == RESULT_OK && requestCode == Parameters.SELECTPOINT_FORRESULT) {
				// IFGETSTART is the value set when the popup was last opened from a label.
				if (Parameters.IFGETSTART) {
					Parameters.SELECTED_START_POINT=Parameters.SELECTED_POINT;
				}else {
					Parameters.SELECTED_END_POINT=Parameters.SELECTED_POINT;
				}
				if (Parameters.IFGETSTART) {
					// A name is shown when the picked position has one, and the position text
					// otherwise.
					if (!Parameters.IF_SELECTED_PISITION_HASNAME) {
						mEditSt.setText(
								Parameters.SELECTEDPISITION);
					}else {
						mEditSt.setText(
								Parameters.SELECTEDPISITION_NAME);
					}
					// STARTPLACE is copied from the field so that saveStartEnd's equality check
					// holds as long as the user leaves the text alone.
					Parameters.STARTPLACE = mEditSt.getText().toString();
				}else {
					if (!Parameters.IF_SELECTED_PISITION_HASNAME){
						mEditEn.setText(
								Parameters.SELECTEDPISITION);
					}else {
						mEditEn.setText(
								Parameters.SELECTEDPISITION_NAME);
					}
					Parameters.ENDPLACE = mEditEn.getText().toString();
				}
		}
	}

	@Override
	public void onSelectPop(GeoPoint gp) {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// This re-centres on every focus change while the flag is set and a fix exists, such as
		// when the popup is dismissed or a dialog closes.
		if (mIfOnStart&&Parameters.MYGEOPOINT!=null) {
			mMapController.animateTo(Parameters.MYGEOPOINT);
		} 
	}

	@Override
	public void doIfShowMap() {
		mIfShowMap=true;		
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		// Both type codes 17 and 18 are logged, and any successful result, whatever its type,
		// replaces Parameters.SHARE_URL.
		if (error == 0) {
			if ( type == 18) {
				Log.d("baidumapsdk", result.url);
			} 
			if (type == 17) {
				Log.d("baidumapsdk", result.url);
			}
			Parameters.SHARE_URL = result.url;
		}
	}
}
