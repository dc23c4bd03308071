// Stand-in for the Baidu map SDK: the events of a MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi poi);

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
