/*
 * Lists and controls offline-map downloads through MKOfflineMap. getHistory rebuilds three
 * index-aligned lists from getAllUpdateInfo: elements, display lines and city ids. The list shows
 * the lines, and a dialog on each row deletes, pauses or resumes the city at mSelectedPosition.
 * "Add city" marks the downloaded cities in Parameters.allchild_ifSelected and opens
 * SelectCityAct. A city id left in Parameters.CITY_ID is then started in onRestart. Download
 * progress arrives through the listener and refreshes the list.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

public class OfflineAct extends BaseMapAct {

	private static final String TAG = "OfflineAct";

	private MKOfflineMap mOffline;

	private ListView mLvHistory = null;

	/**
	 * mHistory, history and historyId always share indexes; getHistory clears and refills all
	 * three together.
	 */
	private ArrayList<MKOLUpdateElement> mHistory = null;
	private HistoryAdapter mHistoryAdapter;

	private ArrayList<String> history = new ArrayList<String>();
	private ArrayList<Integer> historyId = new ArrayList<Integer>();

	private TextView mTvDel = null;
	private TextView mTvStop = null;
	private TextView mTvKeepon = null;

	private View mViewOpe = null;
	private Dialog mDialogOpe = null;

	/**
	 * Row tapped last; used as the index into the three lists by the dialog actions.
	 */
	private int mSelectedPosition = 0;

	private TextView mTvAdd = null;

	private MKOfflineMapListener mOfflineListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mOffline = new MKOfflineMap();
		mOfflineListener = new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				switch (type) {
				// Type 0 is a progress update; state is passed to getUpdateInfo to fetch that
				// city's element.
				case 0: { // 下载进度更新
					MKOLUpdateElement update = mOffline.getUpdateInfo(state);
					// 处理下载进度更新提示
					if (update != null) {
						getHistory();
						mHistoryAdapter.notifyDataSetInvalidated();
						// At 100% the SDK's scan(true) is run, and the success toast appears only
						// when it returns 0.
						if (update.ratio == 100) {
							int size = mOffline.scan(true);
							Log.v(TAG, "size:" + size);
							if (size == 0) {
								Toast.makeText(getApplicationContext(),
										"导入成功", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
					break;
				default:
					break;
				}
			}
		};
		// The listener must exist before init, since download events are delivered through it.
		mOffline.init(mMapController, mOfflineListener);

		// Fills history before the adapter wraps it; later refills of the same list show once
		// notifyDataSetInvalidated is called.
		getHistory();

		mHistoryAdapter = new HistoryAdapter(getApplicationContext(), history,
				mLvHistory);
		mLvHistory = (ListView) findViewById(R.id.history);
		mLvHistory.setAdapter(mHistoryAdapter);
		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDialogOpe.show();
				mSelectedPosition = position;
			}
		});

		// An empty Parameters.parents means the city lists have not been loaded yet, so they are
		// loaded once and reused on later visits.
		if (Parameters.parents.size() == 0) {
			// 表明第一次加入该界面，应加入所有城市
			Log.v(TAG, "size==0");
			Parameters.getAllCities(mOffline, this);
		}

		mViewOpe = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.operate, null);
		mDialogOpe = new Dialog(OfflineAct.this, R.style.MyDialog);
		mDialogOpe.setContentView(mViewOpe);
		mTvDel = (TextView) mViewOpe.findViewById(R.id.delete);
		mTvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogOpe.dismiss();
				// The list is rebuilt after removal, so the same position may now refer to another
				// city.
				mOffline.remove(historyId.get(mSelectedPosition));
				getHistory();
				mHistoryAdapter.notifyDataSetInvalidated();
			}
		});

		mTvStop = (TextView) mViewOpe.findViewById(R.id.stop);
		mTvStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 状态4表示已下载完成
				if (mHistory.get(mSelectedPosition).status != 4)
					mOffline.pause(historyId.get(mSelectedPosition));
				mDialogOpe.dismiss();
			}
		});

		mTvKeepon = (TextView) mViewOpe.findViewById(R.id.keepon);
		mTvKeepon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 状态4表示已下载完成
				if (mHistory.get(mSelectedPosition).status != 4)
					mOffline.start(historyId.get(mSelectedPosition));
				mDialogOpe.dismiss();
			}
		});

		mTvAdd = (TextView) findViewById(R.id.add_city);
		// The span covers characters 0–4, the word "icon", which is drawn as the 30×30 add-city
		// image, with the rest of the text after it.
		SpannableString ss = new SpannableString("icon  添加城市");
		Drawable d = getResources().getDrawable(R.drawable.lzy_ic_add_city);
		d.setBounds(0, 0, 30, 30);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);

		ss.setSpan(span, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvAdd.setText(ss);
		mTvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
				Parameters.ifOfflineCity = true;
				startActivity(new Intent(OfflineAct.this, SelectCityAct.class));
			}
		});
	}

	private void getHistory() {
		history.clear();
		historyId.clear();
		mHistory = mOffline.getAllUpdateInfo();
		if (mHistory == null || mHistory.size() <= 0)
			return;
		for (MKOLUpdateElement e : mHistory) {
			// Sizes use 1,000,000 bytes per MB; for example, serversize 12345678 at ratio 40 reads
			// " <city> ( 12.35MB )完成 40%".
			history.add(String.format(" %s ( %.2fMB )完成 %d%%", e.cityName,
					(double) e.serversize / 1000000, e.ratio));
			historyId.add(e.cityID);
		}
	}

	/**
	 * Sets each entry of Parameters.allchild_ifSelected to true if its city id matches any
	 * downloaded element, and to false otherwise; with no downloads, all become false. A match
	 * overwrites the false written for earlier mismatches and stops the inner loop.
	 */
	private void reset() {
		getHistory();
		for (int i = 0; i < Parameters.allchildId.size(); ++i) {
			for (int j = 0; j < Parameters.allchildId.get(i).size(); ++j) {
				if (mHistory == null || mHistory.size() <= 0) {
					Parameters.allchild_ifSelected.get(i).set(j, false);
					continue;
				}

				for (int j2 = 0; j2 < mHistory.size(); ++j2) {
					if (Parameters.allchildId.get(i).get(j) == mHistory.get(j2).cityID) {
						Parameters.allchild_ifSelected.get(i).set(j, true);
						break;
					} else {
						Parameters.allchild_ifSelected.get(i).set(j, false);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the offline map before the base class is torn down.
		mOffline.destroy();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Inits again with the same listener on each return, then starts any city chosen in
		// SelectCityAct; -1 means none.
		mOffline.init(mMapController, mOfflineListener);
		if (Parameters.CITY_ID != -1) {
			mOffline.start(Parameters.CITY_ID);
			// Reset so that the same city is not started again on the next restart.
			Parameters.CITY_ID = -1;
		}
		super.onRestart();
	}

	/**
	 * These empty callbacks only satisfy BaseMapAct; this screen makes no route or search
	 * requests.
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
	public void doSuggestionResult(MKSuggestionResult res, int error) {

	}

	@Override
	public void setMyContentView() {
		setContentView(R.layout.activity_offline);
	}

	@Override
	public void doBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public Activity getThis() {
		return OfflineAct.this;
	}

}
