/*
 * Lists the alternative transit plans from an array, one row per plan. Each row shows a 1-based
 * number, the plan's content text and its distance in kilometres, with view lookups cached in a
 * ViewHolder.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.obrovel.wisdomtreasury.major.R;

import java.math.BigDecimal;

/**
 * 途径列表数据适配器
 * 显示自定义View
 */
public class PlansAdapter extends BaseAdapter  {
	
	Context mContext;
    LayoutInflater mLayoutInflater;
    private ListView mListView;
    private MKTransitRoutePlan[] plans;
    public int index;
    
    public PlansAdapter(Context context,MKTransitRoutePlan[] _plans,ListView listview) {
        this.mContext = context;
        this.mListView = listview;
        this.plans = _plans;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // plans must not be null here.
        return plans.length;
    }

	/**
	 * Returns the plan itself, so callers can hand it to a per-plan view. A position outside the
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public MKTransitRoutePlan getItem(int position) {
		return plans[position];
	}

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder vh;
           if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.plans_item, null);
                vh = new ViewHolder();
                vh.TVINDEX = (TextView) convertView.findViewById(R.id.tv_index);
                vh.TVCONTENT =  (TextView) convertView.findViewById(R.id.tv_content);
                vh.TVDISTANCE =  (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(vh);
           } else {
          	   vh = (ViewHolder) convertView.getTag(); 
          }
          MKTransitRoutePlan plan = plans[position];
          // Rows are numbered from 1 for display.
          vh.TVINDEX.setText(String.valueOf(position+1));
          vh.TVCONTENT.setText(plan.getContent());
          
          // Converts the distance to kilometres and rounds to one decimal with HALF_DOWN. For
          // example, 1250 becomes 1.25 and is shown as "1.2公里"; 12345 is shown as "12.3公里".
          vh.TVDISTANCE.setText(new BigDecimal(plan.getDistance()/1000.0).setScale(1, BigDecimal.ROUND_HALF_DOWN)+"公里");
          
          return convertView;
    }
    class ViewHolder {		 
		TextView TVINDEX,TVCONTENT,TVDISTANCE;
	}
 
}
