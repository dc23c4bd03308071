// Stand-in for the Baidu map SDK: the answer of a transit search, one plan and its taxi fare in yuan.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan mPlan;
	private final int mTaxiPrice;

	MKTransitRouteResult(MKTransitRoutePlan plan, int taxiPrice) {
		mPlan = plan;
		mTaxiPrice = taxiPrice;
	}

	public int getNumPlan() {
		return 1;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return index == 0 ? mPlan : null;
	}

	public int getTaxiPrice() {
		return mTaxiPrice;
	}
}
