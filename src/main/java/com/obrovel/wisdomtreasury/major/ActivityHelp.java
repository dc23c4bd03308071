/*
 * Shows a fixed layout whose back view closes the screen.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 帮助. ActivityContactUs and ActivityFunctionIntroduce are the same screen with another layout.
 */
public class ActivityHelp extends Activity implements View.OnClickListener {

	/**
	 * Subclass constructors replace this value before onCreate reads it, so each subclass shows
	 * its own layout.
	 */
	protected int mLayout = R.layout.activity_help;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered, so every click here means back.
		finish();
	}
}
