/*
 * Arranges named, inflated item views in a grid, either sized automatically from the item size or
 * with a fixed column and row count set by SetGridParam. SetItemLayoutID must come before AddItem,
 * which inflates that layout into a HubItem, fills its children from an id-to-value map, tags each
 * filled child and routes its clicks to OnHubSpaceListener. onLayout, Refresh and RemoveItem all
 * call measureColumnAndRow, which takes the largest child as the cell size, works out margins and
 * columns, and moves each HubItem by child index through LayoutTo. mMapItem finds items by name,
 * while grid position follows child order. Edit state shows the given child ids and starts a
 * looping wobble on editable items.
 */
package com.cyvevel.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HubSpace extends ViewGroup {

	private static final String TAG = "HubSpace";

	// 列间距
	private int mMarginX = 20;

	// 行间距
	private int mMarginY = 20;

	// 开始X坐标
	private int mStartX = 15;

	// 开始坐标
	private int mStartY = 15;

	// 列数
	private int mColumnNum = 4;

	// 行数
	private int mRowNum = 4;

	// 是否自动排列宫格
	private boolean mAutoLayout = true;

	/**
	 * Called from BtnClickListener.onClick with no null check, so it must be set before any bound
	 * child can be clicked.
	 */
	private OnHubSpaceListener mOnHubSpaceListener;

	// itemxml內容布局ID
	private int mItemlayoutID = 0;

	private LayoutInflater mInflater = null;

	// 扩展点击区域的目标控件ID
	private int mHotId = 0;

	// 共享扩展点击区域的控件ID
	private Vector<Integer> mVecHotId;

	/**
	 * Tracks the velocity of touch movements.
	 */
	private VelocityTracker mVelocityTracker = null;
	private static final int VIEW_MARGIN = 20;
	private static final int EDGE_MARGIN = 15;

	/**
	 * During a touch event, mTouchState keeps track of what is currently being
	 * touched.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * mTouchState leaves REST only in onInterceptTouchEvent; UP and CANCEL reset it in both touch
	 * handlers.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1 << 0;

	/**
	 * Distance a touch can move before it is treated as scrolling.
	 */
	private int mTouchSlop = 0;

	/**
	 * Used to keep track of the last motion event.
	 */
	private float mLastMotionX = 0;

	private boolean mIsEditState = false;

	public HubSpace(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		// Scaled for screen density; a horizontal move larger than this starts scrolling in
		// onInterceptTouchEvent.
		this.mTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();

		// One listener instance serves every bound child; it tells the children apart by the
		// "name:id" tag set in AddItem.
		this.mListener = new BtnClickListener();

		mInflater = LayoutInflater.from(context);
	}

	public void setOnHubSpaceListener(OnHubSpaceListener ref) {

		this.mOnHubSpaceListener = ref;
	}

	/**
	 * The two-argument form is the one the layout inflater calls when this view is declared in
	 * XML.
	 */
	public HubSpace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * In auto layout this gives the counts from the last layout pass, e.g. 4 columns and 6 rows
	 * give 24; before any pass it gives the defaults, 4 by 4.
	 */
	public int GetMaxSize() {

		return mColumnNum * mRowNum;
	}

	/**
	 * Values are clamped to at least 1, so SetGridParam(0, 3) gives 1 column and 3 rows. Nothing
	 * is laid out here; the grid applies on the next onLayout or Refresh.
	 */
	public void SetGridParam(int iColumnNum, int iRowNum) {

		mAutoLayout = false;

		mColumnNum = Math.max(iColumnNum, 1);
		mRowNum = Math.max(iRowNum, 1);
	}

	public boolean IsEditState() {

		return mIsEditState;
	}

	public void SetItemLayoutID(int itemLayoutID) {

		this.mItemlayoutID = itemLayoutID;
	}

	/**
	 * Applies only to items added after this call; an id of 0 turns the extension off.
	 */
	public void SetExtHitRect(int id, Vector<Integer> vecId) {

		mVecHotId = vecId;
		mHotId = id;
	}

	public void AddItem(String itemName, boolean bCanEdit,
			Map<Integer, Object> mapKeyValue) {

		// Without a layout id the call returns and no item is added.
		if (0 == mItemlayoutID || null == mInflater)
			return;

		HubItem item = new HubItem(getContext());
		
		// A null parent means the root's own layout_ attributes aren't turned into LayoutParams;
		// the HubItem gives it default ones in addView.
		View rootView = mInflater.inflate(mItemlayoutID, null);
		item.removeAllViews();
		item.addView(rootView);
		item.mRoot = rootView;

		// Keys are child ids in the item layout. An ImageView takes a Drawable or an Integer
		// resource id as its background, and a TextView takes a String. Any other value type fails
		// its cast with ClassCastException, and ids with no matching view are skipped.
		for (Map.Entry<Integer, Object> entry : mapKeyValue.entrySet()) {

			Integer id = entry.getKey();
			Object value = entry.getValue();

			View view = rootView.findViewById(id);
			if (null == view)
				continue;
			if (view instanceof ImageView) {

				ImageView iv = (ImageView) rootView.findViewById(id);
				if (value instanceof Drawable)
					iv.setBackgroundDrawable((Drawable) value);
				else
					iv.setBackgroundResource((Integer) value);
			} else if (view instanceof TextView) {

				TextView tv = (TextView) rootView.findViewById(id);
				tv.setText((String) value);
			}

			// For item "mail" and id 7 the tag is "mail:7"; onClick splits on ':' and drops the
			// click unless there are exactly two parts.
			String strItem = itemName + ":" + id;
			view.setTag(strItem);
			view.setOnClickListener(this.mListener);
		}

		item.mCanEdit = bCanEdit;
		item.setTag(itemName);

		// A duplicate name replaces the map entry while the earlier item stays a child, so only
		// the newest item can be found or removed by that name.
		this.mMapItem.put(itemName, item);

		addView(item);

		// A 0 spec is UNSPECIFIED, so the measured size is the content's natural size, which
		// measureColumnAndRow reads as the cell size.
		item.measure(0, 0);

		if (0 != mHotId)
			item.ExtHitRect(mHotId, mVecHotId);
	}

	public boolean IsItemCanRemove(String itemName) {

		HubItem item = this.mMapItem.get(itemName);
		if (null == item || false == item.mCanEdit) {

			return false;
		}

		return true;
	}

	/**
	 * Returns false for unknown or non-editable names. Otherwise the item is dropped from both the
	 * map and the child list and the grid is rebuilt with animation, so the later items slide back
	 * one cell.
	 */
	public boolean RemoveItem(String itemName) {

		boolean iResult = true;

		HubItem item = this.mMapItem.get(itemName);
		if (null == item)
			iResult = false;
		else if (false == item.mCanEdit)
			iResult = false;
		else {
			item.Release();

			this.mMapItem.remove(itemName);
			this.removeView(item);

			// 重新排列
			int l = getLeft();
			int t = getTop();
			int r = getRight();
			int b = getBottom();

			// Only r - l and b - t are used, so bounds in the parent's coordinates are enough.
			measureColumnAndRow(true, l, t, r, b);
		}

		return iResult;
	}

	/**
	 * Re-runs the grid with no animation using the current size, e.g. after SetGridParam.
	 */
	public void Refresh() {

		int l = getLeft();
		int t = getTop();
		int r = getRight();
		int b = getBottom();

		measureColumnAndRow(false, l, t, r, b);
	}

	public boolean IsItemExist(String itemName) {

		HubItem item = this.mMapItem.get(itemName);
		if (null == item)
			return false;

		return true;
	}

	/**
	 * Items with mCanEdit false ignore the call; vecId names the child ids to make visible.
	 */
	public void EnterEditState(Vector<Integer> vecId) {

		this.mIsEditState = true;

		for (Map.Entry<String, HubItem> entry : this.mMapItem.entrySet()) {

			HubItem hi = entry.getValue();
			hi.EnterEditState(vecId);
		}
	}

	public void ExitEditState(Vector<Integer> vecId) {

		this.mIsEditState = false;

		for (Map.Entry<String, HubItem> entry : this.mMapItem.entrySet()) {

			HubItem hi = entry.getValue();
			hi.ExitEditState(vecId);
		}
	}

	public void EnterPause(String itemName, boolean bPause) {

		HubItem item = this.mMapItem.get(itemName);
		if (null != item)
			item.EnterPause(bPause);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Log.e(TAG, "HubSpace onMeasure");

		// The superclass sets this view's own size from the specs; the children are then measured
		// unconstrained to get their natural size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {

				View child = getChildAt(i);
				child.measure(0, 0);
			}
		}
	}

	/**
	 * Cell width and height are the largest measured size among HubItem children. If neither has
	 * been measured yet (0), the method returns without placing anything.
	 */
	private void measureColumnAndRow(boolean bAnim, int l, int t, int r, int b) {

		final int count = getChildCount();
		if (count <= 0)
			return;

		int iWidth = r - l;
		int iHeight = b - t;
		int iChildWidth = 0;
		int iChildHeight = 0;
		for (int i = 0; i < count; i++) {

			View view = getChildAt(i);
			if (view instanceof HubItem) {

				iChildWidth = Math.max(iChildWidth, view.getMeasuredWidth());
				iChildHeight = Math.max(iChildHeight, view.getMeasuredHeight());
			}
		}

		if (0 == iChildWidth || 0 == iChildHeight)
			return;

		if (this.mAutoLayout) {

			// 先计算列间距
			mStartX = iChildWidth / 3;
			mStartY = iChildWidth / 6;
			mColumnNum = 4;
			mRowNum = 2;
			// Columns start at 4 and grow while the gap is at least a cell wide. Width 480 with
			// 80x100 cells: startX 26, gap (480-52-320)/3 = 36 < 80, so 4 columns. The loop never
			// goes below 4.
			while (true) {

				mMarginX = (iWidth - mStartX * 2 - mColumnNum * iChildWidth)
						/ (mColumnNum - 1);
				if (mMarginX < iChildWidth) {

					break;
				}

				++mColumnNum;
			}

			// Starts at height over the smaller cell side; if that is below 2 the loop body never
			// runs and mMarginY keeps its previous value.
			mRowNum = Math.max(
					iHeight / Math.min(iChildWidth, iChildHeight), 2 * (-1));
			// Drops rows until the gap is at least -5. Height 600: 7 rows give -126/6 = -21; 6
			// rows give -26/5, which truncates to -5, so 6 rows stay.
			while (mRowNum >= 2) {
				mMarginY = (iHeight - mStartY * 2 - mRowNum * iChildHeight)
						/ (mRowNum - 1);
				if (mMarginY >= -5) {

					break;
				}

				--mRowNum;
			}

			// Rows actually used, rounded up: 6 items in 4 columns give 2.
			int n1 = (mColumnNum + count - 1) / mColumnNum;
			if (n1 <= mRowNum) {

				// When everything fits, the gap is set from the horizontal pitch instead. 80x100
				// cells with gap 36: 36+80-100+7 = 23. It then shrinks by 2 while the used height
				// still reaches the view height and the gap is at least -5.
				mMarginY = iChildHeight > mMarginX + iChildWidth ? mMarginX / 3
						: (mMarginX + iChildWidth - iChildHeight + mMarginX / 5);
				while (mMarginY >= -5
						&& mStartY * 2 + n1 * iChildHeight + (n1 - 1)
								* mMarginY >= iHeight) {

					mMarginY -= 2;
				}
			}

			if (mMarginY > mMarginX)
				mMarginY = mMarginX;
		} else {

			mStartX = iChildWidth / 3;
			mStartY = iChildWidth / 6;

			// A single row is centred vertically and a single column horizontally, which also
			// keeps (n - 1) out of the divisors.
			if (mRowNum == 1) {

				mStartY = (iHeight - iChildHeight) / 2;
				mMarginY = 0;
			} else {

				mMarginY = (iHeight - mStartY * 2 - mRowNum * iChildHeight)
						/ (mRowNum - 1);
			}

			if (mColumnNum == 1) {

				mStartX = (iWidth - iChildWidth) / 2;
				mMarginX = 0;
			} else {

				// Leftover width is shared by the n-1 gaps: 3 columns of 80 in 480 give
				// (480-52-240)/2 = 94.
				mMarginX = (iWidth - mStartX * 2 - mColumnNum * iChildWidth)
						/ (mColumnNum - 1);
			}
		}

		// Placement uses the child index: index 5 with 4 columns is row 1, column 1, left = startX
		// + (gap+width). Rows past mRowNum are still placed lower down, since nothing here checks
		// the row count.
		for (int i = 0; i < count; i++) {

			View view = getChildAt(i);
			if (view instanceof HubItem) {

				// 第r行
				int iRow = i / mColumnNum;

				// 第c列
				int iColumn = i % mColumnNum;

				// 左边相对位置
				int l1 = mStartX + (mMarginX + iChildWidth) * iColumn;

				// 顶部相对位置
				int t1 = mStartY + (mMarginY + iChildHeight) * iRow;

				// 右边相对位置
				int r1 = l1 + iChildWidth;

				// 底部相对位置
				int b1 = t1 + iChildHeight;

				((HubItem) view).LayoutTo(bAnim, l1, t1, r1, b1);
			}
		}
	}

	/**
	 * The layout pass never animates; only RemoveItem asks for animated moves.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		Log.d(TAG, "changed = " + changed + " left = " + l + " top = " + t
				+ " right = " + r + " botom = " + b);

		measureColumnAndRow(false, l, t, r, b);
	}

	/**
	 * Returning true keeps the rest of the gesture coming here; the velocity tracker is obtained
	 * lazily and recycled on UP.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (this.mVelocityTracker == null) {

			this.mVelocityTracker = VelocityTracker.obtain();
		}

		this.mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:

			this.mLastMotionX = x;

			break;
		case MotionEvent.ACTION_MOVE:

			this.mLastMotionX = x;

			break;
		case MotionEvent.ACTION_UP:

			Log.e(TAG, "event : up");

			this.mVelocityTracker.computeCurrentVelocity(1000);

			if (this.mVelocityTracker != null) {

				this.mVelocityTracker.recycle();
				this.mVelocityTracker = null;
			}

			this.mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_CANCEL:

			this.mTouchState = TOUCH_STATE_REST;
		}

		return true;

	};

	/**
	 * Once scrolling, MOVE events are taken from the children, which then get CANCEL. The distance
	 * is measured from the DOWN point: with slop 16, down at x=100 and a move to 120 gives 20 >
	 * 16.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {

			return true;
		}

		final float x = ev.getX();

		switch (action) {

		// Remember location of down touch
		case MotionEvent.ACTION_DOWN:

			mLastMotionX = x;

			break;

		/*
		 * A horizontal move beyond the touch slop starts scrolling.
		 */
		case MotionEvent.ACTION_MOVE:

			final int xDiff = (int) Math.abs(mLastMotionX - x);

			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			mTouchState = TOUCH_STATE_REST;

			break;
		}

		boolean bMoveAll = (mTouchState != TOUCH_STATE_REST);

		return bMoveAll;
	}

	private HubSpace.BtnClickListener mListener;

	public class BtnClickListener implements View.OnClickListener {

		public void onClick(View v) {

			// strArr[1] is the child id as a decimal string, as written by AddItem.
			String[] strArr = ((String) v.getTag()).split(":");
			if (2 == strArr.length)
				mOnHubSpaceListener.onItemClicked(HubSpace.this, strArr[0],
						strArr[1]);
		}
	}

	/**
	 * A HashMap, so edit state visits items in no fixed order; grid order comes from the child
	 * list.
	 */
	private Map<String, HubItem> mMapItem = new HashMap<String, HubItem>();

	/**
	 * Holds one inflated root and two animation groups: the move set, rebuilt by each animated
	 * LayoutTo, and the edit wobble set, built once in the constructor.
	 */
	public class HubItem extends RelativeLayout implements Animation.AnimationListener {

		private Animation mTranslateAnimationMove;
		private Animation mRotateAnimationMove;
		private Animation mAlphaAnimationMove;
		private AnimationSet mAnimationSetMove;

		private Animation mRotateAnimation;
		private Animation mAlphaAnimation;
		private Animation mScaleAnimation;
		private AnimationSet mAnimationSet;

		public View mRoot = null;

		private boolean mEditState = false;
		public boolean mCanEdit = false;

		/**
		 * Target bounds of the last LayoutTo; onAnimationEnd applies them once the move finishes.
		 */
		private Rect mDestRect = new Rect();

		private static final String TAG = "HubItem";

		public HubItem(Context context) {

			super(context, null, 0);

			makeControllerView();
		}

		public void LayoutTo(boolean bAnimation, int left, int top, int right,
				int bottom) {

			// Unchanged bounds, or the bounds a running move already heads for, return early so that
			// a relayout neither replays nor cuts short the move animation.
			if (getLeft() == left && getTop() == top && getRight() == right
					&& getBottom() == bottom)
				return;
			if (null != getAnimation() && getAnimation() == mAnimationSetMove
					&& new Rect(left, top, right, bottom).equals(mDestRect))
				return;

			// Saved before animating, because view animations only change drawing and the real
			// bounds stay old until onAnimationEnd calls layout.
			mDestRect.set(left, top, right, bottom);

			if (bAnimation) {

				clearAnimation();

				// Offsets are from the current bounds: moving left from 142 to 26 gives a delta of
				// -116.
				this.mTranslateAnimationMove = new TranslateAnimation(0,
						mDestRect.left - getLeft(), 0, mDestRect.top - getTop());
				this.mTranslateAnimationMove.setAnimationListener(this);
				this.mTranslateAnimationMove.setRepeatCount(0);
				this.mTranslateAnimationMove.setDuration(300);

				this.mRotateAnimationMove = new RotateAnimation(-30, 0,
						Animation.RELATIVE_TO_SELF, 0.6f,
						Animation.RELATIVE_TO_SELF, 0.6f);
				this.mRotateAnimationMove.setAnimationListener(this);
				this.mRotateAnimationMove.setRepeatCount(0);
				this.mRotateAnimationMove.setDuration(300);

				// 150 ms out and, with one REVERSE repeat, 150 ms back, so the fade ends with the
				// 300 ms translate and rotate.
				this.mAlphaAnimationMove = new AlphaAnimation(1, 0.3f);
				this.mAlphaAnimationMove.setAnimationListener(this);
				this.mAlphaAnimationMove.setRepeatMode(Animation.REVERSE);
				this.mAlphaAnimationMove.setRepeatCount(1);
				this.mAlphaAnimationMove.setDuration(150);

				this.mAnimationSetMove = new AnimationSet(true);
				this.mAnimationSetMove.addAnimation(this.mAlphaAnimationMove);
				this.mAnimationSetMove
						.addAnimation(this.mTranslateAnimationMove);
				this.mAnimationSetMove.addAnimation(this.mRotateAnimationMove);

				this.startAnimation(this.mAnimationSetMove);
			} else {

				// This also stops the edit wobble, and only the animated path restarts it, in
				// onAnimationEnd.
				clearAnimation();

				layout(mDestRect.left, mDestRect.top, mDestRect.right,
						mDestRect.bottom);
			}
		}

		public void EnterPause(boolean bPause) {
		}

		public void EnterEditState(Vector<Integer> vecId) {

			if (!mCanEdit)
				return;

			this.mEditState = true;

			View view = mRoot;
			if (null != view) {

				for (int i = 0; i < vecId.size(); i++) {

					view = mRoot.findViewById(vecId.get(i));
					if (null != view)
						view.setVisibility(VISIBLE);
				}
			}

			this.startAnimation(this.mAnimationSet);
			this.postInvalidate();
		}

		/**
		 * INVISIBLE keeps the hidden views' space in the layout, so the item's size doesn't change
		 * when leaving edit state.
		 */
		public void ExitEditState(Vector<Integer> vecId) {

			if (!mCanEdit)
				return;

			this.mEditState = false;

			View view = mRoot;
			if (null != view) {

				for (int i = 0; i < vecId.size(); i++) {

					view = mRoot.findViewById(vecId.get(i));
					if (null != view)
						view.setVisibility(INVISIBLE);
				}
			}

			this.clearAnimation();
			this.postInvalidate();
		}

		/**
		 * Stops any move or wobble before RemoveItem takes the item out.
		 */
		public void Release() {

			this.clearAnimation();
			this.postInvalidate();
		}

		public void ExtHitRect(final int id, final Vector<Integer> vecId) {

			if (null == mRoot)
				return;

			final Rect rect = new Rect();
			final Rect rcTemp = new Rect(rect);

			final View DstView = mRoot.findViewById(id);
			if (null == DstView)
				return;

			final View parent = (View) DstView.getParent();
			if (null == parent)
				return;

			// Views are looked up now, but their rectangles are read in a posted task so that
			// layout has given them real bounds.
			final Vector<View> vecView = new Vector<View>();
			for (int j = 0; j < vecId.size(); j++) {

				View view = mRoot.findViewById(vecId.get(j));
				if (null != view) {

					vecView.add(view);
				}
			}

			parent.post(new Runnable() {

				public void run() {

					DstView.getHitRect(rect);

					for (int j = 0; j < vecView.size(); j++) {

						View view = vecView.get(j);
						if (null != view) {

							view.getHitRect(rcTemp);

							// The union grows through the loop: each shared view gets a delegate
							// covering the target plus every view handled so far. Target
							// (10,10,50,50) and view (60,10,100,50) give (10,10,100,50).
							rect.left = Math.min(rect.left, rcTemp.left);
							rect.top = Math.min(rect.top, rcTemp.top);
							rect.right = Math.max(rect.right, rcTemp.right);
							rect.bottom = Math.max(rect.bottom, rcTemp.bottom);

							// A view's delegate reads touches in the view's own coordinates.
							Rect local = new Rect(rect);
							local.offset(-rcTemp.left, -rcTemp.top);
							view.setTouchDelegate(new TouchDelegate(local,
									DstView));
						}
					}
				}
			});
		}

		/**
		 * Creates the animations played in edit state.
		 */
		protected void makeControllerView() {

			this.mRotateAnimation = new RotateAnimation(-3, 3,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			this.mRotateAnimation.setAnimationListener(this);
			this.mRotateAnimation.setRepeatMode(Animation.REVERSE);
			// INFINITE repeats forever, so the wobble runs until clearAnimation is called.
			this.mRotateAnimation.setRepeatCount(Animation.INFINITE);
			this.mRotateAnimation.setDuration(200);

			this.mAlphaAnimation = new AlphaAnimation(0.85f, 1.0f);
			this.mAlphaAnimation.setAnimationListener(this);
			this.mAlphaAnimation.setRepeatMode(Animation.REVERSE);
			this.mAlphaAnimation.setRepeatCount(Animation.INFINITE);
			this.mAlphaAnimation.setDuration(400);

			this.mScaleAnimation = new ScaleAnimation(0.98f, 1.0f, 0.98f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			this.mScaleAnimation.setAnimationListener(this);
			this.mScaleAnimation.setRepeatMode(Animation.REVERSE);
			this.mScaleAnimation.setRepeatCount(Animation.INFINITE);
			this.mScaleAnimation.setDuration(400);

			this.mAnimationSet = new AnimationSet(true);
			// AnimationSet(true) shares this interpolator with all three child animations.
			DecelerateInterpolator interpolator = new DecelerateInterpolator();
			mAnimationSet.setInterpolator(interpolator);
			this.mAnimationSet.addAnimation(this.mRotateAnimation);
			this.mAnimationSet.addAnimation(this.mScaleAnimation);
			this.mAnimationSet.addAnimation(this.mAlphaAnimation);
			this.mAnimationSet.setRepeatMode(Animation.REVERSE);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {

			super.onLayout(changed, left, top, right, bottom);

			Log.v(TAG, "onLayout:" + left + "," + top);
		}

		protected void onDraw(Canvas canvas) {

			super.onDraw(canvas);
		}

		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
		}

		public void onAnimationStart(Animation animation) {
		}

		/**
		 * Only the translate's end commits the move, so the layout runs once even though rotate
		 * and alpha end at the same time. clearAnimation drops the finished transform before the
		 * wobble resumes in edit state.
		 */
		public void onAnimationEnd(Animation animation) {

			if (this.mTranslateAnimationMove == animation) {

				layout(mDestRect.left, mDestRect.top, mDestRect.right,
						mDestRect.bottom);

				clearAnimation();

				if (this.mEditState)
					this.startAnimation(this.mAnimationSet);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	public interface OnHubSpaceListener {

		/**
		 * strItem is the item name and strBtn the clicked child id as a decimal string.
		 */
		void onItemClicked(HubSpace view, String strItem, String strBtn);
	}
}
