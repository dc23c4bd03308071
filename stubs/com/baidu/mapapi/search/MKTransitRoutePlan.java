// Stand-in for the Baidu map SDK: a transit plan of one bus ride and no walk; time in minutes.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKTransitRoutePlan {
	private final MKLine mLine;
	private final ArrayList<MKRoute> mWalks = new ArrayList<MKRoute>();
	private final int mDistance;
	private final int mTime;

	MKTransitRoutePlan(MKLine line, int distance, int minutes) {
		mLine = line;
		mDistance = distance;
		mTime = minutes;
	}

	public String getContent() {
		return mLine.getTip();
	}

	public int getDistance() {
		return mDistance;
	}

	public int getTime() {
		return mTime;
	}

	public GeoPoint getStart() {
		return mLine.getPoints().get(0);
	}

	public int getNumLines() {
		return 1;
	}

	public MKLine getLine(int index) {
		return index == 0 ? mLine : null;
	}

	public int getNumRoute() {
		return mWalks.size();
	}

	public MKRoute getRoute(int index) {
		return mWalks.get(index);
	}
}
