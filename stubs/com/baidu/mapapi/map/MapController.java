// Stand-in for the Baidu map SDK: moves and zooms its MapView at once (zoom kept within 3..19) and reports the end of each move.
package com.baidu.mapapi.map;

import android.os.Message;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;
	private final MapView mMap;

	MapController(MapView map) {
		mMap = map;
	}

	public void enableClick(boolean enable) {
		mMap.mClickable = enable;
	}

	public void setZoom(float zoom) {
		mMap.mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		mMap.invalidate();
	}

	public void animateTo(GeoPoint point) {
		animateTo(point, null);
	}

	/** Centres the map on the point (no point leaves it where it is), then sends done. */
	public void animateTo(GeoPoint point, Message done) {
		if (point != null)
			mMap.mCenter = point;
		mMap.animationFinished(done);
	}

	/** The closest zoom at which a span of that many microdegrees fits in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		DisplayMetrics screen = mMap.getResources().getDisplayMetrics();
		int width = mMap.getWidth() > 0 ? mMap.getWidth() : screen.widthPixels;
		int height = mMap.getHeight() > 0 ? mMap.getHeight() : screen.heightPixels;
		double metresPerPixel = Math.max(lonSpanE6 / 1e6 / width, latSpanE6 / 1e6 / height) * Projection.METRES_PER_DEGREE;
		if (metresPerPixel > 0)
			setZoom((float) Math.floor(Projection.ZOOM_OF_ONE_METRE - Math.log(metresPerPixel) / Math.log(2)));
	}
}
