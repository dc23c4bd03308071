/*
 * A horizontal row of page-indicator buttons, each drawing one of two bitmaps for its on or off
 * state. NavigationAddItem builds an item, tags it with its index and adds it both to mNavItems
 * and as a child view. A click reads that tag back and reports it through OnNavigationListener.
 * setCurPage moves the highlight by zooming the old item out and the new one in. mCurPage and
 * mDefaultPage both start at 0, so the item added with index 0 starts out on.
 */
package com.cyvevel.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Vector;

public class PageNavigation extends LinearLayout {
	private static final String TAG = "PageNavigation";
	private int mCurPage=0;
	private int mDefaultPage = 0;

	/**
	 * Items in the order they were added, kept in step with the child views; setCurPage looks
	 * items up here by position.
	 */
	private Vector<PageNavigationItem> mNavItems;

	private BtnClickListener mListener;

	private OnNavigationListener mOnNavigationListener;
	
	/**
	 * Once SetImage has run, draws its own bitmap in place of the ImageButton image; mIsOn picks
	 * which bitmap.
	 */
	public class PageNavigationItem extends ImageButton implements Animation.AnimationListener {
		private Paint mPaint = null;
		
		private Bitmap mBmpOn = null;
		private Bitmap mBmpOff = null;
		
		private Animation mScaleAnimationZIn = null;
		private Animation mScaleAnimationZOut = null;
		
		public PageNavigationItem(Context context) {
			this(context, null, 0);
		}
		
		public PageNavigationItem(Context context, AttributeSet attrs) {
			this(context,attrs,0); 
		}
		
		public PageNavigationItem(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			
			mPaint = new Paint();
			mPaint.setColor(0xff0000ff);
			mPaint.setAntiAlias(true);
			
			// Zoom from 80% to full size around the centre over 200 ms, used when the item turns
			// on; the zoom-out below runs the other way.
			mScaleAnimationZIn = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimationZIn.setAnimationListener(this);
			mScaleAnimationZIn.setDuration(200);
			
			mScaleAnimationZOut = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimationZOut.setAnimationListener(this);
			mScaleAnimationZOut.setDuration(200);
		}
		
		public void SetImage(int imgOn, int imgOff) {
			mBmpOn = BitmapFactory.decodeResource(getResources(), imgOn);
			mBmpOff = BitmapFactory.decodeResource(getResources(), imgOff);
		}
		
		public boolean mIsOn = false;
		private boolean mIsNeedZoomout = false;
		/**
		 * Turning on sets mIsOn before the zoom-in, so the on bitmap shows as it grows. Turning
		 * off only sets mIsNeedZoomout, so the item keeps its on bitmap while it shrinks and
		 * onAnimationEnd switches it off.
		 */
		public void ShowAnimation(boolean bOn) {
			if (bOn) {
				if (mScaleAnimationZOut != null) {
					clearAnimation();
				}
				mIsOn = true;
				invalidate();
				if (mScaleAnimationZIn != null) {
					startAnimation(mScaleAnimationZIn);
				}
			} else {
				mIsNeedZoomout = true;
				if (mScaleAnimationZIn != null) {
					clearAnimation();
				}
				if (mScaleAnimationZOut != null) {
					startAnimation(mScaleAnimationZOut);
				}
			}
		}
		
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes its size from the off bitmap and ignores the measure specs and padding; both
			// bitmaps are drawn at 0,0 in that box.
			if (mBmpOff != null) {
				setMeasuredDimension(mBmpOff.getWidth(), mBmpOff.getHeight());
			}
			else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			if (mIsOn) {
				if (mBmpOn != null) {
					canvas.drawBitmap(mBmpOn, 0, 0, mPaint);
				} else {
					super.onDraw(canvas);
				}
			} else {
				if (mBmpOff != null) {
					canvas.drawBitmap(mBmpOff, 0, 0, mPaint);
				} else {
					super.onDraw(canvas);
				}
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only a finished zoom-out turns the item off; the end of a zoom-in just redraws.
			if (mIsNeedZoomout) {
				mIsOn = false;
				mIsNeedZoomout = false;
			}
			this.invalidate();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	
	public class BtnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The tag is the Integer index set in NavigationAddItem.
			int iCurPage = (Integer)v.getTag();
			mOnNavigationListener.onNavigationChange(PageNavigation.this, iCurPage);
		}
	}
	
	public interface OnNavigationListener{   
	    public abstract void onNavigationChange(PageNavigation navi,int curPageNum); 
	}
	
	public void setOnNavigationListener(OnNavigationListener ref) {
        mOnNavigationListener = ref;
    }

	public PageNavigation(Context context) {
		this(context, null);
	}

	public PageNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		mNavItems = new Vector<PageNavigation.PageNavigationItem>();
		mListener = new BtnClickListener();
		// These params only take effect when the parent is a RelativeLayout, which then centers
		// the row.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(params2);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void NavigationClear() {
		// Empties both the item list and the child views, so positions in mNavItems keep matching
		// the children.
		mNavItems.removeAllElements();
		removeAllViews();
	}

	public void NavigationAddItem(int imgOn, int imgOff, int iIndex) {
		PageNavigationItem ni = new PageNavigationItem(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets a 10 dip margin on every side, converted to pixels for this screen's density.
		int margin=dip2px(this.getContext(), 10);
		params.setMargins(margin, margin, margin, margin);
		ni.setLayoutParams(params);
		
		ni.setFocusable(false);
		ni.setPadding(3, 3, 3, 3);
		
		ni.SetImage(imgOn, imgOff);
		ni.setTag(Integer.valueOf(iIndex));
		ni.setOnClickListener(mListener);
		
		// Only the default page starts on. Add indices in order 0, 1, 2 and so on, because
		// setCurPage finds items by position, not by tag.
		if(iIndex==mDefaultPage){
			ni.mIsOn=true;
		}
		mNavItems.add(ni);
		addView(ni);
		
		Log.e(TAG, "NavigationAddItem");
		
	}

	public void NavigationFlush() {
		// Only marks this view for layout on the next pass; it does not call requestLayout.
		forceLayout();
	}

	public int GetNavigationItemCount() {
		return mNavItems.size();
	}

	public void setCurPage(int iCurPage) {
		// Asking for the page that is already current does nothing, so no animation replays.
		if (iCurPage == mCurPage) {
			return;
		}

		final int iOld = mCurPage;
		final int iNew = iCurPage;

		// Indices at or past the item count are skipped, yet mCurPage is still updated, so a page
		// set before any items exist is only recorded.
		if(iOld<mNavItems.size()){
			mNavItems.get(iOld).ShowAnimation(false);
		}
		if(iNew<mNavItems.size()){
			mNavItems.get(iNew).ShowAnimation(true);	
		}
		mCurPage = iCurPage;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public static int dip2px(Context context, float dipValue) { 
        final float scale = context.getResources().getDisplayMetrics().density; 
        // Adding 0.5 before the int cast rounds to nearest: 10 dip at density 1.5 gives 15.0 +
        // 0.5, which becomes 15 px.
        return (int)(dipValue * scale + 0.5f); 
     } 

   /** 
    * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
    */ 
    public static int px2dip(Context context, float pxValue) { 
        final float scale = context.getResources().getDisplayMetrics().density; 
        // Rounds the same way in reverse: 15 px at density 1.5 gives 10.0 + 0.5, which becomes 10
        // dip.
        return (int)(pxValue / scale + 0.5f); 
     } 
}
