// Stand-in for the Baidu map SDK: a layer of a MapView; it draws its points (joined for a route) and numbers its taps in their order.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public abstract class Overlay {
	private final int mColor;
	private final boolean mJoined;

	Overlay(int color, boolean joined) {
		mColor = color;
		mJoined = joined;
	}

	abstract List<GeoPoint> points();

	/** A tap on the point of that index; true when the layer took it. */
	protected boolean onTap(int index) {
		return false;
	}

	void draw(Canvas canvas, Projection projection, Paint paint) {
		paint.setColor(mColor);
		paint.setStrokeWidth(6);
		Point last = null;
		for (GeoPoint g : points()) {
			Point q = projection.toPixels(g, null);
			canvas.drawCircle(q.x, q.y, 8, paint);
			if (mJoined && last != null)
				canvas.drawLine(last.x, last.y, q.x, q.y, paint);
			last = q;
		}
	}

	/** How far the points reach in latitude, in microdegrees. */
	public int getLatSpanE6() {
		return span(true);
	}

	public int getLonSpanE6() {
		return span(false);
	}

	private int span(boolean latitude) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (GeoPoint g : points()) {
			int v = latitude ? g.getLatitudeE6() : g.getLongitudeE6();
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return max < min ? 0 : max - min;
	}
}
