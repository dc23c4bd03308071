// Stand-in for the Baidu map SDK: turns map points into view pixels and back; one pixel is one metre of the equator at zoom 18, twice that at each step out.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	static final double METRES_PER_DEGREE = 111319.49;
	static final float ZOOM_OF_ONE_METRE = 18;
	private final MapView mMap;

	Projection(MapView map) {
		mMap = map;
	}

	private double degreesPerPixel() {
		return Math.pow(2, ZOOM_OF_ONE_METRE - mMap.mZoom) / METRES_PER_DEGREE;
	}

	/**
	 * A single scale taken at the centre's latitude serves the whole view, unlike the real map's
	 * Mercator projection, so points far from the centre land only roughly.
	 */
	private double latitudeScale() {
		return Math.cos(Math.toRadians(mMap.mCenter.getLatitudeE6() / 1e6));
	}

	public GeoPoint fromPixels(int x, int y) {
		double lat = mMap.mCenter.getLatitudeE6() / 1e6 - (y - mMap.getHeight() / 2.0) * degreesPerPixel() * latitudeScale();
		double lon = mMap.mCenter.getLongitudeE6() / 1e6 + (x - mMap.getWidth() / 2.0) * degreesPerPixel();
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null)
			out = new Point();
		double dLat = (point.getLatitudeE6() - mMap.mCenter.getLatitudeE6()) / 1e6;
		double dLon = (point.getLongitudeE6() - mMap.mCenter.getLongitudeE6()) / 1e6;
		out.set((int) Math.round(mMap.getWidth() / 2.0 + dLon / degreesPerPixel()),
				(int) Math.round(mMap.getHeight() / 2.0 - dLat / degreesPerPixel() / latitudeScale()));
		return out;
	}

	public float metersToEquatorPixels(float metres) {
		return (float) (metres / METRES_PER_DEGREE / degreesPerPixel());
	}
}
