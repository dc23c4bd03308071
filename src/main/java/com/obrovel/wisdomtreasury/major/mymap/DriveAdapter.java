/*
 * List adapter for the steps of a driving plan. It shows only the first route, one row per step
 * with a 1-based number and the step text. getClickedPoi and getClickedTip return the point and
 * text of the step at a list position, so row positions map straight to step indexes.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

/**
 * 行车
 */
public class DriveAdapter extends BaseAdapter {
	LayoutInflater mLayoutInflater;
	Context mContext;
	public int index;
	private ListView mListView;
	private MKRoutePlan plan;

	public DriveAdapter(Context context, MKRoutePlan plan, ListView listview) {
		mContext = context;
		mListView = listview;
		this.plan = plan;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return plan.getRoute(0).getNumSteps();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their text views in a ViewHolder tag, so findViewById runs only when
		// a row is first inflated.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.route_plan_item, null);
			holder = new ViewHolder();
			holder.TVINDEX = (TextView) view.findViewById(R.id.tv_index);
			holder.TVCONTENT = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rows are numbered from 1 while step indexes start at 0.
		holder.TVINDEX.setText((position + 1) + "");
		holder.TVCONTENT.setText(plan.getRoute(0).getStep(position).getContent());
		return view;
	}

	public GeoPoint getClickedPoi(int position) {
		return plan.getRoute(0).getStep(position).getPoint();
	}

	public String getClickedTip(int position) {
		return plan.getRoute(0).getStep(position).getContent();
	}

	class ViewHolder {
		TextView TVINDEX;
		TextView TVCONTENT;
	}
}
