// Stand-in for the Baidu map SDK: the answer of a driving search.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult extends RoutePlanResult {
	MKDrivingRouteResult(MKRoutePlan plan, int taxiPrice) {
		super(plan, taxiPrice);
	}
}
