/*
 * Creates progress dialogs and shows each one with a message picked at random from a fixed list of
 * quips. getDialog also records the context in a static field that showDialog later reads, so the
 * two are meant to be called in that order.
 */
package com.obrovel.ydq.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

public class DialogUtil {
	private static Context mContext;
	private static final String[] contents = { "钱不是问题，问题是没钱！",
			"大师兄，你知道吗？二师兄的肉现在比师傅的都贵了", "人生没有过不去的坎", "不要和我比懒,我懒得和你比","上帝说,要有光,我说我反对,从此世界上有了黑暗",
			"我的大名叫上帝,小名叫耶稣,英文名God,法号是如来","工作的最高境界就是看着别人上班，领着别人的工资",
			"青春就像卫生纸，看着挺多得，用着用着就不够了","工作，退一步海阔天空，爱情，退一步人去楼空",
			"如果多吃鱼可以补脑让人变聪明的话，那么你至少得吃一对儿鲸鱼","我曾经得过精神分裂症，但现在我们已经康复了",
			"提问：布和纸怕什么？回答：布怕一万，纸怕万一","有刺青的不一定是流氓,他可能是岳飞","明月几时有,自己抬头瞅",
			"你有什么不开心的事? 说出来让大家开心一下","疼是别人给的，伤是自己好的","爱的最高境界是什么？不是什么你死我活，是习惯！",
			"一杯本来清澈的水，不停地摇晃，它不会清澈","人的一生，时间有限，学会取舍，是生命的重点","再长的路，一步步也能走完"};

	public static ProgressDialog getDialog(Context context) {
		ProgressDialog dialog = null;
		// On any construction failure the method returns null, which showDialog tolerates.
		try {
			dialog = new ProgressDialog(context);
			mContext = context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * Walks the view tree depth first and sets every TextView leaf to 20sp text.
	 */
	private static void setDialogText(View v) {
		if (v == null)
			return;
		if (v instanceof ViewGroup) {
			int childs = ((ViewGroup) v).getChildCount();
			for (int i = 0; i < childs; i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				setDialogText(child);
			}
		} else if (v instanceof TextView) {
			TextView textView = (TextView) v;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}
	
	public static void showDialog(ProgressDialog dialog){
		try{
			if(dialog!=null) {
				int range = contents.length;
				// The list holds 20 entries, so nextInt(20) yields indexes 0 to 19, all in range.
				dialog.setMessage(contents[new Random().nextInt(range)]);
				if(mContext!=null){
					mContext.isRestricted();
				}
				dialog.show();
			}
		}catch(NullPointerException|ArrayIndexOutOfBoundsException npexp){
			
		}catch(Exception e){}
	}
}
