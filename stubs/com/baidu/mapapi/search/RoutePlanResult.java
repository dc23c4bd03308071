// Stand-in for the Baidu map SDK: what a driving and a walking search answer alike, one plan, where it starts and its taxi fare in yuan.
package com.baidu.mapapi.search;

class RoutePlanResult {
	private final MKPlanNode mStart;
	private final MKRoutePlan mPlan;
	private final int mTaxiPrice;

	RoutePlanResult(MKRoutePlan plan, int taxiPrice) {
		mStart = new MKPlanNode();
		mStart.pt = plan.getRoute(0).getStart();
		mPlan = plan;
		mTaxiPrice = taxiPrice;
	}

	public int getNumPlan() {
		return 1;
	}

	public MKRoutePlan getPlan(int index) {
		return index == 0 ? mPlan : null;
	}

	public int getTaxiPrice() {
		return mTaxiPrice;
	}

	public MKPlanNode getStart() {
		return mStart;
	}
}
