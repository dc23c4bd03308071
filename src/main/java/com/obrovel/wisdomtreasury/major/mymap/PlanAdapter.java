/*
 * Shows the steps of one transit plan, meaning its transit lines and its walking segments, as rows
 * in a ListView. The constructor copies the line and segment counts from the plan, and init builds
 * `list`, the row order. Each row holds an "index" into the plan and a "type": 1 for a line, 0 for
 * a walking segment. getView, getClickedPoi and getClickedTip all read that list to decide whether
 * to query `plan.getRoute` or `plan.getLine`. If the constructor throws, the exception is printed
 * and `list` may stay null, so row lookups later fall into their catch blocks.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanAdapter extends BaseAdapter  {
	
	private MKTransitRoutePlan plan;
	/**
	 * Number of transit lines in the plan. It is read once in the constructor and not refreshed
	 * afterwards.
	 */
	private int linenum;
	private int routenum;
	
	public int index;
	Context mContext;
	LayoutInflater mLayoutInflater;
	private ListView mListView;
	/**
	 * Rows in display order. Each map has the keys "index" and "type". Its size equals getCount
	 * once init completes.
	 */
	private ArrayList<HashMap<String, Integer>> list = null;
	
	
	public PlanAdapter(Context c,MKTransitRoutePlan _plan,ListView LV){
		try {
			mContext = c;
			this.mListView = LV;
			this.plan = _plan;
			this.linenum = plan.getNumLines();
			this.routenum = plan.getNumRoute();
			this.mLayoutInflater = LayoutInflater.from(c);
			init();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	class ViewHolder {
		ImageView IVTYPE;
		TextView TVCONTENT;
	}

	@Override
	public int getCount() {
		// This equals the size of `list` only if init ran without throwing.
		return linenum + routenum;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		try {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.plan_item, null);
				vh = new ViewHolder();
				vh.IVTYPE = (ImageView) convertView.findViewById(R.id.iv_type);
				vh.TVCONTENT = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Type 0 gets the walk icon and the segment tip. A line row gets the bus icon when its
			// getType() is 0 and the train icon for any other type.
			if(this.list.get(position).get("type") == 0){
				vh.IVTYPE.setImageResource(R.drawable.lzy_icon_marker_walk);
				vh.TVCONTENT.setText(this.plan.getRoute(list.get(position).get("index")).getTip());
			} else {
				if(this.plan.getLine(list.get(position).get("index")).getType()==0){
					vh.IVTYPE.setImageResource(R.drawable.lzy_icon_marker_bus);
				} else{
					vh.IVTYPE.setImageResource(R.drawable.lzy_ic_map_train_station);
				}
				vh.TVCONTENT.setText(this.plan.getLine(list.get(position).get("index")).getTip());
			}
		} catch (NullPointerException e) {
			if (mLayoutInflater != null)
				convertView = mLayoutInflater.inflate(R.layout.plan_item, null);
		} catch (ArrayIndexOutOfBoundsException e) {
			if (mLayoutInflater != null)
				convertView = mLayoutInflater.inflate(R.layout.plan_item, null);
		} catch (Exception e) {
			if (mLayoutInflater != null)
				convertView = mLayoutInflater.inflate(R.layout.plan_item, null);
		}
		return convertView;
	}
	
	/**
	 * Appends every line in plan order, then inserts each walking segment. Example with 2 lines
	 * and one segment whose getIndex() is 0: [L0, L1] becomes [L0, R0, L1] at position 0+1+0.
	 */
	private void init() throws NullPointerException,ArrayIndexOutOfBoundsException,Exception{
		int count = 0;
		this.list = new ArrayList<HashMap<String, Integer>>();	
		for(int i = 0;i<this.linenum;i++){
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("index", i);
			map.put("type", 1);
			this.list.add(map);
		}
		for(int i = 0;i<this.routenum;i++){
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("index", i);
			map.put("type", 0);
			// walking steps are inserted right after the line they follow
			this.list.add(plan.getRoute(i).getIndex()+1+count, map);
			// Each earlier insertion shifts later positions by one, so `count` offsets the next
			// segment's target index.
			count++;
		}
	}
	
	/**
	 * For a walking row this returns the segment's start point; for a line row, the first point of
	 * the line. It returns null for any row that cannot be resolved.
	 */
	public GeoPoint getClickedPoi(int index) {
		try{
			if (this.list.get(index).get("type") == 0)
				return this.plan.getRoute(this.list.get(index).get("index")).getStart();
			else
				return this.plan.getLine(this.list.get(index).get("index")).getPoints().get(0);
		}catch(NullPointerException e){
			
		}catch(ArrayIndexOutOfBoundsException e){
			
		}catch(Exception e) {
			
		}
		return null;
	}
	/**
	 * Resolves the row exactly as getClickedPoi does and returns its tip text, or null on any
	 * exception.
	 */
	public String getClickedTip(int index) {
		try{
			if (this.list.get(index).get("type") == 0)
				return this.plan.getRoute(this.list.get(index).get("index")).getTip();
			else
				return this.plan.getLine(this.list.get(index).get("index")).getTip();
		}catch(NullPointerException e){
			
		}catch(ArrayIndexOutOfBoundsException e){
			
		}catch(Exception e) {
			
		}
		return null;
	}

	public int getLinenum() {
		return linenum;
	}

	public int getRoutenum() {
		return routenum;
	}
	

}
