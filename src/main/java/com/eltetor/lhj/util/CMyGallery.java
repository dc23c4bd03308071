/*
 * A Gallery whose selected page, when it is a CMyImageView, can be pinch-zoomed and then dragged
 * before the gallery itself moves. The touch listener records the image's scale on finger down,
 * then on two-finger moves zooms by the ratio of the current finger distance to the first distance
 * measured. It returns false, so the Gallery still handles each event. onScroll decides on every
 * drag whether to scroll the gallery or pan the zoomed image, using the image's edges and its
 * m_fCanDrawScale. Flinging is turned off.
 */
package com.eltetor.lhj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

@SuppressLint({ "FloatMath", "FloatMath" })
public class CMyGallery extends Gallery {

	public CMyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Only this constructor installs the pinch listener; the other two constructors leave pinch
	// zoom inactive.
	public CMyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 捕捉TOUCH事件
		this.setOnTouchListener(new OnTouchListener() {

			// Finger distance at the first two-finger move after a down; 0 means no reference has
			// been captured yet.
			float baseValue;
			// The image's scale at finger down; each pinch step multiplies this by the distance
			// ratio, not the current scale, so steps do not compound.
			float originalScale;

			public boolean onTouch(View v, MotionEvent event) {

				// 获得当前正在显示的view

				View view = CMyGallery.this.getSelectedView();

				if (view instanceof CMyImageView) {

					imageView = (CMyImageView) view;

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// Resetting to 0 makes the next two-finger move capture a fresh reference
						// distance instead of zooming.
						baseValue = 0;

						originalScale = imageView.getScale();

					}

					// 处理多点触摸

					if (event.getAction() == MotionEvent.ACTION_MOVE) {

						// 多点触摸

						if (event.getPointerCount() == 2
								&& imageView.m_bIsZoom) {
							// 得到两个手指的距离

							float x = event.getX(0) - event.getX(1);

							float y = event.getY(0) - event.getY(1);

							// 计算出缩放值

							float value = (float) Math.sqrt(x * x + y * y);

							// 初始化baseValue

							if (baseValue == 0) {

								// Example: fingers first measured 200 px apart and later 300 px
								// give a ratio of 1.5, so an image at scale 2.0 is asked for 3.0,
								// which zoomTo clamps to its limits.
								baseValue = value;

							} else {

								// 计算出缩放比例

								float scale = value / baseValue;
								// 缩放到指定比例

								imageView.zoomTo(originalScale * scale,
										CPublic.SCREENSIZE.widthPixels / 2,
										CPublic.SCREENSIZE.heightPixels / 2);
							}
						}
					}
				}
				// Returning false leaves the event to the Gallery, so its scrolling and selection
				// keep working alongside the pinch.
				return false;
			}
		});
	}

	// Shared by the listener and onScroll, and reassigned from the selected view on each event.
	private CMyImageView imageView;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View vv_View = null;
		vv_View = CMyGallery.this.getSelectedView();
		// 获取当前选择的view,判断其是否是CMyImageView对象
		if (vv_View instanceof CMyImageView) {
			imageView = (CMyImageView) vv_View;
			float[] values = new float[9];
			// 获得缩放矩阵和缩放
			Matrix matrix = imageView.getImageMatrix();
			matrix.getValues(values);

			// The displayed size is the bitmap's pixel size times the scale held in the image's
			// supplementary matrix.
			float t_fImageWidth = imageView.getScale()
					* imageView.getImageWidth();
			float t_fImageHeight = imageView.getScale()
					* imageView.getImageHeight();
			float t_fScale = imageView.getScale();

			float tempx = 0;

			// 当缩放后的尺寸要比屏幕大时
			if ((int) t_fImageWidth > CPublic.SCREENSIZE.widthPixels
					|| (int) t_fImageHeight > CPublic.SCREENSIZE.heightPixels) {
				// tempx stands for the image's left edge, taken from the matrix translation, and
				// imageWidth for its right edge.
				tempx = values[Matrix.MTRANS_X] - CPublic.dip2px(getContext(), 0);
				float imageWidth = tempx + t_fImageWidth + CPublic.dip2px(getContext(), 0);

				Rect r = new Rect();
				// The view's on-screen rectangle tells whether the page itself has fully reached
				// the screen edge.
				imageView.getGlobalVisibleRect(r);
				/**
				 * 分析拖动规则 ： distanceX > 0 左拖动 distanceX < 0 右拖动
				 */
				if (distanceX > 0) {
					// 如果图片视图左边缘在屏幕内并且未超出可拖动的缩放级别,则滚动Gallery
					if (r.left > 0 && t_fScale <= imageView.m_fCanDrawScale) {
						// The gallery receives twice the finger distance, so it moves twice as far
						// as the finger.
						super.onScroll(e1, e2, 2 * distanceX, distanceY);
					}
					// 如果图片右边有空白并且未超出可拖动的缩放级别,则滚动Gallery
					else if (imageWidth < CPublic.SCREENSIZE.widthPixels
							&& t_fScale <= imageView.m_fCanDrawScale) {
						super.onScroll(e1, e2, 2 * distanceX, distanceY);
					} else {
						// The scroll distance is the previous position minus the current one, so
						// negating it makes the image follow the finger.
						imageView.postTranslate(-distanceX, -distanceY);
					}
				} else if (distanceX < 0) {
					// 如果图片视图右边缘在屏幕内并且未超出可拖动的缩放级别,则滚动Gallery
					if (r.right < CPublic.SCREENSIZE.widthPixels
							&& t_fScale <= imageView.m_fCanDrawScale) {
						super.onScroll(e1, e2, 2 * distanceX, distanceY);
					}
					// 如果图片左边有空白并且未超出可拖动的缩放级别,则滚动Gallery
					else if (tempx > 0 && t_fScale <= imageView.m_fCanDrawScale) {
						super.onScroll(e1, e2, 2 * distanceX, distanceY);
					} else {
						imageView.postTranslate(-distanceX, -distanceY);
					}
				}
			} else {
				// When the zoomed image fits inside the screen, every drag scrolls the gallery.
				super.onScroll(e1, e2, 2 * distanceX, distanceY);
			}
		} else {
			super.onScroll(e1, e2, 2 * distanceX, distanceY);
		}
		return false;
	}

	/**
	 * 屏蔽惯性滑动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning false without calling super prevents any momentum scroll after a swipe.
		return false;
	}

	public CMyGallery(Context context) {
		super(context);
	}
}
