package entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 笔记编辑框，在布局中声明
 */
public class FingerEditText extends EditText {

	public FingerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
