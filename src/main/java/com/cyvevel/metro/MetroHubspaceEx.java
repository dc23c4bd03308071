/*
 * Hosts a ring of full-screen pages inflated from layouts and turns between them with a horizontal
 * swipe, drawing the frames in between as two transformed page bitmaps. Touch events move a
 * virtual point, mTouchNow, away from the gesture start. While it differs from mTouchDest, each
 * move or Scroller step renders a frame into an offscreen cache bitmap through the effect chosen
 * by mMetroType, and dispatchDraw shows that bitmap. When the point reaches its destination, the
 * pending step in mIsTurn is added to mCurScreen, wrapping at both ends, and only that page's
 * child view is drawn live. Page bitmaps are filled by hiding every other child in drawChild and
 * running the normal child drawing into an offscreen canvas. The view must be measured with an
 * exact width and height.
 */
package com.cyvevel.metro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.util.Vector;

public class MetroHubspaceEx extends RelativeLayout
{
    private static final String TAG = "MetroHubspaceEx";

    /**
     * Next number handed out by AddPage. Pages are numbered 0, 1, 2 in the order they are added,
     * and AddPage only appends, so each page's mIndex equals its position in mCache.mVecCache.
     */
    private int             mAutoCreetCounter           = 0;

    /**
     * Size of every offscreen bitmap, and the drag distance that counts as one page; set by
     * onMeasure. Starting at 1 keeps the sizes positive for Bitmap.createBitmap, which rejects
     * zero, even before the first measure.
     */
    private int             mWidth                      = 1;
    private int             mHeight                     = 1;

    /**
     * Degrees of turn for a drag of one full width: a drag of 120 out of 480 pixels gives 20
     * degrees. It is also the threshold past which a drag counts as crossing into the following
     * page.
     */
    private final static int ANG = 80;
	/**
	 * Fling speed in pixels per second, as computed in onPressUp, above which a release turns the
	 * page whatever the drag distance.
	 */
	private final static int SNAP_VELOCITY = 600;
	
	/**
	 * Values of mTouchState; onInterceptTouchEvent returns true, taking the gesture from the
	 * children, while the state is SCROLLING.
	 */
	private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Selects the effect in DoMetro: 0 rotates the pages, 1 moves them in depth, 2 slides them
     * flat. Any other value renders nothing, so the cache keeps its last frame.
     */
    public int				mMetroType = 0;//run different npr methods
    
    //touch point
    private Point mTouchFirst = new Point();
    /**
     * mTouchFirst, above, is the zero of the drag: every effect measures fDelta as mTouchNow.x
     * minus its x. mTouchLast holds the last raw touch, so each move adds only its difference to
     * mTouchNow and the point can be shifted without the finger.
     */
    private Point mTouchLast = new Point();
    /**
     * Virtual drag position. It follows the finger through deltas and, after release, the
     * Scroller. Only its x drives the effects.
     */
    private Point mTouchNow = new Point();
    /**
     * Target x of the settle animation. While mTouchNow.x equals it the hub is at rest and draws
     * the current page live; otherwise it shows the cached frame.
     */
    private Point mTouchDest = new Point();

    // npr  ----------------------------------
    private Paint mCachePaint = null;
    /**
     * Offscreen frame holding the background plus both transformed page bitmaps; dispatchDraw
     * copies it to the screen while a turn is in progress.
     */
    private Canvas mCacheCanvas = null;
    private Bitmap mCacheBitmap = null;

    /**
     * Untransformed renderings of the page being left and the page coming in; the effects draw
     * them into the cache through mMatrixCur and mMatrixNext.
     */
    private Bitmap mCurPageBitmap = null;
    private Canvas mCurPageCanvas = null;
    private Paint mCurPagePaint = null;

    private Bitmap mNextPageBitmap = null;
    private Canvas mNextPageCanvas = null;
    private Paint mNextPagePaint = null;

    /**
     * Shared by all three offscreen canvases. It adds anti-aliasing and bitmap filtering to every
     * paint drawn through them, so the transformed page bitmaps are smoothed even though the page
     * paints switch anti-aliasing off.
     */
    private PaintFlagsDrawFilter mPaintDrawFilter = null;

    //----------------------------------
    private int mCurScreen = 0;
    /**
     * Page step pending while the settle animation runs: -1 for the previous page, 1 for the next,
     * 0 to stay. It is added to mCurScreen, the page shown at rest, with wrap-around, once
     * mTouchNow reaches mTouchDest.
     */
    private int mIsTurn = 0;

    /**
     * Each page has its own Camera and Matrix. The Camera builds the 3D part of the transform and
     * writes it into the Matrix, which then receives the 2D offset.
     */
    private Camera mCameraCur = new Camera();
    private Camera mCameraNext = new Camera();
    private Matrix mMatrixCur = new Matrix();
    private Matrix mMatrixNext = new Matrix();

    //----------------------------------

    private Scroller mScroller = null;
    /**
     * Obtained by the touch handlers on the first event they see and recycled in onPressUp, which
     * reads the release velocity from it.
     */
    private VelocityTracker mVelocityTracker = null;

    /**
     * Children that drawChild skips. doDrawCachePage fills it with every page except the one being
     * drawn, and it stays that way until the next call.
     */
    private Vector<View> mVecHideView = new Vector<View>();
    //----------------------------------
    private Cache mCache = new Cache();

    /**
     * Pages in the order they were added. A page's position in the list and its mIndex agree
     * because AddPage numbers pages from a counter and only appends.
     */
    public class Cache
    {
        public Vector<ItemCache> mVecCache = new Vector<ItemCache>();
        
        public class ItemCache
        {
            public boolean mIsIdle = true;
            public int mIndex = -1;
            public MetroBaseUI mRoot = null;
        }

        /**
         * Inflates the layout without a parent, so the root's own layout params are not applied,
         * then gives it full-size params and adds it as a child of the hub. The layout's root must
         * be a MetroBaseUI, or the cast throws. Returns null only when inflation yields null.
         */
        private ItemCache doCreateItemCache(final int mItemlayoutID)
        {
            ItemCache mCache = null;

            final LayoutInflater mInflater = LayoutInflater.from(getContext());
            MetroBaseUI root = (MetroBaseUI)mInflater.inflate(mItemlayoutID, null);
            if (root != null)
            {
                root.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                root.setLayoutParams(param);

                mCache = new ItemCache();
                mCache.mRoot = root;

                MetroHubspaceEx.this.addView(root);
            }

            return mCache;
        }
    }

    //----------------------------------
    private int mTouchState = TOUCH_STATE_REST;
    private int mTouchSlop = 0;
    /**
     * x at ACTION_DOWN. It is not updated on moves, so the slop test measures the total distance
     * from the press.
     */
    private float mLastMotionX = 0;
    
    /**
     * False from ACTION_DOWN until onPressUp has run once, so a release is handled only once even
     * when both touch handlers receive it.
     */
    private boolean mIsPressUp = true;

    //----------------------------------

    public MetroHubspaceEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mScroller = new Scroller(context);

        this.setDrawingCacheEnabled(false);
        this.setChildrenDrawingCacheEnabled(true);

        // Distance in pixels a press must move before onInterceptTouchEvent takes the gesture from
        // the children.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
    
    /**
     * Renders the frame for the present mTouchNow into the cache bitmap. Called on each drag move
     * and on each Scroller step that has not yet reached its destination.
     */
    private void DoMetro()
    {
    	switch(mMetroType)
    	{
	    	case 0:
	    		TestPaintA();
	    		break;
	    	case 1:
	    		TestPaintB();
	    		break;
	    	case 2:
	    		TestPaintC();
	    		break;
    	}
    }

    public MetroHubspaceEx(Context context)
    {
        this(context, null, 0);
    }

    public MetroHubspaceEx(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    //setbk
    private Bitmap 		mBitmapEarthBkg = null;
    
    /**
     * Replaces the background drawn behind the pages, recycling the previous bitmap first. The
     * cached frame is not redrawn here, so the new background appears with the next rendered
     * frame.
     */
    public void setBkground(final int nID)
    {
    	if(mBitmapEarthBkg!= null)
    	{
    		mBitmapEarthBkg.recycle();
    	}
    	mBitmapEarthBkg = BitmapFactory.decodeResource(getResources(), nID);
    }
    
    /**
     * Inflates a page and appends it at the end of the ring. Pages are visited in the order added,
     * and the new page's number is the count of earlier AddPage calls.
     */
    public void AddPage(final int iLayoutID)
    {
        Cache.ItemCache mItemCache = mCache.doCreateItemCache(iLayoutID);

        mItemCache.mIsIdle = true;
        mItemCache.mIndex = mAutoCreetCounter++;

        mCache.mVecCache.add(mItemCache);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View childView = this.getChildAt(i);
            // Every child gets the hub's own specs, so each page is measured to the full exact
            // size.
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        //Layout
        final int spec_w = MeasureSpec.getSize(widthMeasureSpec);
        final int mode_w = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, because the bitmaps and the swipe arithmetic use this
        // size directly; any other mode throws.
        if (mode_w != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException(
                    "MetroHubspaceEx only can run at EXACTLY mode!");
        }
        final int spec_h = MeasureSpec.getSize(heightMeasureSpec);
        final int mode_h = MeasureSpec.getMode(heightMeasureSpec);
        if (mode_h != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException(
                    "MetroHubspaceEx only can run at EXACTLY mode!");
        }

        // The stored size is replaced whenever either spec dimension exceeds it, and then both
        // dimensions are taken. Stored 480x800 with a spec of 800x480 gives 800x480, while a spec
        // of 400x600 leaves it unchanged. Zero sizes are ignored.
        if (spec_w > 0 && spec_h > 0)
        {
            if (mWidth < spec_w || mHeight < spec_h)
            {
                mWidth = spec_w;
                mHeight = spec_h;
            }
        }
    }

    /**
     * Lazily creates the paints, the canvases and the three bitmaps, and re-creates any bitmap
     * whose size no longer matches mWidth x mHeight. It runs at the start of dispatchDraw, so
     * DoMetro draws nothing before the first draw, when mCacheCanvas is still null.
     */
    private void doCreateDrawCache()
    {
        if (mPaintDrawFilter == null)
        {
            mPaintDrawFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }

        if (mCachePaint == null)
        {
            mCachePaint = new Paint();
            mCachePaint.setStyle(Paint.Style.FILL);
        }

        if (mCacheCanvas == null)
        {
            mCacheCanvas = new Canvas();
            mCacheCanvas.setDrawFilter(mPaintDrawFilter);
        }

        if (mCacheBitmap == null)
        {
            // ARGB_4444 takes two bytes per pixel, half of ARGB_8888, for each of the three
            // screen-sized bitmaps.
            mCacheBitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.ARGB_4444);
            mCacheCanvas.setBitmap(mCacheBitmap);
        }
        else
        {
            if (mCacheBitmap.getHeight() != mHeight
                    || mCacheBitmap.getWidth() != mWidth)
            {
                mCacheBitmap.recycle();

                if (!mCacheBitmap.isRecycled())
                {
                    mCacheBitmap.recycle();
                }

                mCacheBitmap = Bitmap.createBitmap(mWidth, mHeight,
                        Bitmap.Config.ARGB_4444);
                // The canvas is pointed at the new bitmap so that later drawing lands in it.
                mCacheCanvas.setBitmap(mCacheBitmap);
            }
        }

        if (mCurPagePaint == null)
        {
            mCurPagePaint = new Paint(Paint.DITHER_FLAG);
            mCurPagePaint.setAntiAlias(false);
            mCurPagePaint.setDither(false);
        }

        if (mCurPageCanvas == null)
        {
            mCurPageCanvas = new Canvas();
            mCurPageCanvas.setDrawFilter(mPaintDrawFilter);
        }
        
        if (mCurPageBitmap == null)
        {
            mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.ARGB_4444);
            mCurPageCanvas.setBitmap(mCurPageBitmap);
        }
        else
        {
            if (mCurPageBitmap.getHeight() != mHeight
                    || mCurPageBitmap.getWidth() != mWidth)
            {
                if (!mCurPageBitmap.isRecycled())
                {
                    mCurPageBitmap.recycle();
                }

                mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
                        Bitmap.Config.ARGB_4444);
                mCurPageCanvas.setBitmap(mCurPageBitmap);
            }
        }

        if (mNextPagePaint == null)
        {
            mNextPagePaint = new Paint(Paint.DITHER_FLAG);
            mNextPagePaint.setAntiAlias(false);
            mNextPagePaint.setDither(false);
        }

        if (mNextPageCanvas == null)
        {
            mNextPageCanvas = new Canvas();
            mNextPageCanvas.setDrawFilter(mPaintDrawFilter);
        }
        
        if (mNextPageBitmap == null)
        {
            mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
                    Bitmap.Config.ARGB_4444);
            mNextPageCanvas.setBitmap(mNextPageBitmap);
        }
        else
        {
            if (mNextPageBitmap.getHeight() != mHeight
                    || mNextPageBitmap.getWidth() != mWidth)
            {
                if (!mNextPageBitmap.isRecycled())
                {
                    mNextPageBitmap.recycle();
                }

                mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight,
                        Bitmap.Config.ARGB_4444);
                mNextPageCanvas.setBitmap(mNextPageBitmap);
            }
        }
    }

    /**
     * Draws one page's view into mCanvas by running the normal child drawing with every other page
     * hidden. iPage is checked against the list size but matched against mIndex, which works
     * because pages are numbered in order. A null canvas or an out-of-range index draws nothing
     * and leaves the hide list unchanged.
     */
    private void doDrawCachePage(final int iPage, final Canvas mCanvas)
    {
        if (mCanvas != null && iPage >= 0 && iPage < mCache.mVecCache.size())
        {
            // Rebuilt from scratch so that drawChild skips exactly the pages other than iPage.
            mVecHideView.clear();
            
            int i = 0;
            for (i = 0; i < mCache.mVecCache.size(); i++) 
            {
                Cache.ItemCache mTmp = mCache.mVecCache.get(i);
                if (mTmp.mIndex != iPage) 
                {
                    mVecHideView.add(mTmp.mRoot);
                    mTmp.mRoot.Enabled(false);//lock others
                }
            }

            for (i = 0; i < mCache.mVecCache.size(); i++)
            {
                Cache.ItemCache mTmp = mCache.mVecCache.get(i);
                if (mTmp.mIndex == iPage) 
                {
                    // Moves the page to the end of the drawing order, so it is drawn above any
                    // other child that is not hidden.
                    mTmp.mRoot.bringToFront();
                    mTmp.mRoot.Enabled(true);//enabled it
                    break;
                }
            }

            // Draw the current screen
            super.dispatchDraw(mCanvas);
        }
    }

    /**
     * Compares x only; y plays no part in paging. mTouchNow.x equal to mTouchDest.x is the hub's
     * test for being at rest.
     */
    private boolean IsEqual(Point p1, Point p2)
    {
        return (p1.x - p2.x == 0);
    }

    /**
     * Called by the framework while drawing. While the Scroller runs, this moves mTouchNow.x along
     * the animation. On the step that lands on mTouchDest.x it commits mIsTurn, which makes
     * dispatchDraw switch to the live page; on every other step it renders the next transition
     * frame.
     */
    @Override
    public void computeScroll()
    {
        if (mScroller.computeScrollOffset())
        {
            mTouchNow.x = mScroller.getCurrX();
            mTouchNow.y = mScroller.getCurrY();

            if (IsEqual(mTouchNow, mTouchDest))
            {
                // Wraps both ways: with 3 pages, 0 + -1 gives 2 and 2 + 1 gives 0.
                mCurScreen += mIsTurn;
                mIsTurn = 0;

                if (mCurScreen < 0)
                {
                    mCurScreen = mCache.mVecCache.size() - 1;
                }
                else if (mCurScreen >= mCache.mVecCache.size())
                {
                    mCurScreen = 0;
                }
            }
            else
            {
            	DoMetro();
            }

            // Keeps frames coming. Once the Scroller has finished, computeScrollOffset returns
            // false and the loop stops.
            postInvalidate();
        }
    }

    /**
     * Angle and page indices of the last frame TestPaintA rendered; -1 forces the first call to
     * render both pages. TestPaintB and TestPaintC neither read nor update them.
     */
    private int old_cur = -1;
    private int old_next = -1;
    private float old_rote = -1.0f;
    
    /**
     * Rotates the pages like two faces of a box. The drag becomes an angle of ANG degrees per page
     * width. A leftward (negative) drag turns the current page away and brings in the next one; a
     * rightward drag brings in the previous one. Past a full width, whole pages are consumed:
     * mCurScreen advances and mTouchNow is shifted back, so the angle stays within ANG.
     */
    private void TestPaintA()
    {
    	if (mCacheCanvas != null)
    	{
	        //try move page
	        final long lTick1 = System.currentTimeMillis();
	        int iPageCur = 0;
	        int iPageNext = 0;
	        // How far the virtual point has moved from the gesture start; negative means a
	        // leftward drag.
	        float fDelta = mTouchNow.x - mTouchFirst.x;

	        // With mWidth 480, fDelta -120 gives fRotY -20.
	        float fRotY = (fDelta / ((float) (mWidth))) * (ANG);
	        if (fRotY < 0)
	        {
	            if (fRotY < -(ANG))
	            {
					//deal with fast swape
	                final int iPageUp = (int) (-fRotY / ANG);
	                fRotY += iPageUp * ANG;
	                fDelta += iPageUp * mWidth;

	                iPageCur = mCurScreen;
	                // Only the last pass matters for iPageNext: the page after the new current
	                // page, with wrap-around.
	                for (int i = 0; i < iPageUp; i++)
	                {
	                    iPageCur++;
	                    if (iPageCur >= mCache.mVecCache.size())
	                    {
	                        iPageCur = 0;
	                    }
	                    iPageNext = iPageCur + 1;
	                    if (iPageNext >= mCache.mVecCache.size())
	                    {
	                        iPageNext = 0;
	                    }
	                }
	                // The hub's current page changes during the drag, before any release, so
	                // onPressUp and the final commit work from this new page.
	                mCurScreen = iPageCur;
	                mTouchNow.x += iPageUp * mWidth;

	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                // The current page pivots on its right edge, turned by fRotY and shifted left
	                // by fDelta.
	                mCameraCur.translate(mWidth, mHeight / 2, 0);
	                mCameraCur.rotateY(fRotY);
	                mCameraCur.translate(-mWidth, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(0, mHeight / 2, 0);
	                // The next page sits one width to the right, pivoting on its left edge at ANG
	                // + fRotY. That is 80 degrees at the start of a left drag and 0 at a full
	                // width, where fDelta + mWidth is also 0, so the page lies flat exactly in the
	                // current page's place.
	                mCameraNext.rotateY(ANG + fRotY); 
	                mCameraNext.translate(0, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta + mWidth, mHeight / 2);
	            }
	            else
	            {
	                // Drag within one width: no page is crossed; only the incoming next page is
	                // chosen, wrapping from the last page to 0.
	                iPageCur = mCurScreen;
	                iPageNext = iPageCur + 1;
	                if (iPageNext >= mCache.mVecCache.size())
	                {
	                    iPageNext = 0;
	                }

	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                mCameraCur.translate(mWidth, mHeight / 2, 0);
	                mCameraCur.rotateY(fRotY);
	                mCameraCur.translate(-mWidth, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(0, mHeight / 2, 0);
	                mCameraNext.rotateY(ANG + fRotY); 
	                mCameraNext.translate(0, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta + mWidth, mHeight / 2);
	            }
	        }
	        else if (fRotY > 0)
	        {
	            if (fRotY > ( ANG ))
	            {
					//deal with fast swape
	                final int iPageUp = ( int )(fRotY / ANG );
	                fRotY -= iPageUp * ANG;
	                fDelta -= iPageUp * mWidth;
	                
	                iPageCur = mCurScreen;

	                for (int i = 0; i < iPageUp; i++)
	                {
	                    iPageCur--;
	                    if (iPageCur < 0)
	                    {
	                        iPageCur = mCache.mVecCache.size() - 1;
	                    }
	                    iPageNext = iPageCur - 1;

	                    if (iPageNext < 0)
	                    {                    	
	                        iPageNext = mCache.mVecCache.size() - 1;
	                    }
	                }
	                mCurScreen = iPageCur;
	                mTouchNow.x -= iPageUp * mWidth;
	                
	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                // Rightward drag: the current page pivots on its left edge while the previous
	                // page comes in from the left.
	                mCameraCur.translate(0, mHeight / 2, 0);
	                mCameraCur.rotateY(fRotY);
	                mCameraCur.translate(0, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(mWidth, mHeight / 2, 0);
	                // With fRotY 20 the previous page turns -60 degrees, hinged on its right
	                // edge, one width to the left.
	                mCameraNext.rotateY(fRotY - ANG);
	                mCameraNext.translate(-mWidth, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta - mWidth, mHeight / 2);
	            }
	            else
	            {
	                // Drag within one width to the right: the incoming page is the previous one,
	                // wrapping from 0 to the last page.
	                iPageCur = mCurScreen;
	                iPageNext = iPageCur - 1;
	                if (iPageNext < 0)
	                {
	                    iPageNext = mCache.mVecCache.size() - 1;
	                }
	                
	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                mCameraCur.translate(0, mHeight / 2, 0);
	                mCameraCur.rotateY(fRotY);
	                mCameraCur.translate(0, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(mWidth, mHeight / 2, 0);
	                mCameraNext.rotateY(fRotY - ANG);
	                mCameraNext.translate(-mWidth, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta - mWidth, mHeight / 2);
	            }
	            
	        }
	        else
	        {
	        	//no rotation, nothing to draw
	        	Log.e(TAG,"TestPaintA");
        	    // Returning here leaves the cache bitmap and the old_ values as the previous frame
        	    // left them.
        	    return; 
	        }

	        long lTick2 = System.currentTimeMillis();
	        // The same angle and pages keep the frame already in the cache, background and pages
	        // alike.
	        final boolean bRedraw = old_rote != fRotY || iPageNext != old_next || iPageCur != old_cur;
	        
	        // A page bitmap is re-rendered only when a different page moves into its slot. While
	        // the same two pages stay in view, each frame only re-transforms the stored bitmaps.
	        if(iPageNext != old_next)
	        {
	        	// Whichever page is rendered last decides the hide list left behind; the
	        	// rest-state draw in dispatchDraw rebuilds it for mCurScreen.
	        	doDrawCachePage(iPageNext, mNextPageCanvas);
	        	old_next = iPageNext;
	        }
	        if(iPageCur != old_cur)
	        {
	        	doDrawCachePage(iPageCur, mCurPageCanvas);
	        	old_cur = iPageCur;
	        }
	        
	        long lTick3 = System.currentTimeMillis();

	        // The next page is drawn before the current one, so the current page lies on top where
	        // the two overlap.
	        if(bRedraw)
	        {
	        	drawBackground(mCacheCanvas);
	        	mCacheCanvas.drawBitmap(mNextPageBitmap, mMatrixNext, mNextPagePaint);
	            mCacheCanvas.drawBitmap(mCurPageBitmap, mMatrixCur, mCurPagePaint);
	            old_rote = fRotY;
	        }
	        
	        long lTick4 = System.currentTimeMillis();

	        // Logs, for each frame, the milliseconds spent on the matrices, on rendering the pages
	        // and on compositing.
	        Log.i(TAG, "Time1: " + Long.toString(lTick2 - lTick1)
                + " Time2: " + Long.toString(lTick3 - lTick2)
                + " Time3: " + Long.toString(lTick4 - lTick3));
    	}//end of if
    }
    
    /**
     * Moves the pages in depth instead of rotating them. It picks pages with the same stepping as
     * TestPaintA, but each camera gets only a Z offset taken from fDelta, so the page being left
     * recedes while the incoming one nears full size beside it. Unlike TestPaintA, it redraws the
     * background and both page bitmaps on every frame.
     */
    private void TestPaintB()
    {
    	if (mCacheCanvas != null)
    	{
	        //try move page
	        int iPageCur = 0;
	        int iPageNext = 0;
	        float fDelta = mTouchNow.x - mTouchFirst.x;

	        float fRotY = (fDelta / ((float) (mWidth))) * ANG;
	        if (fRotY < 0)
	        {
	            if (fRotY < -ANG)
	            {
	                // Same page crossing as TestPaintA, with the same numbers, before the depth
	                // offsets are applied.
	                int iPageUp = (int) (-fRotY / ANG);
	                fRotY += iPageUp * ANG;
	                fDelta += iPageUp * mWidth;

	                iPageCur = mCurScreen;
	                for (int i = 0; i < iPageUp; i++)
	                {
	                    iPageCur++;
	                    if (iPageCur >= mCache.mVecCache.size())
	                    {
	                        iPageCur = 0;
	                    }
	                    iPageNext = iPageCur + 1;
	                    if (iPageNext >= mCache.mVecCache.size())
	                    {
	                        iPageNext = 0;
	                    }
	                }
	                mCurScreen = iPageCur;
	                mTouchNow.x += iPageUp * mWidth;
	                
	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                mCameraCur.translate(mWidth, mHeight / 2, -(int) (fDelta));
	                mCameraCur.translate(-mWidth, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(0, mHeight / 2, (int) (fDelta) + mWidth);
	                mCameraNext.translate(0, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) (fDelta) + mWidth, mHeight / 2);
	            }
	            else
	            {
	                iPageCur = mCurScreen;
	                iPageNext = iPageCur + 1;
	                if (iPageNext >= mCache.mVecCache.size())
	                {
	                    iPageNext = 0;
	                }

	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                // Leftward drag: the current page's Z is -fDelta and the next page's Z is
	                // fDelta + mWidth. With mWidth 480 and fDelta -120 these are 120 and 360; at a
	                // full-width drag they are 480 and 0, leaving the next page at its normal
	                // size.
	                mCameraCur.translate(mWidth, mHeight / 2, -(int) (fDelta));
	                mCameraCur.translate(-mWidth, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(0, mHeight / 2, (int) (fDelta) + mWidth);
	                mCameraNext.translate(0, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) (fDelta) + mWidth, mHeight / 2);
	            }
	        }
	        else if (fRotY > 0)
	        {
	            if (fRotY > ANG)
	            {
	                int iPageUp = (int) (fRotY / ANG);
	                fRotY -= iPageUp * ANG;
	                fDelta -= iPageUp * mWidth;
	                
	                iPageCur = mCurScreen;

	                for (int i = 0; i < iPageUp; i++)
	                {
	                    iPageCur--;
	                    if (iPageCur < 0)
	                    {
	                        iPageCur = mCache.mVecCache.size() - 1;
	                    }
	                    iPageNext = iPageCur - 1;

	                    if (iPageNext < 0)
	                    {
	                        iPageNext = mCache.mVecCache.size() - 1;
	                    }
	                }
	                mCurScreen = iPageCur;
	                mTouchNow.x -= iPageUp * mWidth;

	                mMatrixCur.reset();
	                mCameraCur.save();
	                mCameraCur.translate(0, mHeight / 2, (int) (fDelta));
	                mCameraCur.translate(0, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(mWidth, mHeight / 2, mWidth - (int) (fDelta));
	                mCameraNext.translate(-mWidth, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                
	                mMatrixNext.postTranslate((int) (fDelta) - mWidth, mHeight / 2);
	            }
	            else
	            {
	                iPageCur = mCurScreen;
	                iPageNext = iPageCur - 1;
	                if (iPageNext < 0)
	                {
	                    iPageNext = mCache.mVecCache.size() - 1;
	                }
	                
	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                // Rightward drag mirrors this: the current page's Z is fDelta and the previous
	                // page's Z is mWidth - fDelta, so fDelta 120 out of 480 gives 120 and 360.
	                mCameraCur.translate(0, mHeight / 2, (int) (fDelta));
	                mCameraCur.translate(0, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(mWidth, mHeight / 2, mWidth - (int) (fDelta));
	                mCameraNext.translate(-mWidth, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta - mWidth, mHeight / 2);
	            }
	        }
	        else
	        {
	        	Log.e(TAG,"TestPaintB");
	        	return;
	        }

	        // The background, both page renderings and the composite are all redrawn here on every
	        // frame.
	        drawBackground(mCacheCanvas);

	        doDrawCachePage(iPageNext, mNextPageCanvas);
	        doDrawCachePage(iPageCur, mCurPageCanvas);

	        mCacheCanvas.drawBitmap(mNextPageBitmap, mMatrixNext, mNextPagePaint);
	        mCacheCanvas.drawBitmap(mCurPageBitmap, mMatrixCur, mCurPagePaint);
    	}//end if (mCacheCanvas != null)
    }

    /**
     * Slides the pages flat, side by side. The cameras only translate in the plane with no depth,
     * so the matrices reduce to the fDelta offsets. The angle is still computed, but it serves
     * only to detect page crossings.
     */
    private void TestPaintC()
    {
    	if (mCacheCanvas != null)
    	{
	        //try move page
	        int iPageCur = 0;
	        int iPageNext = 0;
	        float fDelta = mTouchNow.x - mTouchFirst.x;

	        // Computed as an int, truncating toward zero: fDelta -100 with mWidth 480 gives
	        // -16.67, stored as -16. A drag under 6 pixels at that width gives 0 and renders
	        // nothing.
	        int fRotY = (int) (((double) (fDelta)) / ((double) (mWidth)) * ((double) (ANG)));
	        if (fRotY < 0)
	        {
	            // A drag of exactly one width gives -80, which is not below -ANG, so no crossing
	            // happens and the next page lands exactly on screen.
	            if (fRotY < -ANG)
	            {
	                int iPageUp = (int) (-fRotY / ANG);
	                fRotY += iPageUp * ANG;
	                fDelta += iPageUp * mWidth;

	                iPageCur = mCurScreen;
	                for (int i = 0; i < iPageUp; i++)
	                {
	                    iPageCur++;
	                    if (iPageCur >= mCache.mVecCache.size())
	                    {
	                        iPageCur = 0;
	                    }
	                    iPageNext = iPageCur + 1;
	                    if (iPageNext >= mCache.mVecCache.size())
	                    {
	                        iPageNext = 0;
	                    }
	                }
	                mCurScreen = iPageCur;
	                mTouchNow.x += iPageUp * mWidth;
	                
	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                mCameraCur.translate(mWidth, mHeight / 2, 0);
	                mCameraCur.translate(-mWidth, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(0, mHeight / 2, 0);
	                mCameraNext.translate(0, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta + mWidth, mHeight / 2);
	            }
	            else
	            {
	                iPageCur = mCurScreen;
	                iPageNext = iPageCur + 1;
	                if (iPageNext >= mCache.mVecCache.size())
	                {
	                    iPageNext = 0;
	                }

	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                mCameraCur.translate(mWidth, mHeight / 2, 0);
	                mCameraCur.translate(-mWidth, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(0, mHeight / 2, 0);
	                mCameraNext.translate(0, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta + mWidth, mHeight / 2);
	            }
	        }
	        else if (fRotY > 0)
	        {
	            if (fRotY > ANG )
	            {
	                // Integer division: fRotY 170 gives iPageUp 2 and leaves 10.
	                int iPageUp = (fRotY / ANG );
	                fRotY -= iPageUp * ANG;
	                fDelta -= iPageUp * mWidth;
	                
	                iPageCur = mCurScreen;

	                for (int i = 0; i < iPageUp; i++)
	                {
	                    iPageCur--;
	                    if (iPageCur < 0)
	                    {
	                        iPageCur = mCache.mVecCache.size() - 1;
	                    }
	                    iPageNext = iPageCur - 1;

	                    if (iPageNext < 0)
	                    {
	                        iPageNext = mCache.mVecCache.size() - 1;
	                    }
	                }
	                mCurScreen = iPageCur;
	                mTouchNow.x -= iPageUp * mWidth;

	                mMatrixCur.reset();
	                mCameraCur.save();
	                mCameraCur.translate(0, mHeight / 2, 0);
	                mCameraCur.translate(0, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(mWidth, mHeight / 2, 0);
	                mCameraNext.translate(-mWidth, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta - mWidth, mHeight / 2);
	            }
	            else
	            {
	                iPageCur = mCurScreen;
	                iPageNext = iPageCur - 1;
	                if (iPageNext < 0)
	                {
	                    iPageNext = mCache.mVecCache.size() - 1;
	                }
	                
	                mMatrixCur.reset();
	                mCameraCur.save();
	                
	                mCameraCur.translate(0, mHeight / 2, 0);
	                mCameraCur.translate(0, 0, 0);
	                
	                mCameraCur.getMatrix(mMatrixCur);
	                mCameraCur.restore();
	                mMatrixCur.postTranslate((int) fDelta, mHeight / 2);
	                
	                mMatrixNext.reset();
	                mCameraNext.save();
	                
	                mCameraNext.translate(mWidth, mHeight / 2, 0);
	                mCameraNext.translate(-mWidth, 0, 0);
	                
	                mCameraNext.getMatrix(mMatrixNext);
	                mCameraNext.restore();
	                mMatrixNext.postTranslate((int) fDelta - mWidth, mHeight / 2);
	            }
	        }
	        else
	        {
	        	Log.e(TAG,"TestPaintC");
	        	return;
	        }

	        // As in TestPaintB, every frame redraws the background and both pages.
	        drawBackground(mCacheCanvas);

	        doDrawCachePage(iPageNext, mNextPageCanvas);
	        doDrawCachePage(iPageCur, mCurPageCanvas);

	        mCacheCanvas.drawBitmap(mNextPageBitmap, mMatrixNext, mNextPagePaint);
	        mCacheCanvas.drawBitmap(mCurPageBitmap, mMatrixCur, mCurPagePaint);
    	}//end of if (mCacheCanvas != null)
    }
 
    //draw the background bitmap, or a plain color if none is set
    private void drawBackground(final Canvas mCanvas)
    {
        if (mCanvas != null)
        {
        	if(mBitmapEarthBkg!=null)
        	{
	            mCanvas.save();
	            // The whole bitmap is scaled to the hub's size, stretching it when the aspect
	            // ratios differ.
	            Rect src = new Rect(0, 0, mBitmapEarthBkg.getWidth(), mBitmapEarthBkg.getHeight());
	            Rect dst = new Rect(0, 0, mWidth, mHeight);
	            mCanvas.drawBitmap(mBitmapEarthBkg, src, dst, mCachePaint);
	            mCanvas.restore();
        	}
        	else
        	{
	            mCanvas.save();
	            mCanvas.drawARGB(255, 17,33, 108);//blue
	            mCanvas.restore();
        	}
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas)
    {
        // Makes the offscreen bitmaps match the current size before any effect draws into them.
        doCreateDrawCache();
        
        // At rest, the current page is drawn live onto the screen canvas, so its views show their
        // present state. During a turn the screen shows only the frame DoMetro last rendered.
        if (IsEqual(mTouchNow, mTouchDest))
        {
            doDrawCachePage(mCurScreen, canvas);
        }
        else
        {
            if (mCacheBitmap != null)
            {
                canvas.drawBitmap(mCacheBitmap, 0, 0, mCachePaint);
            }
            else
            {
                super.dispatchDraw(canvas);
            }
        }
    }

    /**
     * Empty: the hub paints nothing of its own, and all its drawing happens in dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // None!
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View child,
            final long drawingTime)
    {
        // Returning false without drawing skips each view in the hide list, which is how
        // doDrawCachePage isolates a single page.
        for (int i = 0; i < mVecHideView.size(); i++)
        {
            if(child == mVecHideView.get(i))
            {
                return false;
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    //use this by touch and when up and down.
    private void onPressUp(final int x, final int y)
    {
        // Settles the page after release. It applies the release position's last delta; then, if
        // the point moved, it chooses a direction and the Scroller animates mTouchNow.x to the
        // destination over 800 ms, with computeScroll doing the rest.
        if (!mIsPressUp)
        {
            mIsPressUp = true;

            mTouchNow.x += x - mTouchLast.x;
            mTouchNow.y += y - mTouchLast.y;
            mTouchLast.set(x, y);

            // A tap without a drag leaves mTouchNow at mTouchDest, so nothing is animated.
            if (!IsEqual(mTouchNow, mTouchDest))
            {
            	//for fast scroll to move
    			final VelocityTracker velocityTracker = mVelocityTracker;
    			velocityTracker.computeCurrentVelocity(1000);//pixels per second
    			int velocityX = (int) velocityTracker.getXVelocity();
    			
    			// The rightward test runs first. A release faster than 600 px/s to the right, or a
    			// drag of at least half a width, goes to the previous page. With mWidth 480 a drag
    			// of 240 suffices, and so does a 50-pixel flick at 700 px/s. A fast rightward
    			// fling wins even after a long leftward drag.
    			if (velocityX > SNAP_VELOCITY || mTouchNow.x - mTouchFirst.x >= mWidth/2)
    			{//moved fast or far enough to the right
    				mIsTurn = -1;
    	            // The destination is one width right of the start, so fDelta ends at +mWidth,
    	            // where the previous page lies fully on screen.
    	            mTouchDest.set(mTouchFirst.x + mWidth, 0);
    	            int iStart = mTouchNow.x;
    	            int iDelta = mTouchDest.x - mTouchNow.x;
    	            mScroller.startScroll(iStart, 0, iDelta, 0, 800);
    			}
    			else if (velocityX < -SNAP_VELOCITY || (mTouchNow.x - mTouchFirst.x) <= -mWidth/2  )
    			{//moved fast or far enough to the left
    				// Mirror case for the next page: fDelta ends at -mWidth.
    				mIsTurn = 1; 
    	            mTouchDest.set(mTouchFirst.x - mWidth, 0);
    	            int iStart = mTouchNow.x;
    	            int iDelta = mTouchDest.x - mTouchNow.x;
    	            mScroller.startScroll(iStart, 0, iDelta, 0, 800);
    			}
    			else //keep in current page
    			{
    				//snap back in current page
    				mIsTurn = 0;
    				// Snap back: the point returns to the gesture start, where fDelta is 0.
    				mTouchDest.set(mTouchFirst.x, 0);
    	            int iStart = mTouchNow.x;
    	            int iDelta = mTouchDest.x - mTouchNow.x;
    	            mScroller.forceFinished(true);
    	            mScroller.startScroll(iStart, 0, iDelta, 0, 800);    	
    			}
            }

            postInvalidate();

            // The tracker is released at the end of each gesture; the next event obtains a new
            // one.
            if (mVelocityTracker != null)
            {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }//end of if
        }//end of if (!mIsPressUp)
    }//end of onPressUp

    /**
     * Watches events on their way to the children and takes the gesture once a drag passes the
     * touch slop; from then on the framework sends the events to onTouchEvent. Moves seen here do
     * not update mTouchNow. The first move in onTouchEvent adds the whole distance since the
     * press, because mTouchLast still holds the press position.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean bRet = false;
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        int action = event.getAction();
        float x = event.getX();
        int X = (int) event.getX();
        int Y = (int) event.getY();
        
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                this.setDrawingCacheEnabled(false);
                
                mLastMotionX = x;
                mIsPressUp = false;

                // A press during a settle animation stops it. Near the destination, the pending
                // turn is committed and a fresh gesture starts at the press. Otherwise the turn is
                // dropped and only mTouchLast moves, so the new drag continues from the frame
                // where the animation stopped, with mTouchFirst still as its zero.
                if (!mScroller.isFinished())
                {
                    mScroller.abortAnimation();

                    // With mTouchDest.x at 0, a stop at mTouchNow.x 6 counts as done; a stop at 40
                    // does not.
                    if (Math.abs(mTouchNow.x - mTouchDest.x) < 10)
                    {
                        mCurScreen += mIsTurn;
                        mIsTurn = 0;

                        if (mCurScreen < 0)
                        {
                            mCurScreen = mCache.mVecCache.size() - 1;
                        }
                        else if (mCurScreen >= mCache.mVecCache.size())
                        {
                            mCurScreen = 0;
                        }

                        mTouchLast.set(X, Y);
                        mTouchFirst.set(X, Y);
                        mTouchNow.set(X, Y);
                        mTouchDest.set(X, Y);

                        postInvalidate();
                    }
                    else
                    {
                        mIsTurn = 0;
                        mTouchLast.set(X, Y);
                    }
                }
                else
                {
                    mTouchLast.set(X, Y);
                    mTouchFirst.set(X, Y);
                    mTouchNow.set(X, Y);
                    mTouchDest.set(X, Y);
                }

                postInvalidate();

                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
            } break;
            case MotionEvent.ACTION_MOVE:
            {
                // Measured from the press, not from the previous move: with a slop of 16, a total
                // move of 20 pixels starts scrolling.
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop)
                {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
            } break;
            case MotionEvent.ACTION_UP:
            {
                mTouchState = TOUCH_STATE_REST;
                
                onPressUp(X, Y);
                
                final boolean IsStop = IsEqual(mTouchNow, mTouchDest);
                // Returning true while the page is still moving takes the up away from the child,
                // which then receives a cancel instead.
                if (!IsStop)
                {
	                //keep the event while the page is still moving
                	return true;
                }
            } break;
            case MotionEvent.ACTION_CANCEL:
            {
                mTouchState = TOUCH_STATE_REST;
                // A cancelled gesture puts the point back at its start, undoing the drag.
                mTouchLast.set( mTouchFirst.x, mTouchFirst.y );
                mTouchNow.set( mTouchFirst.x, mTouchFirst.y );
            } return bRet;
    	}

        // For a move, this becomes true once the slop is passed, handing the rest of the gesture
        // to onTouchEvent.
        bRet = (mTouchState != TOUCH_STATE_REST);

        return bRet;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean bRet = false;
        // Once the gesture is intercepted, its later events come only here, so they are tracked
        // here too.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        
        int action = event.getAction();
        int X = (int) event.getX();
        int Y = (int) event.getY();
        
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
            {
                // Each move adds only the difference from the previous touch, so the page-crossing
                // shifts TestPaintA makes to mTouchNow are not undone by the next move.
                mTouchNow.x += (X - mTouchLast.x);
                mTouchNow.y += (Y - mTouchLast.y);
                mTouchLast.set(X, Y);
                
                // The frame is rendered into the cache here and shown by the next dispatchDraw.
                DoMetro();
                postInvalidate();
            } break;
            case MotionEvent.ACTION_UP:
            {
                onPressUp(X, Y);
                
                mTouchState = TOUCH_STATE_REST;
                bRet = true;
            } break;
            case MotionEvent.ACTION_CANCEL:
            {
                mTouchState = TOUCH_STATE_REST;
                mTouchLast.set( mTouchFirst.x, mTouchFirst.y );
                mTouchNow.set( mTouchFirst.x, mTouchFirst.y );
            } break;
            default:
            {
                // ACTION_DOWN lands here. Returning true for it keeps the later events of a
                // gesture that no child consumed coming to this view.
                bRet = true;
            } break;
        }

        return bRet;
    }
    
    /**
     * Jumps to page 0 without animation. A running settle animation is not stopped, so its pending
     * turn can still be added when it lands.
     */
    public void gotoFirstPage()
    {
        this.setDrawingCacheEnabled(false);
        mCurScreen = 0;	
        postInvalidate();
    }
    
    /**
     * Starts the same animation as a leftward swipe of one width, over 1000 ms. A running
     * animation is stopped first, and its pending turn is committed at once, however far it had
     * got.
     */
    public void gotoNextPage()
    {
        this.setDrawingCacheEnabled(false);
        
        if (!mScroller.isFinished())
        {
            mScroller.abortAnimation();

            mCurScreen += mIsTurn;
            mIsTurn = 0;

            if (mCurScreen < 0)
            {
                mCurScreen = mCache.mVecCache.size() - 1;
            }
            else if (mCurScreen >= mCache.mVecCache.size())
            {
                mCurScreen = 0;
            }

            postInvalidate();
        }
        // The point is placed at x = mWidth and animated to 0, so fDelta runs from 0 to -mWidth
        // exactly as in a full leftward drag; computeScroll then adds mIsTurn 1 to mCurScreen.
        mTouchLast.set(mWidth, 0);
        mTouchFirst.set(mWidth, 0);
        mTouchNow.set(mWidth, 0);
        mTouchDest.set(0, 0);
        
        mIsTurn = 1; 
        mTouchDest.set(mTouchFirst.x - mWidth, 0);
        int iStart = mTouchNow.x;
        int iDelta = mTouchDest.x - mTouchNow.x;
        mScroller.startScroll(iStart, 0, iDelta, 0, 1000);

        postInvalidate();
    }
}
