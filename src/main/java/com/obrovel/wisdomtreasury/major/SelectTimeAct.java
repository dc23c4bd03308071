/*
 * Shows the time-selection layout. Confirm returns RESULT_OK with no extras, and cancel finishes
 * without setting a result.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SelectTimeAct extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecttime);
	}
	public void sure(View v){
			Intent it=new Intent(this,ActivityMemo.class);
			this.setResult(RESULT_OK, it);
			this.finish();
	}
	public void cancel(View v){
		this.finish();
	}
}
