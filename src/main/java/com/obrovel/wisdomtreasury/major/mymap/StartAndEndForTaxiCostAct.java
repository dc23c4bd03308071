/*
 * Collects a start and an end place for a taxi-fare estimate, runs a driving route search between
 * them, draws the route and opens CostAct. Typing in either field starts a suggestion search, and
 * tapping a suggestion fills the field whose text changed last. Tapping the start or end label
 * opens a popup that can pick a point on the map, use my position or swap the two ends. All route
 * inputs and results live in static Parameters fields, which saveStartEnd turns into stNode and
 * enNode just before the search. Search results come back through the doDrivingRouteResult and
 * doSuggestionResult callbacks.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * mSearch, mMapView, mMapController, inflater, locData, myLocationOverlay, mHandler and
 * mIfFirstTime are not declared here, so they come from BaseLocationMap.
 */
public class StartAndEndForTaxiCostAct extends BaseLocationMap {
	protected EditText mEditSt = null;// 搜索关键字输入窗口
	protected EditText mEditEn = null;// 搜索关键字输入窗口
	private TextView mTvSt = null;
	private TextView mTvEn = null;
	private Button mBtnSearchDrive = null;
	private ListView mSuggestionList = null;
	/**
	 * The three suggestion lists are parallel: entry i of each describes the same suggestion, and
	 * the shown text is city followed by key. Being static, they are shared by every instance of
	 * this activity.
	 */
	private static ArrayList<String> mStrSuggestions = new ArrayList<String>();
	private static ArrayList<String> mStrSuggestionscity = new ArrayList<String>();
	private static ArrayList<String> mStrSuggestionskey = new ArrayList<String>();
	/**
	 * Both text watchers write this, so it names the field edited last, not the field that
	 * produced the list now shown.
	 */
	private static int mWhichSuggestion = 0;// 0起点；1终点
	/**
	 * One popup serves both labels, and Parameters.IFGETSTART records which label opened it.
	 */
	private PopupWindow mPw = null;
	private TextView mTvSelectonmap = null;
	private View mViewSelectonmap = null;
	private TextView mTvExchange = null;
	private TextView mTvSelectMyPosition = null;
	private Boolean mIfOnStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById calls below only find views once super.onCreate has set the content view.
		super.onCreate(savedInstanceState);

		// 点击响应
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		// 弹框
		mViewSelectonmap = inflater.inflate(R.layout.getposition, null);
		mPw = new PopupWindow(mViewSelectonmap,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTvSelectonmap = (TextView) mViewSelectonmap
				.findViewById(R.id.select_on_map);
		mTvSelectonmap.setOnClickListener(clickListener);
		mTvExchange = (TextView) mViewSelectonmap.findViewById(R.id.exchange);
		mTvExchange.setOnClickListener(clickListener);
		mTvSelectMyPosition = (TextView) mViewSelectonmap
				.findViewById(R.id.select_myposition);
		mTvSelectMyPosition.setOnClickListener(clickListener);
		// 起终点输入控件
		mEditSt = (EditText) findViewById(R.id.start);
		mEditEn = (EditText) findViewById(R.id.end);
		mTvSt = (TextView) findViewById(R.id.tv_start);
		mTvEn = (TextView) findViewById(R.id.tv_end);
		mBtnSearchDrive = (Button) findViewById(R.id.drive);

		// 响应搜索按钮
		mTvSt.setOnClickListener(clickListener);
		mTvEn.setOnClickListener(clickListener);
		mBtnSearchDrive.setOnClickListener(clickListener);

		mTvSt.setOnTouchListener(Parameters.touchDarkEffect);
		mTvEn.setOnTouchListener(Parameters.touchDarkEffect);
		mBtnSearchDrive.setOnTouchListener(Parameters.touchDarkEffect);

		mSuggestionList = (ListView) findViewById(R.id.suggestresult);

		// The tapped position indexes the parallel lists, which line up with the adapter because
		// all three are built in one loop.
		mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mWhichSuggestion) {
				case 0:
					Parameters.STARTCITY = mStrSuggestionscity.get(position);
					// setText fires the start field's watcher, so mWhichSuggestion becomes 0 again
					// and a new suggestion search starts for the chosen key.
					mEditSt.setText(mStrSuggestionskey.get(position));
					break;
				case 1:
					// The chosen suggestion's city, not MYCITY, becomes the end city passed to
					// drivingSearch.
					Parameters.ENDCITY = mStrSuggestionscity.get(position);
					mEditEn.setText(mStrSuggestionskey.get(position));
					break;

				default:
					break;
				}
			}
		});

		mEditSt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				mWhichSuggestion = 0;
				// Empty or all-blank text starts no search, and the old suggestion list stays as
				// it was.
				if ("".equals(mEditSt.getText().toString().trim())
						|| mEditSt.getText().toString().trim() == null) {
				} else {
					// 发起suggestion搜索
					mSearch.suggestionSearch(mEditSt.getText().toString(),
							Parameters.MYCITY);
				}
			}
		});

		mEditEn.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				mWhichSuggestion = 1;
				if ("".equals(mEditEn.getText().toString().trim())
						|| mEditEn.getText().toString().trim() == null) {

				} else {
					// 发起suggestion搜索
					mSearch.suggestionSearch(mEditEn.getText().toString(),
							Parameters.MYCITY);
				}
			}
		});
		// Location updates and focus changes only move the map while this is true; it is cleared
		// when leaving for SelectPointAct and on back, and set again when the picker returns.
		mIfOnStart = true;
	}

	/**
	 * Chooses the action by which view was clicked; every branch compares by view identity.
	 */
	void SearchButtonProcess(View v) {
		if (mTvSelectonmap.equals(v)) {
			mPw.dismiss();
			mIfOnStart = false;
			// mIfOnStart stays false while the picker is on top, and onActivityResult sets it
			// again.
			startActivityForResult(new Intent(getThis(), SelectPointAct.class),
					Parameters.SELECTPOINT_FORRESULT);
		} else if (mTvExchange.equals(v)) {
			mPw.dismiss();
			exchangeStartAndEnd();
		} else if (mTvSt.equals(v)) {
			// A second tap only closes the popup. If the popup is open from the end label, a tap
			// on the start label closes it without reopening, and IFGETSTART keeps its old value.
			if (mPw != null && mPw.isShowing()) {
				mPw.dismiss();
			} else {
				mPw.showAsDropDown(mTvSt, 2, 4);
				// Set only when the popup opens, so the map-pick and my-position options know
				// which field to fill.
				Parameters.IFGETSTART = true;
			}
		} else if (mTvEn.equals(v)) {
			if (mPw != null && mPw.isShowing()) {
				mPw.dismiss();
			} else {
				mPw.showAsDropDown(mTvEn, 2, 4);
				Parameters.IFGETSTART = false;
			}
		} else if (mBtnSearchDrive.equals(v)) {// 进行驾车线路搜索
			mSuggestionList.setVisibility(View.GONE);
			/* 保存起点终点 */saveStartEnd();
			Parameters.WHICH_ONE_SELECTED = Parameters.DRIVE_SELECTED;
			mSearch.setTransitPolicy(1);
			// 发起驾车搜索
			mSearch.drivingSearch(Parameters.STARTCITY, Parameters.stNode,
					Parameters.ENDCITY, Parameters.enNode);
		} else if (mTvSelectMyPosition.equals(v)) {
			mPw.dismiss();
			// Uses the IFGETSTART value from the last popup opening.
			if (Parameters.IFGETSTART) {
				mEditSt.setText(Parameters.MYPLACE);
			} else {
				mEditEn.setText(Parameters.MYPLACE);
			}
		}
	}

	// 退出时移除该页面的覆盖物
	@Override
	public void onBackPressed() {
		mIfOnStart = false;
		// Taking off the overlays keeps them from staying on the shared map view after this screen
		// closes.
		mMapView.getOverlays().remove(routeOverlay);
		mMapView.getOverlays().remove(myLocationOverlay);
		super.onBackPressed();
	}

	/**
	 * Example: after a map pick the start field and STARTPLACE both read X, so stNode.pt gets the
	 * point and stNode.name is left unchanged. If the user then types Y, the texts differ, so the
	 * point is dropped and the node searches by the name Y.
	 */
	private void saveStartEnd() {
		// While the field still shows what the map pick put there, the node gets the picked point.
		// A typed name clears the point of an earlier map pick.
		if (Parameters.SELECTED_START_POINT != null && Parameters.STARTPLACE.equals(mEditSt.getText().toString())) {
			// 设置起终点点
			Parameters.stNode.pt = Parameters.SELECTED_START_POINT;
		} else {
			Parameters.SELECTED_START_POINT = null;
			Parameters.stNode.pt = null;
			Parameters.stNode.name = mEditSt.getText().toString();
			Parameters.STARTPLACE = Parameters.stNode.name;
		}
		if (Parameters.SELECTED_END_POINT != null && Parameters.ENDPLACE.equals(mEditEn.getText().toString())) {
			Parameters.enNode.pt = Parameters.SELECTED_END_POINT;
		} else {
			Parameters.SELECTED_END_POINT = null;
			Parameters.enNode.pt = null;
			Parameters.enNode.name = mEditEn.getText().toString();
			Parameters.ENDPLACE = Parameters.enNode.name;
		}
	}

	public void onDoSelect(GeoPoint gp) {

	}

	// 交换起点终点
	private void exchangeStartAndEnd() {
		// Cities, picked points with the places they show, and texts are swapped; stNode and enNode
		// are rebuilt by saveStartEnd at search time. The end text is set last, so afterwards
		// suggestion taps go to the end field.
		String citytemp = Parameters.STARTCITY;
		Parameters.STARTCITY = Parameters.ENDCITY;
		Parameters.ENDCITY = citytemp;

		GeoPoint gp = Parameters.SELECTED_START_POINT;
		Parameters.SELECTED_START_POINT = Parameters.SELECTED_END_POINT;
		Parameters.SELECTED_END_POINT = gp;
		String place = Parameters.STARTPLACE;
		Parameters.STARTPLACE = Parameters.ENDPLACE;
		Parameters.ENDPLACE = place;

		// Each setText fires its field's watcher, so swapping can start up to two suggestion
		// searches.
		String tempString = mEditSt.getText().toString();
		mEditSt.setText(mEditEn.getText().toString());
		mEditEn.setText(tempString);
	}

	@Override
	public void setMyContentView() {
		// The map view is put into the ll container of this layout.
		setContentView(R.layout.start_end_for_taxi_cost);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		addMap(ll, mMapView);
	}

	/**
	 * Holds the route drawn last, so the next search or a back press can remove it.
	 */
	private RouteOverlay routeOverlay = null;

	// 处理驾车结果
	public void doDrivingRouteResult(MKDrivingRouteResult res, int error) {
		// 错误号可参考MKEvent中的定义
		if (error != 0 || res == null) {
			// On failure the earlier route, if any, stays on the map and CostAct is not opened.
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// The route of an earlier search is taken off before the new one is drawn.
		mMapView.getOverlays().remove(routeOverlay);
		// 创建RouteOverlay
		routeOverlay = new RouteOverlay(getThis(), mMapView);
		// 此处仅展示一个方案作为示例
		MKRoute route = res.getPlan(0).getRoute(0);
		Parameters.defineRoute(route);

		routeOverlay.setData(route);
		// 添加路线图层
		mMapView.getOverlays().add(routeOverlay);
		mMapView.setTraffic(true);
		mMapView.refresh();
		mMapController.zoomToSpan(routeOverlay.getLatSpanE6(),
				routeOverlay.getLonSpanE6());
		// 移动至起点
		mMapController.animateTo(res.getStart().pt);
		// Distance is divided by 1000 and rounded up to a whole number, so 12340 becomes 13 and
		// 12000 stays 12. It is stored before CostAct starts.
		Parameters.Distance = (int) Math
				.ceil(route.getDistance() / 1000.0);
		startActivity(new Intent(getThis(), CostAct.class));

	}

	public void doTransitRouteResult(MKTransitRouteResult res, int error) {

	}

	public void doWalkingRouteResult(MKWalkingRouteResult res, int error) {

	}

	public void doPoiResult(MKPoiResult res, int type, int error) {

	}

	public void doBusDetailResult(MKBusLineResult result, int iError) {

	}

	public void doSuggestionResult(MKSuggestionResult res, int error) {
		// On error the suggestion list keeps its earlier content.
		if (error != 0 || res == null) {
			Toast.makeText(getThis(), "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// 获取联想Poi信息
		int nSize = res.getSuggestionNum();
		// New lists replace the old ones instead of being cleared, so the parallel lists and the
		// new adapter are always built together. Zero suggestions still shows the list view,
		// empty.
		mStrSuggestions = new ArrayList<String>();
		mStrSuggestionscity = new ArrayList<String>();
		mStrSuggestionskey = new ArrayList<String>();
		for (int i = 0; i < nSize; i++) {
			mStrSuggestions.add(res.getSuggestion(i).city
					+ res.getSuggestion(i).key);
			mStrSuggestionscity.add(res.getSuggestion(i).city);
			mStrSuggestionskey.add(res.getSuggestion(i).key);

		}
		SuggestAdapter suggestAdapter = new SuggestAdapter(
				getApplicationContext(), mStrSuggestions, mSuggestionList);
		mSuggestionList.setAdapter(suggestAdapter);

		mSuggestionList.setVisibility(View.VISIBLE);
	}

	@Override
	public void doHandleMessage(Message msg) {
	}

	/**
	 * 接收百度API返还的位置信息
	 * 
	 * @param location
	 *            百度的位置信息
	 */
	@Override
	public void doReceiveLocation(BDLocation location) {
		// Coordinates come from the inherited locData and are scaled by 1e6 and truncated, so a
		// latitude of 39.9151234 becomes 39915123.
		if(mIfOnStart){
			Parameters.MYGEOPOINT = new GeoPoint(
					(int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));

			// A reverse geocode is started for every fix taken while mIfOnStart is true.
			mSearch.reverseGeocode(Parameters.MYGEOPOINT);
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// 第一次动作----得到位置时，移动至当前位置
			if (mIfFirstTime) {
				mIfFirstTime = false;
				// Only the first fix moves the map, and the animation carries a message with what
				// set to 1 from mHandler.
				mMapController.animateTo(Parameters.MYGEOPOINT,
						mHandler.obtainMessage(1));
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
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the picker, location fixes move the map again. A cancelled picker leaves both
		// selected points unchanged.
		mIfOnStart = true;
		// Any other result, such as a cancelled picker, changes only mIfOnStart.
		if (resultCode == RESULT_OK
				&& requestCode == Parameters.SELECTPOINT_FORRESULT) {
			if (Parameters.IFGETSTART) {
				Parameters.SELECTED_START_POINT = Parameters.SELECTED_POINT;
			} else {
				Parameters.SELECTED_END_POINT = Parameters.SELECTED_POINT;
			}
			if (Parameters.IFGETSTART) {
				// The field shows the picked place's name, or 选定的位置 when it has none.
				if (!Parameters.IF_SELECTED_PISITION_HASNAME) {
					mEditSt.setText(Parameters.SELECTEDPISITION);
				} else {
					mEditSt.setText(Parameters.SELECTEDPISITION_NAME);
				}
				// STARTPLACE is made to match the field, so saveStartEnd's equality test holds and
				// the picked point is used at search time.
				Parameters.STARTPLACE = mEditSt.getText().toString();
			} else {
				if (!Parameters.IF_SELECTED_PISITION_HASNAME) {
					mEditEn.setText(Parameters.SELECTEDPISITION);
				} else {
					mEditEn.setText(Parameters.SELECTEDPISITION_NAME);
				}
				Parameters.ENDPLACE = mEditEn.getText().toString();
			}
		}
	}

	@Override
	public void onSelectPop(GeoPoint gp) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// onActivityResult runs before the window gets focus back, so returning from the picker
		// also recentres on the last known position.
		if (mIfOnStart && Parameters.MYGEOPOINT != null) {
			mMapController.animateTo(Parameters.MYGEOPOINT);
		}
	}

	@Override
	public void doIfShowMap() {
		mIfShowMap = true;
	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
		
	}

}
