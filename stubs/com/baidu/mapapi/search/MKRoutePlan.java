// Stand-in for the Baidu map SDK: a driving or walking plan of one route; time in minutes.
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute mRoute;
	private final int mTime;

	MKRoutePlan(MKRoute route, int minutes) {
		mRoute = route;
		mTime = minutes;
	}

	public int getNumRoutes() {
		return 1;
	}

	public MKRoute getRoute(int index) {
		return index == 0 ? mRoute : null;
	}

	public int getDistance() {
		return mRoute.getDistance();
	}

	public int getTime() {
		return mTime;
	}
}
