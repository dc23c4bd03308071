/*
 * Hosts a set of page views above a GLSurfaceView and switches between showing the live current
 * page and a GL flip animation. A horizontal drag past the touch slop hides every page view so the
 * GL layer shows through, and the rest of the gesture goes to the renderer's GFlipPages. When a
 * turn completes, onTurnPage moves the current index cyclically and takes the prev, current and
 * next bitmaps from the screenshot cache under their locks. It then posts a message so InitMemUI
 * recaptures those three pages and reveals the new current one; a cancelled turn only reveals the
 * current page again. Each batch of bitmap changes adds an entry to mVecUpdate.
 */
package com.cyvevel.flip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class GFlipViewGroup extends ViewGroup implements View.OnClickListener,
		GFlipPages.OnTurnPageListener {

	public static class PageContext {
		public GTexture mTexture = null;
	}

	private static final int MSG_SURFACE_CREATED = 1;
	private static final int MSG_SET_CURRENT_PAGE = 2;
	private static final int MSG_CANCEL_PAGE = 3;

	private GLSurfaceView surfaceView;
	private GFlipRenderer renderer;
	private LinkedList<View> flipViews = new LinkedList<View>();
	private int width, height;
	/**
	 * Screenshot per page index. A replaced bitmap is recycled once the map and the matching field
	 * point to its successor, unless another field still points to it: with one or two pages,
	 * prev, current and next share indices.
	 */
	private Map<Integer, Bitmap> mMapShot = new HashMap<Integer, Bitmap>();
	public Bitmap prevBitmap = null;
	public Bitmap currentBitmap = null;
	public Bitmap nextBitmap = null;
	/**
	 * Each of these three locks guards its matching bitmap field, and the mMapShot writes for that
	 * slot; mLockUpdate guards mVecUpdate.
	 */
	public Object mLockPrev = new Object();
	public Object mLockCurr = new Object();
	public Object mLockNext = new Object();
	public Object mLockUpdate = new Object();
	
	public Vector<Integer> mVecUpdate = new Vector<Integer>();
	
	/**
	 * The handler binds to the looper of the thread that builds this view, so messages posted from
	 * the GL thread are handled there, where views can be touched.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_SURFACE_CREATED) {
				// Zeroing the stored size makes the next onLayout take its full path, and because
				// the real size now differs, it recaptures the screenshots.
				width = 0;
				height = 0;
				requestLayout();
			} else if (msg.what == MSG_SET_CURRENT_PAGE) {
				InitMemUI();
			} else if (msg.what == MSG_CANCEL_PAGE) {
				for (int i = 0; i < flipViews.size(); i++) {
					View view = flipViews.get(i);
					if (i == mCurrentPage) {
						// showing pager
						view.setVisibility(View.VISIBLE);
						view.bringToFront();
					} else {
						// hiding other pager
						view.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				return false;
			}
			return true;
		}
	});
	private float lastX = -1;
	/**
	 * This flag is set once a drag passes the slop. While it is true, every event is intercepted
	 * and sent to onTouchEvent, until UP or CANCEL clears it.
	 */
	private boolean isHu = false;
	private int mCurrentPage = 0;
	/**
	 * The constructor overwrites this with the device's scaled touch slop.
	 */
	private float SLOT = 16;

	public GFlipViewGroup(Context context) {
		super(context);

		SLOT = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setupSurfaceView();
	}

	/* (non-Javadoc)
	 * @see com.cyvevel.flip.GFlipPages.OnTurnPageListener#onTurnPage(boolean)
	 */
	@Override
	public void onTurnPage(boolean goLeft) {
		// Indices wrap in both directions: with three pages, turning left from 0 gives 2, and
		// turning right from 2 gives 0.
		if (goLeft) {
			/* 向前翻页 */
			mCurrentPage--;
			if (mCurrentPage < 0) {
				mCurrentPage = flipViews.size() - 1;
			}
		} else {
			mCurrentPage++;
			if (mCurrentPage > flipViews.size() - 1) {
				mCurrentPage = 0;
			}
		}
		
		// The neighbours wrap too: with current page 2 of three, prev is 1 and next is 0.
		int prevPage = mCurrentPage - 1;
		if (prevPage < 0) { prevPage = flipViews.size() - 1; };
		int nextPage = mCurrentPage + 1;
		if (nextPage > flipViews.size() - 1) { nextPage = 0; };
		
		/* Load Texture begin */
		synchronized (mLockPrev) {
			// Only cached screenshots are used here; a missing one leaves the field null until
			// InitMemUI stores fresh ones.
			if (mMapShot.containsKey(prevPage)) {
				prevBitmap = mMapShot.get(prevPage);
			} else {
				prevBitmap = null;
			}
		}
		synchronized (mLockCurr) {
			if (mMapShot.containsKey(mCurrentPage)) {
				currentBitmap = mMapShot.get(mCurrentPage);
			} else {
				currentBitmap = null;
			}
		}
		synchronized (mLockNext) {
			if (mMapShot.containsKey(nextPage)) {
				nextBitmap = mMapShot.get(nextPage);
			} else {
				nextBitmap = null;
			}
		}
		/* Load Texture end */
		handler.sendMessage(Message.obtain(handler, MSG_SET_CURRENT_PAGE));
		
		synchronized (mLockUpdate) {
			mVecUpdate.add(1);
		}
	}
	
	@Override
	public void onCancelPage() {
		handler.sendMessage(Message.obtain(handler, MSG_CANCEL_PAGE));
	}

	public void InitMemUI() {
		// With no page views, nothing happens and no update entry is added.
		if (flipViews.size() > 0) {
			View viewCurr = flipViews.get(mCurrentPage);
			int prevPage = mCurrentPage - 1;
			if (prevPage < 0) { prevPage = flipViews.size() - 1; };
			View viewPrev = flipViews.get(prevPage);
			int nextPage = mCurrentPage + 1;
			if (nextPage > flipViews.size() - 1) { nextPage = 0; };
			View viewNext = flipViews.get(nextPage);
			
			Bitmap bmp = null;

			/* Update prevBitmap begin */
			bmp = null;
			if (mMapShot.containsKey(prevPage)) {
				bmp = mMapShot.get(prevPage);
			}
			// The capture happens outside the lock, so only the field swap, the map entry and the
			// recycle check run under mLockPrev.
			Bitmap bmpPrev = GrabIt.takeScreenshot(viewPrev);
			synchronized (mLockPrev) {
				prevBitmap = bmpPrev;
				mMapShot.put(prevPage, bmpPrev);
				/* 回收内存 */
				if (bmp != null && bmp != prevBitmap && bmp != currentBitmap && bmp != nextBitmap) {
					bmp.recycle();
				}
			}		
			/* Update prevBitmap end */
			
			/* Update currentBitmap begin */
			bmp = null;
			if (mMapShot.containsKey(mCurrentPage)) {
				bmp = mMapShot.get(mCurrentPage);
			}
			Bitmap bmpCurr = GrabIt.takeScreenshot(viewCurr);
			synchronized (mLockCurr) {
				currentBitmap = bmpCurr;
				mMapShot.put(mCurrentPage, bmpCurr);
				/* 回收内存 */
				if (bmp != null && bmp != prevBitmap && bmp != currentBitmap && bmp != nextBitmap) {
					bmp.recycle();
				}
			}			
			/* Update currentBitmap end */
			
			/* Update nextBitmap begin */
			bmp = null;
			if (mMapShot.containsKey(nextPage)) {
				bmp = mMapShot.get(nextPage);
			}
			Bitmap bmpNext = GrabIt.takeScreenshot(viewNext);
			synchronized (mLockNext) {
				nextBitmap = bmpNext;
				mMapShot.put(nextPage, bmpNext);
				/* 回收内存 */
				if (bmp != null && bmp != prevBitmap && bmp != currentBitmap && bmp != nextBitmap) {
					bmp.recycle();
				}
			}
			/* Update nextBitmap end */
			
			synchronized (mLockUpdate) {
				mVecUpdate.add(1);
			}
			
			// Only the current page stays visible, and bringToFront raises it above the GL surface
			// in child order.
			for (int i = 0; i < flipViews.size(); i++) {
				View view = flipViews.get(i);
				if (i == mCurrentPage) {
					// showing pager
					view.setVisibility(View.VISIBLE);
					view.bringToFront();
				} else {
					// hiding other pager
					view.setVisibility(View.INVISIBLE);
				}
			}		
		}
	}

	private void setupSurfaceView() {
		surfaceView = new GLSurfaceView(getContext());
		renderer = new GFlipRenderer(this);

		// Asks for RGBA 8888 with a 16-bit depth buffer and no stencil; the translucent holder
		// format gives the surface an alpha channel to match.
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		surfaceView.setZOrderOnTop(false);
		surfaceView.setRenderer(renderer);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// In continuous mode onDrawFrame runs repeatedly, so the animation needs no explicit
		// render requests.
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		addView(surfaceView);
	}

	public GLSurfaceView getSurfaceView() {
		return surfaceView;
	}

	public GFlipRenderer getRenderer() {
		return renderer;
	}

	public void addFlipView(View v) {
		flipViews.add(v);

		addView(v);
		// Page views start hidden, and the order in which they are added fixes their page index.
		v.setVisibility(View.INVISIBLE);
	}

	public void setMetroType(int type) {
		renderer.getCards().setMetroType(type);
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; a null tag or a tag of another type throws on the cast or
		// unboxing.
		Log.v("", Integer.toString((Integer) v.getTag()));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		AphidLog.i("onLayout: %d, %d, %d, %d; child %d", l, t, r, b,
				flipViews.size());

		for (View child : flipViews) {
			// Every page view fills the whole group, and so does the GL surface beneath them.
			child.layout(0, 0, r - l, b - t);
		}

		// The surface is laid out on a real change or after the size was reset; screenshots are
		// recaptured only when the size actually differs.
		if (changed || width == 0) {
			int w = r - l;
			int h = b - t;
			surfaceView.layout(0, 0, w, h);
			if (width != w || height != h) {
				width = w;
				height = h;

				InitMemUI();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (View child : flipViews) {
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void startFlipping() {
	}

	/**
	 * Forwarding the lifecycle calls lets the GL thread pause and resume with the host.
	 */
	public void onResume() {
		surfaceView.onResume();
	}

	public void onPause() {
		surfaceView.onPause();
	}

	public void reloadTexture() {
		handler.sendMessage(Message.obtain(handler, MSG_SURFACE_CREATED));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/* 如果我们已经处理该事件，则直接在onTouchEvent中处理 */
		if (isHu) {
			return true;
		}
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
        	// This is the reference point for the slop test. With a slop of 16, a down at x=100
        	// and a move to x=80 or x=120 gives |dv|=20, which starts a flip.
        	lastX = ev.getX();
			break;
        }
        case MotionEvent.ACTION_MOVE:
        {
			/* 如果滑动值大于SLOT, 我们认定是翻页手势 */
        	float dv = lastX-ev.getX();
			if (Math.abs(dv) >= SLOT) {
				//隐藏所有控件(显示GLSurface视图)
				for (int i = 0; i < flipViews.size(); i++) {
					View view = flipViews.get(i);
					view.setVisibility(View.INVISIBLE);
				}
				
				// The renderer's gesture starts with this first qualifying move event, because the
				// DOWN was not intercepted.
				renderer.getCards().ActionDownStart(ev);
				isHu = true;
				return true;
			}
			break;
        }
        default: {
            break;
        }
        }
        return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE: {
				//隐藏所有控件(显示GLSurface视图)
				for (int i = 0; i < flipViews.size(); i++) {
					View view = flipViews.get(i);
					view.setVisibility(View.INVISIBLE);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				super.onTouchEvent(event);
				// Clearing the flag lets the next gesture be tested against the slop again.
				isHu = false;
				break;
			}
			default: {
				break;
			}
		}
		// Every event, including UP and CANCEL, reaches the renderer's pages, and their result
		// decides whether further events of the gesture arrive here.
		return renderer.getCards().handleTouchEvent(event);
	}
	
}
