// Stand-in for the Baidu location SDK: the device's position comes from System property baidu.location ("lat,lon" in degrees, default 22.543,114.058).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class LocationClient {
	private static final String SETTING = "baidu.location";
	/**
	 * Every fix reports this fixed radius, while a real fix's radius depends on how the position
	 * was found.
	 */
	private static final float ACCURACY_M = 30;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final ArrayList<BDNotifyListener> mNotifies = new ArrayList<BDNotifyListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	/** Gives a fix and, with a scan span of a second or more, the next one after that span. */
	private final Runnable mScan = new Runnable() {
		public void run() {
			deliver();
			if (mStarted && mOption.mScanSpan >= 1000)
				mHandler.postDelayed(this, mOption.mScanSpan);
		}
	};

	/**
	 * The context is never used here; the real client needs it to reach the location service it
	 * runs on.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void requestLocation() {
		mHandler.post(new Runnable() {
			public void run() {
				deliver();
			}
		});
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void registerNotify(BDNotifyListener listener) {
		mNotifies.add(listener);
		mHandler.post(new Runnable() {
			public void run() {
				if (mStarted)
					checkNotifies(fix());
			}
		});
	}

	public void removeNotifyEvent(BDNotifyListener listener) {
		mNotifies.remove(listener);
	}

	private void deliver() {
		if (!mStarted)
			return;
		BDLocation location = fix();
		for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners))
			l.onReceiveLocation(location);
		checkNotifies(location);
	}

	/** Tells each alert once when the fix comes within its radius, and again after it has left. */
	private void checkNotifies(BDLocation location) {
		GeoPoint here = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
		for (BDNotifyListener n : new ArrayList<BDNotifyListener>(mNotifies)) {
			float distance = (float) DistanceUtil.getDistance(here, new GeoPoint((int) (n.mLatitude * 1e6), (int) (n.mLongitude * 1e6)));
			boolean inside = distance <= n.mRadius;
			if (inside && !n.mInside)
				n.onNotify(location, distance);
			n.mInside = inside;
		}
	}

	private static BDLocation fix() {
		String[] latLon = System.getProperty(SETTING, "22.543,114.058").split(",");
		return new BDLocation(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()), ACCURACY_M);
	}
}
