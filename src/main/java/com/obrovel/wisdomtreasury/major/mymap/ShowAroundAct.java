/*
 * Lists points of interest near the device, sorted nearest first, and lets the user page through
 * them, change the radius or category, and open one on the map screen. The first location fix in
 * doReceiveLocation starts a nearby search. Each result page reaches doPoiResult, which appends it
 * to the shared Parameters.allPoiInfo, re-sorts it and refreshes the adapter bound to that same
 * list. Pulling the footer asks for the next page; pulling the header or picking a radius or
 * category clears the list and searches again. Search terms, the reference point and the chosen
 * place travel through static Parameters fields, which ShowAroundMapAct reads.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import com.obrovel.wisdomtreasury.major.R;
import com.ralvanor.view.PullToRefreshView;

import java.util.ArrayList;

public class ShowAroundAct extends BaseLocationMap implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private String TAG = "ShowAroundAct";
	// 搜索部分
	private int mIntPageNums = 0;// 总页数
	/**
	 * Count of entries in the last received page; only this many leading entries of getAllPoi()
	 * are copied into the list.
	 */
	private int mIntNowPageNums = 0;// 当前页实际有点
	/**
	 * Index of the last received page. Together with mIntPageNums it decides whether the footer
	 * may load more and whether doReceiveLocation moves the reference point.
	 */
	private int mIntNowPageIndex = 0;// pageIndex
	private int mIntPoiNums = 0;// poi总数
	private TextView mTvTitle = null;
	private Button mBtnToMap = null;
	private TextView mTvDistanceSearch = null;
	private TextView mTvClassifySearch = null;
	private ListView mLvPois = null;
	private PoiAdapter mPoiAdapter = null;
	/**
	 * Labels for the radius dialog; each position matches the metre value at the same position in
	 * mDistancesValues.
	 */
	private static final String[] mDistances = { "附近500米", "附近1000米",
			"附近2000米", "附近5000米" };
	private RadioOnClick mRDistance = null;
	private AlertDialog mAdDistance = null;
	private static final int[] mDistancesValues = { 500, 1000, 2000, 5000 };
	/**
	 * Filled from Parameters.nowClassifys in onCreate, so the category dialog lists what that list
	 * holds at creation time. RadioOnClick reads the chosen label back by position.
	 */
	private static String[] mClassifys = null;
	private RadioOnClick mRClassify = null;
	private AlertDialog mAdClassify = null;
	private AlertDialog mDialog = null;
	// 可否开始搜索
	private Boolean mIfReadySearch = true;
	/**
	 * Return code of the last goToPoiPage call; a nonzero value is handled as a refused request.
	 */
	private int mIntResult = 0;
	// 刷新
	private PullToRefreshView refreshView = null;

	/**
	 * Set only by onRestart, so the first onResume after onCreate does not search; that first
	 * search waits for a location fix instead.
	 */
	private Boolean mIfOnReStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置搜索参数
		mIfOnReStart = false;
		// Each new screen starts at 500 metres, matching the radio row preselected at position 0
		// in the radius dialog.
		Parameters.SearchDistance = 500;
		// 初始化
		mTvTitle = (TextView) findViewById(R.id.title);
		mBtnToMap = (Button) findViewById(R.id.tomap);
		mTvDistanceSearch = (TextView) findViewById(R.id.distancesearch);
		mTvClassifySearch = (TextView) findViewById(R.id.classifysearch);
		mLvPois = (ListView) findViewById(R.id.pois);

		// 绑定监听
		mBtnToMap.setOnClickListener(this);
		mTvDistanceSearch.setOnClickListener(this);
		mTvClassifySearch.setOnClickListener(this);
		// 距离
		mRDistance = new RadioOnClick(1);
		mAdDistance = new AlertDialog.Builder(getThis()).setTitle(
				"选择搜索范围").setSingleChoiceItems(mDistances, 0, mRDistance)
				.create();
		// 分类
		mRClassify = new RadioOnClick(2);
		// Copies the category list into an array because setSingleChoiceItems takes a String
		// array; an empty list gives a dialog with no rows.
		mClassifys = new String[Parameters.nowClassifys.size()];
		for (int i = 0; i < mClassifys.length; i++) {
			mClassifys[i] = Parameters.nowClassifys.get(i);
		}
		mAdClassify = new AlertDialog.Builder(getThis())
				.setTitle(Parameters.SearchContent)
				.setSingleChoiceItems(mClassifys, 0, mRClassify).create();
		// 显示的具体
		mLvPois.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes Parameters.allPoiInfo directly, which lines up because the
				// adapter was given that same list. The tapped place becomes the map's centre and
				// popup text.
				Parameters.selectedPoiInfo = Parameters.allPoiInfo
						.get(position);
				Parameters.ZoomPoint = Parameters.selectedPoiInfo.pt;
				Parameters.ZoomPointTip = Parameters.selectedPoiInfo.name;
				startActivity(new Intent(getThis(), ShowAroundMapAct.class));
			}
		});
		Parameters.nowPoiInfo.clear();
		mPoiAdapter = new PoiAdapter(getApplicationContext(),
				Parameters.allPoiInfo, mLvPois);
		mLvPois.setAdapter(mPoiAdapter);
		mDialog = new AlertDialog.Builder(getThis()).setTitle("正在搜索数据")
				.create();
		// 下拉刷新
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIfOnReStart) {
			// When the screen returns after being stopped, for example back from the map, the list
			// is cleared and searched again around the current locData with the current category
			// and radius. The page-0 result then rebuilds the totals.
			Parameters.allPoiInfo.clear();
			mPoiAdapter.notifyDataSetChanged();
			mDialog.show();
			Log.v("test", "Parameters.SearchContent:"
					+ Parameters.SearchContent + "Parameters.SearchDistance:"
					+ Parameters.SearchDistance);
			// Coordinates are scaled by 1e6 and truncated to int for GeoPoint; for example,
			// latitude 30.5 becomes 30500000.
			mSearch.poiSearchNearBy(Parameters.SearchContent, new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)),
					Parameters.SearchDistance);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mIfOnReStart = true;
	}

	@Override
	public void doPoiResult(MKPoiResult res, int type, int error) {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		Log.v(TAG, "res=" + res + "=" + error);
		// 错误号可参考MKEvent中的定义
		if (error == 0 && res != null) {
			// The page is handled only when its first entry has ePoiType 0. Any other type only
			// ends the refresh and lets the next page be asked for.
			int ePoiType = res.getPoi(0).ePoiType;
			switch (ePoiType) {
			case 0:
				// 当前页的index
				mIntNowPageIndex = res.getPageIndex();
				mIntNowPageNums = res.getCurrentNumPois();
				// Page 0 means a fresh search, so the totals and title are taken from it and the
				// list is emptied; for example, 37 results give the title SearchContent followed
				// by "(37个)". Later pages are appended to the existing entries.
				if (mIntNowPageIndex == 0) {
					mIntPageNums = res.getNumPages();
					mIntPoiNums = res.getNumPois();
					mTvTitle.setText(Parameters.SearchContent + "(" + mIntPoiNums
							+ "个)");
					Parameters.allPoiInfo.clear();
				}
				for (int i = 0; i < mIntNowPageNums; i++) {
					Parameters.allPoiInfo.add(res.getAllPoi().get(i));
				}
				// The whole list is re-sorted after each append, so a new page's entries are
				// merged among the earlier ones by distance rather than placed after them.
				order(Parameters.allPoiInfo);
				mPoiAdapter.notifyDataSetChanged();
				// Clearing the busy flag lets onFooterRefresh request another page.
				mIfReadySearch = true;
				refreshView.onRefreshComplete();
				break;
			default:
				mIfReadySearch = true;
				break;
			}
			refreshView.onRefreshComplete();
		} else {
			mDialog.dismiss();
			// A failed search also ends the pull and lets the next page be asked for again.
			mIfReadySearch = true;
			refreshView.onRefreshComplete();
		}

	}

	// 按与当前位置的距离由近到远排序
	private void order(ArrayList<MKPoiInfo> allPoiInfo) {
		int length = allPoiInfo.size();
		MKPoiInfo temp = new MKPoiInfo();
		for (int i = 0; i < length - 1; i++) {
			for (int j = i + 1; j < length; j++) {
				if (DistanceUtil.getDistance(allPoiInfo.get(i).pt,
						Parameters.MYGEOPOINT) > DistanceUtil.getDistance(
						allPoiInfo.get(j).pt, Parameters.MYGEOPOINT)) {
					temp = allPoiInfo.get(i);
					allPoiInfo.set(i, allPoiInfo.get(j));
					allPoiInfo.set(j, temp);
				}
			}
		}
	}

	/**
	 * The reference point is moved and reverse-geocoded only when the last page is loaded or no
	 * search has reported pages yet. For example, with 3 pages it updates at index 2 but not at
	 * index 0 or 1, so the distances used by order stay fixed while more pages are being fetched.
	 */
	@Override
	public void doReceiveLocation(BDLocation location) {
		// 进行反地理编码
		if ((mIntNowPageIndex == (mIntPageNums - 1))
				|| ((mIntNowPageIndex == 0) && (mIntPageNums == 0))) {
			Parameters.MYGEOPOINT = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			mSearch.reverseGeocode(Parameters.MYGEOPOINT);
		}
		// mIfFirstTime is inherited. Only the first fix starts the initial search; later fixes
		// leave the list alone.
		if (mIfFirstTime) {
			mIfFirstTime = false;
			Parameters.allPoiInfo.clear();
			mSearch.poiSearchNearBy(Parameters.SearchContent, new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)),
					Parameters.SearchDistance);
			mDialog.show();
		}
	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {

	}

	@Override
	public void doClickMapPoi(MapPoi mapPoiInfo) {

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
	public void doBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public void doSuggestionResult(MKSuggestionResult res, int arg1) {

	}

	@Override
	public void setMyContentView() {
		setContentView(R.layout.showaroundact);
	}

	@Override
	public void doHandleMessage(Message msg) {

	}

	@Override
	public void onDoSelect(GeoPoint gp) {

	}

	@Override
	public Activity getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// The map button opens the nearest place, which is index 0 of the sorted list. With an
		// empty list it shows a toast instead.
		if (mBtnToMap.equals(v)) {
			if (Parameters.allPoiInfo.size() > 0) {
				Parameters.selectedPoiInfo = Parameters.allPoiInfo.get(0);
				Parameters.ZoomPoint = Parameters.selectedPoiInfo.pt;
				Parameters.ZoomPointTip = Parameters.selectedPoiInfo.name;
				startActivity(new Intent(getThis(), ShowAroundMapAct.class));
			} else {
				Toast.makeText(getThis(), "未搜索到目标", Toast.LENGTH_LONG).show();
			}
		} else if (mTvDistanceSearch.equals(v)) {
			mAdDistance.show();
		} else if (mTvClassifySearch.equals(v)) {
			mAdClassify.show();
		}
	}

	/**
	 * One listener class serves both dialogs: index 1 handles the radius dialog and index 2 the
	 * category dialog, and whichButton is the chosen row.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (index == 1) {
				mTvDistanceSearch.setText(mDistances[whichButton]);
				// The row maps to metres through the parallel arrays; for example, row 1 shows
				// "附近1000米" and sets 1000.
				Parameters.SearchDistance = mDistancesValues[whichButton];
				Parameters.allPoiInfo.clear();
				mPoiAdapter.notifyDataSetChanged();
				Log.v("test", "Parameters.SearchContent:"
						+ Parameters.SearchContent + "Parameters.SearchDistance:"
						+ Parameters.SearchDistance);
				mSearch.poiSearchNearBy(Parameters.SearchContent, new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)),
						Parameters.SearchDistance);
				mDialog.show();
			} else if (index == 2) {
				mTvClassifySearch.setText(mClassifys[whichButton]);
				Parameters.SearchContent = mClassifys[whichButton];
				Parameters.allPoiInfo.clear();
				mPoiAdapter.notifyDataSetChanged();
				Log.v("test", "Parameters.SearchContent:"
						+ Parameters.SearchContent + "Parameters.SearchDistance:"
						+ Parameters.SearchDistance);
				mSearch.poiSearchNearBy(Parameters.SearchContent, new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)),
						Parameters.SearchDistance);
				mDialog.show();
			}
			// The dialog closes on the first pick, so choosing a row takes effect at once.
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes the progress dialog so it does not stay open; onResume may
		// open it again.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// More pages exist while the last received index is below the last page; for example, 3
		// pages at index 1 lead to a request for page 2. At the last page the pull simply ends.
		if (mIntNowPageIndex < (mIntPageNums - 1)) {
			// 说明可加载更多
			if (mIfReadySearch) {
				mIfReadySearch = false;
				mIntResult = mSearch.goToPoiPage(mIntNowPageIndex + 1);
				// A nonzero result means the page request was not accepted: the pull ends and may
				// be tried again.
				if (mIntResult != 0) {
					// 获取更多失败
					Toast.makeText(getApplicationContext(), "获取更多失败",
							Toast.LENGTH_LONG).show();
					mIfReadySearch = true;
					refreshView.onRefreshComplete();
				}
			}
		} else {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Unlike the other restarts, this one shows no progress dialog; the pull indicator stays
		// until doPoiResult ends it.
		Parameters.allPoiInfo.clear();
		mPoiAdapter.notifyDataSetChanged();
		mSearch.poiSearchNearBy(Parameters.SearchContent, new GeoPoint(
				(int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6)),
				Parameters.SearchDistance);
	}

	@Override
	public void onSelectPop(GeoPoint gp) {

	}

	@Override
	public void doGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

	}

	/**
	 * Clears the inherited mIfShowMap flag, which ShowAroundMapAct sets to true.
	 */
	@Override
	public void doIfShowMap() {
		mIfShowMap = false;
	}
}
