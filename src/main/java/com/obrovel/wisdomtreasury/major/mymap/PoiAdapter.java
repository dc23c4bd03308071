/*
 * Shows Baidu POI search results as numbered rows with name and address, reusing recycled row
 * views.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * 周边搜索结果列表：序号、名称、地址；列表由调用者原地更新后通知刷新
 */
public class PoiAdapter extends ArrayAdapter<MKPoiInfo> {

	public PoiAdapter(Context context, ArrayList<MKPoiInfo> pois, ListView listview) {
		super(context, R.layout.poi_item, pois);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.poi_item, null);
		}
		MKPoiInfo poi = getItem(position);
		((TextView) convertView.findViewById(R.id.index)).setText((position + 1) + "");
		((TextView) convertView.findViewById(R.id.name)).setText(poi.name);
		((TextView) convertView.findViewById(R.id.address)).setText(poi.address);
		return convertView;
	}
}
