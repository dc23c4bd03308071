// Stand-in for the Baidu map SDK: the layer that marks the current location; a tap on it goes to dispatchTap.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {
	private LocationData mData = null;
	private Drawable mMarker = null;

	public MyLocationOverlay(MapView map) {
		super(0xFF1E88E5, false);
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	/** There is no compass to show on a plain view. */
	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		return dispatchTap();
	}

	@Override
	List<GeoPoint> points() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		if (mData != null)
			points.add(new GeoPoint((int) (mData.latitude * 1e6), (int) (mData.longitude * 1e6)));
		return points;
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint) {
		if (mMarker == null || mData == null) {
			super.draw(canvas, projection, paint);
			return;
		}
		Point q = projection.toPixels(points().get(0), null);
		int w = mMarker.getIntrinsicWidth() / 2, h = mMarker.getIntrinsicHeight() / 2;
		mMarker.setBounds(q.x - w, q.y - h, q.x + w, q.y + h);
		mMarker.draw(canvas);
	}
}
