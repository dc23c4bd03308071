// Stand-in for the Baidu map SDK: the ride of a transit plan (type 0, a bus) through its points.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKLine {
	private final String mTip;
	private final ArrayList<GeoPoint> mPoints;

	MKLine(String tip, ArrayList<GeoPoint> points) {
		mTip = tip;
		mPoints = points;
	}

	public int getType() {
		return 0;
	}

	public String getTip() {
		return mTip;
	}

	public ArrayList<GeoPoint> getPoints() {
		return mPoints;
	}
}
