// Stand-in for the Baidu location SDK: the client's options; only the scan span changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
	int mScanSpan = 0;

	public void setScanSpan(int millis) {
		mScanSpan = millis;
	}

	public void setOpenGps(boolean open) {
	}

	/**
	 * The type is ignored, so fixes come exactly as the setting holds them; the real SDK converts
	 * each fix into the coordinate type asked for.
	 */
	public void setCoorType(String type) {
	}

	public void setPoiDistance(float metres) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}

	public void setAddrType(String type) {
	}

	public void setProdName(String name) {
	}

	public void disableCache(boolean disable) {
	}
}
