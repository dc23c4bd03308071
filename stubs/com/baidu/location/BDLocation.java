// Stand-in for the Baidu location SDK: one position fix in degrees, with its accuracy radius in metres.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;

	BDLocation(double latitude, double longitude, float radius) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	/** The heading in degrees; a fix from the setting does not move, so it is 0. */
	public float getDerect() {
		return 0;
	}
}
