// Stand-in for the Baidu map SDK: the layer that marks a list of places; item i is place i.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends Overlay {
	private ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView map) {
		super(0xFFE53935, false);
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
	}

	public MKPoiInfo getPoi(int index) {
		return mPois.get(index);
	}

	@Override
	List<GeoPoint> points() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (MKPoiInfo p : mPois)
			points.add(p.pt);
		return points;
	}
}
