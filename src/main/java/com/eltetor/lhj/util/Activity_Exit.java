/*
 * Shows an exit confirmation as its own activity: a centered panel with a message, a divider, and
 * cancel and confirm buttons, all built in code. Callers use startExitView, which stores the
 * callback in a static field before launching, so the new instance the system creates can reach
 * it. Each tappable view carries an Integer tag, and the single onClick routes on that tag. The
 * backdrop and cancel drop the callback and close; confirm runs the callback first and then
 * closes.
 */
package com.eltetor.lhj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.R;

public class Activity_Exit extends Activity implements 	OnClickListener{
	/** 按钮ID **/
	private final int CLICKID_BACKGROUND					= 100;
	private final int CLICKID_CHANCLE					= 1;
	private final int CLICKID_COMMIT					= 2;
	
	/** 主要对象 **/
	private RelativeLayout m_layoutContentview			= null;
	private LinearLayout m_layoutDialogView				= null;
	
	
	/*********************************************************************************
	 * Listener 监听器区域
	 *********************************************************************************/
	public interface onCommitClickListener {
		void ClickCommitButton();
	}
	/**
	 * Static so that the callback set before startActivity is visible to the instance created
	 * afterwards; only one pending callback exists at a time, and a later call replaces it.
	 */
	private static onCommitClickListener m_listener = null;
	
	
	/*********************************************************************************
	 * 设置监听器
	 *********************************************************************************/
	public void setOnCommitClickListener(onCommitClickListener v_listener){
		// Writes the same static field as startExitView, so calling it on any instance changes the
		// callback for whichever exit screen is showing.
		m_listener = v_listener;
	}

	
	/*********************************************************************************
	 * 执行动作[ATO]
	 *********************************************************************************/
	public static void startExitView(Context v_context, onCommitClickListener v_listener){
		// A null context starts nothing and leaves the stored callback unchanged; a non-null
		// context must be an Activity, because the launch goes through a cast to Activity.
		if (v_context != null){
			m_listener = v_listener;
			Intent t_intent = new Intent(v_context, Activity_Exit.class);
			((Activity)v_context).startActivity(t_intent);
		}
	}
	
	/*********************************************************************************
	 * Activity - onCreate
	 *********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_layoutContentview = new RelativeLayout(this);
		// Alpha 0 leaves the root undrawn, but taps on it outside the panel still reach onClick
		// and dismiss the screen.
		m_layoutContentview.setBackgroundColor(Color.argb(0, 0, 0, 0));
		m_layoutContentview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		m_layoutContentview.setTag(CLICKID_BACKGROUND);
		m_layoutContentview.setOnClickListener(this);
		setContentView(m_layoutContentview);
		
		m_layoutDialogView = new LinearLayout(this);
		m_layoutDialogView.setBackgroundResource(R.drawable.bg_exit);
		RelativeLayout.LayoutParams t_lpDialog = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int t_marginValue = CPublic.dip2px(this, 20);
		t_lpDialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		t_lpDialog.setMargins(t_marginValue, 0, t_marginValue, 0);
		m_layoutDialogView.setLayoutParams(t_lpDialog);
		m_layoutDialogView.setOrientation(LinearLayout.VERTICAL);
		m_layoutContentview.addView(m_layoutDialogView);
		
		// Must run after m_layoutDialogView is created and attached, because it adds every child
		// to that panel.
		initDialogView();
	}

	
	private void initDialogView(){
		// title
		TextView t_textViewMessage = new TextView(this);
		t_textViewMessage.setText("确认退出 ?");
		t_textViewMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		t_textViewMessage.setTextColor(Color.rgb(91,41,22));
		t_textViewMessage.setGravity(Gravity.CENTER);
		int t_marginMessage = CPublic.dip2px(this, 20);
		LayoutParams t_lpMessage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		t_lpMessage.setMargins(0, t_marginMessage, 0, t_marginMessage);
		t_lpMessage.gravity = Gravity.CENTER_HORIZONTAL;
		t_textViewMessage.setLayoutParams(t_lpMessage);
		m_layoutDialogView.addView(t_textViewMessage);
		
		// space line
		int t_size = CPublic.dip2px(this, 1);
		int color = Color.rgb(200, 200, 200);
		LinearLayout t_layoutLine = new LinearLayout(this);
		t_layoutLine.setBackgroundColor(color);
		t_layoutLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, t_size));
		m_layoutDialogView.addView(t_layoutLine);
		
		// layout
		LinearLayout t_layoutButton = new LinearLayout(this);
		t_layoutButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Both buttons have weight 1 out of a sum of 2, so after the divider takes its fixed width
		// they split the rest evenly: in a 1000-pixel row with a 2-pixel divider, each button gets
		// (1000 - 2) / 2 = 499 pixels.
		t_layoutButton.setWeightSum(2);
		t_layoutButton.setOrientation(LinearLayout.HORIZONTAL);
		t_layoutButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		m_layoutDialogView.addView(t_layoutButton);
		
		// button文字颜色
		int color_buttonText = Color.rgb(97, 166, 146);
		
		// button
		Button t_buttonChancle = new Button(this);
		t_buttonChancle.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		t_buttonChancle.setTag(CLICKID_CHANCLE);
		t_buttonChancle.setOnClickListener(this);
		t_buttonChancle.setText("取消");
		t_buttonChancle.setPadding(0, 0, 0, 0);
		t_buttonChancle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		t_buttonChancle.setBackgroundResource(R.drawable.bg_exitbutton_left);
		t_buttonChancle.setTextColor(color_buttonText);
		t_buttonChancle.setGravity(Gravity.CENTER);
		t_layoutButton.addView(t_buttonChancle);
		
		// line
		LinearLayout t_layoutButtonLine = new LinearLayout(this);
		t_layoutButtonLine.setBackgroundColor(color);
		t_layoutButtonLine.setLayoutParams(new LayoutParams(t_size, LayoutParams.MATCH_PARENT));
		t_layoutButton.addView(t_layoutButtonLine);
		
		// button
		Button t_buttonCommit = new Button(this);
		t_buttonCommit.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		t_buttonCommit.setTag(CLICKID_COMMIT);
		t_buttonCommit.setOnClickListener(this);
		t_buttonCommit.setPadding(0, 0, 0, 0);
		t_buttonCommit.setText("确认");
		t_buttonCommit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		t_buttonCommit.setBackgroundResource(R.drawable.bg_exitbutton_right);
		t_buttonCommit.setTextColor(color_buttonText);
		t_buttonCommit.setGravity(Gravity.CENTER);
		t_layoutButton.addView(t_buttonCommit);
		
	}
	
	
	/*********************************************************************************
	 * OnClickListener
	 *********************************************************************************/
	@Override
	public void onClick(View v_view) {
		// Unboxes the tag, so every view routed here must carry an Integer tag; all three
		// listeners registered in this class do.
		int t_tag = (Integer)v_view.getTag();
		if (t_tag == CLICKID_BACKGROUND){
			// Closing without confirming clears the callback, so a later instance cannot run it.
			m_listener = null;
			finish();
		}
		else if (t_tag == CLICKID_CHANCLE){
			m_listener = null;
			finish();
		}
		else if (t_tag == CLICKID_COMMIT){
			// The callback runs before finish, while this activity is still alive; it is not
			// cleared afterwards and stays stored until it is replaced or cleared by a dismissal.
			if (m_listener != null)
				m_listener.ClickCommitButton();
			finish();
		}
	}
}
