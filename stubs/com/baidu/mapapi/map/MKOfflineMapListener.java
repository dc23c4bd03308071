// Stand-in for the Baidu map SDK: told of offline map events (type 0: the download of city state has moved on).
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
