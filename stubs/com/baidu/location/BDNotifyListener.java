// Stand-in for the Baidu location SDK: a proximity alert, told when the fix comes within its radius of its point.
package com.baidu.location;

public abstract class BDNotifyListener {
	double mLatitude, mLongitude;
	float mRadius;
	boolean mInside = false;

	/**
	 * The coordinate type is ignored here, and the point is compared as given; the real SDK reads
	 * the point in the type named.
	 */
	public void SetNotifyLocation(double latitude, double longitude, float radius, String coorType) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mInside = false;
	}

	public abstract void onNotify(BDLocation location, float distance);
}
