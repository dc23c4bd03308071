/*
 * Shows each step of an MKRoute as a numbered row and returns the point and text of a step by
 * position. getCount returns the route's step count. Positions 0 to n-1 therefore match the
 * getStep indexes used by getView, getClickedPoi and getClickedTip. Rows reuse convertView, with a
 * ViewHolder stored in its tag.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

/**************************************************************************************
		ListView  的 Adapter
**************************************************************************************/

public class OnebuslineAdapter extends BaseAdapter 
{

	Context mContext;
	/**
	 * plan must not be null, because getCount and getView dereference it.
	 */
	private MKRoute plan = null;
	private ListView mListView;
	LayoutInflater mLayoutInflater;
	public int index;

	public OnebuslineAdapter(Context context, MKRoute plan, ListView listview) 
	{
		this.mContext = context;
		this.mListView = listview;
		this.plan = plan;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	
	public int getCount() 
	{
		return plan.getNumSteps();
	}

	
	public Object getItem(int position) 
	{
		return null;
	}

	
	public long getItemId(int position) 
	{
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled view already holds its ViewHolder in the tag, so findViewById runs only for
		// newly inflated rows.
		View view = convertView;
		ViewHolder viewholder;
		if(view == null)
		{
			view = mLayoutInflater.inflate(R.layout.route_plan_item,null);
			viewholder = new ViewHolder();
			viewholder.TVINDEX = (TextView)view.findViewById(R.id.tv_index);
			viewholder.TVCONTENT = (TextView)view.findViewById(R.id.tv_content);
			view.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolder)view.getTag();
		}
		
		// Numbers start at 1, so position 0 shows "1".
		viewholder.TVINDEX.setText((position + 1) + "");
		viewholder.TVCONTENT.setText(plan.getStep(position).getContent());
		
		return view;
	}
	
	class ViewHolder
	{
		TextView TVINDEX;
		TextView TVCONTENT;
	}
	
	/**
	 * The position must be below getNumSteps, the same range as the list rows.
	 */
	public GeoPoint getClickedPoi(int position)
	{
		return plan.getStep(position).getPoint();
	}
	public String getClickedTip(int position)
	{
		return plan.getStep(position).getContent();
	}
}
