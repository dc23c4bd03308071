/*
 * An image view that places its bitmap only through matrices. All zoom and pan build up in
 * mSuppMatrix, and getImageViewMatrix combines it with mBaseMatrix into mDisplayMatrix, which is
 * then applied. setImageBitmap records the bitmap size, derives the fitted scale and
 * m_fCanDrawScale, and centres the image. getScale reads the X scale of mSuppMatrix and, as a side
 * effect, refreshes mMinZoom, which zoomTo uses as its lower bound. The back key first zooms an
 * enlarged image back to the fitted scale.
 */
package com.eltetor.lhj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class CMyImageView extends ImageView {

	public Context mContext = null;

	final float SCALE_RATE = 1.25f;

	/**
	 * Nothing in this class changes mBaseMatrix, so the displayed transform is whatever
	 * mSuppMatrix holds on top of it.
	 */
	protected Matrix mBaseMatrix = new Matrix();

	/**
	 * Every zoom and translation builds up here, and its X scale is the value getScale reports.
	 */
	protected Matrix mSuppMatrix = new Matrix();

	protected Matrix mDisplayMatrix = new Matrix();

	/**
	 * Runs the postTranslateDur animation frames on the thread that created the view.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Bitmap size in pixels, used as a divisor in arithScaleRate and getValue, so a zero width
	 * gives an infinite ratio.
	 */
	private int mHeight_Image = 0;
	private int mWidth_Image = 0;

	/**
	 * CMyGallery pinch-zooms this image only while this flag is true; it starts false.
	 */
	public boolean m_bIsZoom = false;

	/**
	 * 设置是否允许放大
	 * 
	 * @param v_bIsZoom
	 */
	public void SetIsZoom(boolean v_bIsZoom) {
		this.m_bIsZoom = v_bIsZoom;
	}

	private float[] mMatrixValues = new float[9];

	private float mMaxZoom = 6.0f;

	/** 最小的放大状态，根据当前ScaleRate和屏幕宽度决定其大小 */
	private float mMinZoom = 0.0f;

	/** 缩放率 */
	private float mScaleRate = 0.0f;

	public CMyImageView(Context vcontext) {
		super(vcontext);
		mContext = vcontext;
	}

	public CMyImageView(Context vcontext, AttributeSet vAttrs, int vHeight_Image, int vWidth_Image) {
		super(vcontext, vAttrs);
		mContext = vcontext;
	}

	/**
	 * Stores the size and switches to matrix scaling, but mScaleRate stays 0 until setImageBitmap
	 * runs.
	 */
	public CMyImageView(Context vcontext, int vHeight_Image, int vWidth_Image) {
		super(vcontext);
		mHeight_Image = vHeight_Image;
		mWidth_Image = vWidth_Image;

		init();

		mContext = vcontext;
	}

	public CMyImageView(Context vcontext, AttributeSet vAttrs) {

		super(vcontext, vAttrs);

		mContext = vcontext;
	}

	/**
	 * Portion of the animated offset already applied by postTranslateDur, so each frame adds only
	 * the difference.
	 */
	private float _dy = 0;

	/**
	 * 不超过该缩放比例时,拖动将滚动Gallery而不是移动图片
	 */
	public float m_fCanDrawScale = 1.05f;

	// 得到初始缩放比例
	private void arithScaleRate() {
		float tScaleWidth = (float) CPublic.SCREENSIZE.widthPixels / mWidth_Image;
		float tScaleHeight = (float) CPublic.SCREENSIZE.heightPixels / mHeight_Image;
		mScaleRate = tScaleWidth;
		// Example: on a 720x1280 screen a 360x960 bitmap gives width ratio 2.0 and height ratio
		// 1.333, so mScaleRate is 2.0 and m_fCanDrawScale is 1.633.
		m_fCanDrawScale = Math.min(tScaleWidth, tScaleHeight) + 0.3f;
	}

	/**
	 * 获得缩放比例
	 */
	public float GetScaleRate() {
		return this.mScaleRate;
	}

	/**
	 * 获得图片原宽度
	 */
	public int getImageWidth() {
		return mWidth_Image;
	}

	/**
	 * 重新设置图片的宽度
	 */
	public void setImageWidth(int vimageWidth) {
		mWidth_Image = vimageWidth;
	}

	/**
	 * 获得图片原高度
	 */
	public int getImageHeight() {
		return mHeight_Image;
	}

	/**
	 * 重新设置图片原高度
	 */
	public void setImageHeight(int vimageHeight) {
		mHeight_Image = vimageHeight;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Tracking the first back press is what lets onKeyUp see isTracking and decide whether
			// to consume the key.
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 捕捉返回事件, 当前图片被放大后,按返回键会回到原大小,若图片处于原始大小时返回键生效
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			// Only an image zoomed in past its fitted scale consumes back. At that scale or below,
			// the key goes to super.
			if (getScale() > mScaleRate) {
				this.zoomTo(mScaleRate);
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Vertical padding kept clear by layoutToCenter when it fits the image's height.
	 */
	private int m_paddingBottom = 0;
	private int m_paddingTop = 0;

	/**
	 * 设置垂直方向上下的填充,防止图片超出的情况
	 * 
	 * @param v_paddingBottom
	 * @param v_paddingTop
	 */
	public void setPadding_Vertical(int v_paddingBottom, int v_paddingTop) {
		m_paddingBottom = v_paddingBottom;
		m_paddingTop = v_paddingTop;
	}

	/**
	 * 设置图片,并且布局居中
	 * 
	 * @param bitmap
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		// A null bitmap throws here, after super has already accepted it.
		mHeight_Image = bitmap.getHeight();
		mWidth_Image = bitmap.getWidth();

		// The fitted scale must be computed before layoutToCenter, because layoutToCenter compares
		// against mScaleRate and zooms to it.
		init();
		arithScaleRate();
		layoutToCenter();
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * 将图片调整到屏幕居中,并调整缩放级别
	 */
	public void layoutToCenter() {
		/**
		 * 分三种情况调整缩放级别 ：
		 * 
		 * 图片高度超出屏幕而宽度未超出时,按屏幕高度缩放并水平居中
		 * 图片加上下填充后按当前缩放率超出屏幕高度时,按屏幕高度重新计算缩放率
		 * 其余情况按当前缩放率缩放并调整垂直位置
		 */
		boolean isScale = true;

		// These start as the full leftover space and are halved below, which splits it evenly on
		// both sides.
		float tempX = 0;
		float tempY = 0;

		float h = mHeight_Image;
		float w = mWidth_Image;

		float deltaX = CPublic.SCREENSIZE.widthPixels - w;
		float deltaY = CPublic.SCREENSIZE.heightPixels - h;

		// 图片高度超出屏幕而宽度未超出时
		if (h > CPublic.SCREENSIZE.heightPixels
				&& w < CPublic.SCREENSIZE.widthPixels) {
			// 计算调整比例
			mScaleRate = CPublic.SCREENSIZE.heightPixels / h;
			tempY = 0;
			// Example: on a 720x1280 screen a 400x2000 bitmap gives mScaleRate 0.64 and leftover
			// width 464, halved to a 232 px left offset.
			tempX = CPublic.SCREENSIZE.widthPixels - mScaleRate * w;
		} else if ((h + m_paddingBottom + m_paddingTop) * mScaleRate > CPublic.SCREENSIZE.heightPixels) {
			// 当图片的高度超出时
			isScale = true;
			mScaleRate = CPublic.SCREENSIZE.heightPixels
					/ (h + m_paddingBottom + m_paddingTop);
			tempY = m_paddingTop + CPublic.dip2px(mContext, 20);
			tempY += CPublic.SCREENSIZE.heightPixels - mScaleRate * h
					- m_paddingBottom - m_paddingTop;
			tempX = CPublic.SCREENSIZE.widthPixels - mScaleRate * w;
		} else {
			isScale = true;
			tempX = 0;
			// The subtracted and added top paddings cancel, so this is the leftover height minus
			// the bottom padding plus 20 dp, before halving.
			tempY = CPublic.SCREENSIZE.heightPixels - mScaleRate * h
					- m_paddingBottom - m_paddingTop + m_paddingTop + CPublic.dip2px(mContext, 20);
		}

		tempX /= 2;
		tempY /= 2;

		// 缩放到计算出的比例
		if (isScale) {
			// Zooming about the origin keeps the top-left corner fixed, so the translation that
			// follows decides the centring alone.
			zoomTo(mScaleRate, 0, 0);
		}

		postTranslate(tempX, tempY);
		setImageMatrix(getImageViewMatrix());
	}

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		// Example: a 720 px wide screen and a 360 px wide bitmap give 1.0, which is then capped at
		// mScaleRate when that is smaller.
		mMinZoom = CPublic.SCREENSIZE.widthPixels / 2.0f / mWidth_Image;
		mMinZoom = mMinZoom > mScaleRate ? mScaleRate : mMinZoom;
		return mMatrixValues[whichValue];
	}

	protected float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	protected float getScale() {
		return getScale(mSuppMatrix);
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * 缩放
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// The lower bound is whatever the most recent getScale call left in mMinZoom, and the
		// getScale call below refreshes it only after this check.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mMinZoom) {
			scale = mMinZoom;
		}

		float oldScale = getScale();
		// postScale multiplies, so a relative factor is needed: scale 2.0 going to 3.0 uses 1.5.
		float deltaScale = scale / oldScale;
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);

		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomTo(float scale) {
		// Zooms about the view's centre; before layout the size is 0, so the pivot is the origin.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		zoomTo(scale, cx, cy);
	}

	protected void zoomToPoint(float scale, float pointX, float pointY) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		// Moves the requested point to the view centre, then zooms about that centre so the point
		// stays in place.
		panBy(cx - pointX, cy - pointY);
		zoomTo(scale, cx, cy);
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void postTranslateDur(float dy, float durationMs) {
		_dy = 0;
		// Example: dy 300 over 150 ms gives 2 px per ms, and the elapsed time is capped at the
		// duration, so the total moved is exactly dy.
		final float incrementPerMs = dy / durationMs;
		final long startTime = System.currentTimeMillis();

		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);

				postTranslate(0, incrementPerMs * currentMs - _dy);
				_dy = incrementPerMs * currentMs;

				// Frames keep being posted until the elapsed time reaches the duration.
				if (currentMs < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}

	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
};
