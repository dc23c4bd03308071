package entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 瀑布流图片，按图片的宽高比例决定自身高度
 */
public class STGVImageView extends ImageView {
	public int mWidth = 0;
	public int mHeight = 0;

	public STGVImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mWidth > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width * mHeight / mWidth);
		}
	}
}
