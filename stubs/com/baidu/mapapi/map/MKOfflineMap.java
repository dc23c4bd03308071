// Stand-in for the Baidu map SDK: offline maps; the city list comes from the data file, and a started download advances 10% every 200 ms, told to the listener, up to 100.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.MapData;

import java.util.ArrayList;

public class MKOfflineMap {
	private static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final int DOWNLOADING = 1, PAUSED = 3, FINISHED = 4;
	private static final int STEP_PERCENT = 10;
	private static final int STEP_MS = 200;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<MKOLUpdateElement> mDownloads = new ArrayList<MKOLUpdateElement>();
	private MKOfflineMapListener mListener = null;

	private final Runnable mStep = new Runnable() {
		public void run() {
			boolean more = false;
			for (MKOLUpdateElement e : new ArrayList<MKOLUpdateElement>(mDownloads)) {
				if (e.status != DOWNLOADING)
					continue;
				e.ratio = Math.min(100, e.ratio + STEP_PERCENT);
				if (e.ratio == 100)
					e.status = FINISHED;
				else
					more = true;
				if (mListener != null)
					mListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
			}
			if (more)
				mHandler.postDelayed(this, STEP_MS);
		}
	};

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		mListener = listener;
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacks(mStep);
	}

	/** Provinces (cityType 1, their cities in childCities) and cities on their own (cityType 2), in the file's order. */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		MKOLSearchRecord province = null;
		for (MapData.City c : MapData.CITIES) {
			MKOLSearchRecord city = new MKOLSearchRecord();
			city.cityType = 2;
			city.cityName = c.name;
			city.cityID = c.id;
			if (c.province.length() == 0) {
				list.add(city);
				continue;
			}
			if (province == null || !province.cityName.equals(c.province)) {
				province = new MKOLSearchRecord();
				province.cityType = 1;
				province.cityName = c.province;
				province.childCities = new ArrayList<MKOLSearchRecord>();
				list.add(province);
			}
			province.childCities.add(city);
		}
		return list;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(mDownloads);
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		for (MKOLUpdateElement e : mDownloads)
			if (e.cityID == cityId)
				return e;
		return null;
	}

	/** Starts or resumes the download of a city of the list; false for an unknown city. */
	public boolean start(int cityId) {
		MKOLUpdateElement e = getUpdateInfo(cityId);
		if (e == null) {
			for (MapData.City c : MapData.CITIES) {
				if (c.id == cityId) {
					e = new MKOLUpdateElement();
					e.cityID = c.id;
					e.cityName = c.name;
					e.serversize = c.size;
					mDownloads.add(e);
					break;
				}
			}
			if (e == null)
				return false;
		}
		if (e.status != FINISHED) {
			e.status = DOWNLOADING;
			mHandler.removeCallbacks(mStep);
			mHandler.postDelayed(mStep, STEP_MS);
		}
		return true;
	}

	public boolean pause(int cityId) {
		MKOLUpdateElement e = getUpdateInfo(cityId);
		if (e == null || e.status != DOWNLOADING)
			return false;
		e.status = PAUSED;
		return true;
	}

	public boolean remove(int cityId) {
		return mDownloads.remove(getUpdateInfo(cityId));
	}

	/** Imports offline packages copied onto the storage; this machine has none, so it imports 0. */
	public int scan(boolean deleteFailed) {
		return 0;
	}
}
