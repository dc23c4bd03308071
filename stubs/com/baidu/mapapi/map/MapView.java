// Stand-in for the Baidu map SDK: a plain View that draws the data file's places, its overlays and its popup on a blank ground; it keeps its centre, zoom and overlays, pans on a drag and hands a tap to the popup, an overlay item or a place.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapData;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/** How far from a point, in pixels, a tap still hits it. */
	private static final int TAP_PX = 24;
	/** A touch that moves further than this, in pixels, is a drag. */
	private static final int DRAG_PX = 3;

	GeoPoint mCenter = MapData.PLACES.get(0).pt;
	float mZoom = 12;
	boolean mClickable = true;
	PopupOverlay mPopup = null;
	private MKMapViewListener mListener = null;
	private final ArrayList<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragged;

	public MapView(Context context) {
		super(context);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public float getZoomLevel() {
		return mZoom;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	/** The map is always drawn north up. */
	public int getMapRotation() {
		return 0;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	// Traffic, satellite images and zoom buttons need map tiles, which this stand-in does not have.
	public void setTraffic(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	/**
	 * Empty here, as nothing is rendered in the background; the real MapView pauses and resumes
	 * its map engine in these calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		mListener = null;
		mPopup = null;
		mOverlays.clear();
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onSaveInstanceState(Bundle state) {
		state.putFloat("mapview.zoom", mZoom);
		state.putInt("mapview.lat", mCenter.getLatitudeE6());
		state.putInt("mapview.lon", mCenter.getLongitudeE6());
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state != null && state.containsKey("mapview.zoom")) {
			mZoom = state.getFloat("mapview.zoom");
			mCenter = new GeoPoint(state.getInt("mapview.lat"), state.getInt("mapview.lon"));
		}
	}

	/** After a move of the controller: tells the listener, then sends the caller's message. */
	void animationFinished(final Message done) {
		invalidate();
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onMapAnimationFinish();
				if (done != null)
					done.sendToTarget();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE6);
		mPaint.setColor(0xFF9E9E9E);
		mPaint.setTextSize(20);
		for (MapData.Place p : MapData.PLACES) {
			Point q = mProjection.toPixels(p.pt, null);
			canvas.drawCircle(q.x, q.y, 4, mPaint);
			canvas.drawText(p.name, q.x + 6, q.y + 6, mPaint);
		}
		for (Overlay o : mOverlays)
			o.draw(canvas, mProjection, mPaint);
		if (mPopup != null)
			mPopup.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			mDragged |= Math.abs(x - mDownX) > DRAG_PX || Math.abs(y - mDownY) > DRAG_PX;
			if (mDragged) {
				mCenter = mProjection.fromPixels((int) (getWidth() / 2 - (x - mLastX)), (int) (getHeight() / 2 - (y - mLastY)));
				mLastX = x;
				mLastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragged) {
				if (mListener != null)
					mListener.onMapMoveFinish();
			} else if (mClickable) {
				tap((int) x, (int) y);
			}
			return true;
		default:
			return false;
		}
	}

	/** The popup first, then each overlay from the top one down (its first item hit), then the places. */
	private void tap(int x, int y) {
		if (mPopup != null && mPopup.tap(x, y))
			return;
		for (int k = mOverlays.size() - 1; k >= 0; k--) {
			List<GeoPoint> points = mOverlays.get(k).points();
			for (int i = 0; i < points.size(); i++) {
				if (hits(points.get(i), x, y)) {
					if (mOverlays.get(k).onTap(i))
						return;
					break;
				}
			}
		}
		for (MapData.Place p : MapData.PLACES) {
			if (hits(p.pt, x, y)) {
				if (mListener != null) {
					MapPoi poi = new MapPoi();
					poi.strText = p.name;
					mListener.onClickMapPoi(poi);
				}
				return;
			}
		}
	}

	private boolean hits(GeoPoint point, int x, int y) {
		Point q = mProjection.toPixels(point, null);
		return Math.abs(q.x - x) <= TAP_PX && Math.abs(q.y - y) <= TAP_PX;
	}
}
