// Stand-in for the Baidu map SDK: the answer of a walking search.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult extends RoutePlanResult {
	MKWalkingRouteResult(MKRoutePlan plan, int taxiPrice) {
		super(plan, taxiPrice);
	}
}
