/*
 * Starts the app: it stores itself in ma, shows the welcome layout and runs both InitData calls.
 * One second later it opens ActivityMain and finishes.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.eltetor.lhj.util.CPublic;
import com.obrovel.ydq.util.QuitUtil;

/**
 * 欢迎界面, the launcher: sets up the process-wide values, then opens ActivityMain after a second.
 */
public class ActivityWelcome extends Activity {

	/** Kept after this screen finishes, as the Context of the tiles' version lookups. */
	public static ActivityWelcome ma = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ma = this;
		setContentView(R.layout.activity_welcome);
		CPublic.InitData(this);
		QuitUtil.InitData();
		// The Handler is created on the UI thread, so the delayed start runs there. Finishing
		// keeps this screen out of the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(ActivityWelcome.this, ActivityMain.class));
				finish();
			}
		}, 1000);
	}
}
