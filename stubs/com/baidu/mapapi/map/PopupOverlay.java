// Stand-in for the Baidu map SDK: a bitmap bubble shown above a map point; a tap on it goes to its listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mMap;
	private final PopupClickListener mListener;
	private Bitmap mBitmap = null;
	private GeoPoint mPoint = null;
	private int mYOffset = 0;

	public PopupOverlay(MapView map, PopupClickListener listener) {
		mMap = map;
		mListener = listener;
	}

	/** Shows the bitmap centred above the point, its bottom yOffset pixels above it. */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		mBitmap = bitmap;
		mPoint = point;
		mYOffset = yOffset;
		mMap.mPopup = this;
		mMap.invalidate();
	}

	public void hidePop() {
		if (mMap.mPopup == this) {
			mMap.mPopup = null;
			mMap.invalidate();
		}
	}

	private Rect bounds() {
		Point q = mMap.getProjection().toPixels(mPoint, null);
		return new Rect(q.x - mBitmap.getWidth() / 2, q.y - mBitmap.getHeight() - mYOffset,
				q.x + mBitmap.getWidth() / 2, q.y - mYOffset);
	}

	void draw(Canvas canvas) {
		if (mPoint != null)
			canvas.drawBitmap(mBitmap, null, bounds(), null);
	}

	boolean tap(int x, int y) {
		if (mPoint == null || !bounds().contains(x, y))
			return false;
		if (mListener != null)
			mListener.onClickedPopup(0);
		return true;
	}
}
