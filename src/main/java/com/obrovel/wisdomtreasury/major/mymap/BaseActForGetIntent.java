/*
 * Subclasses implement doGetIntent, which runs on every resume just before super.onResume, so they
 * can pick up newly delivered data.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.os.Bundle;

/**
 * 在onResume时获取新intent的基类
 */
public abstract class BaseActForGetIntent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		doGetIntent();
		super.onResume();
	}
	/**
	 * 在onResume中、super.onResume之前执行
	 */
	public abstract void doGetIntent();
}
