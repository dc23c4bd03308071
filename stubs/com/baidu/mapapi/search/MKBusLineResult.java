// Stand-in for the Baidu map SDK: a bus line, its stops as the steps of a route, and its first and last bus.
package com.baidu.mapapi.search;

public class MKBusLineResult {
	private final MKRoute mRoute;
	private final String mStartTime;
	private final String mEndTime;

	MKBusLineResult(MKRoute route, String startTime, String endTime) {
		mRoute = route;
		mStartTime = startTime;
		mEndTime = endTime;
	}

	public MKRoute getBusRoute() {
		return mRoute;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public String getEndTime() {
		return mEndTime;
	}
}
