/*
 * Nearness-alert screen. The user sets a radius in meters, picks a target point through
 * SelectPointAct, then "start" registers a NotifyLister with the inherited mLocClient for that
 * point and radius, and "end" removes it. When the location client calls onNotify, the listener
 * shows a toast and vibrates for one second. Until a point is picked, the coordinates stay 0.0.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.obrovel.wisdomtreasury.major.R;

public class NotifyAct extends BaseLocation implements View.OnClickListener{

	/**
	 * Each of these views is sent to this activity's onClick.
	 */
	private static int[] ids = { R.id.setdistance, R.id.set, R.id.start,
			R.id.end };
	private NotifyLister mNotifyer = null;
	private Vibrator mVibrator = null;
	/**
	 * Radius in meters that "start" passes on; it is 1000 until a valid value is entered.
	 */
	private int mIntDistance = 1000;

	private EditText mEtDistance = null;

	/**
	 * Target in degrees, set only in onActivityResult.
	 */
	private double mDoubleLatitude = 0.0;
	private double mDoubleLongitude = 0.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int i = 0; i < ids.length; ++i) {
			findViewById(ids[i]).setOnClickListener(this);
		}
		mEtDistance = (EditText) findViewById(R.id.distance);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mNotifyer = new NotifyLister();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setdistance: {
			String content = mEtDistance.getText().toString();
			// Empty input shows a prompt and leaves the old radius unchanged.
			if (content == null || "".equals(content)) {
				Toast.makeText(getApplicationContext(), "请设置距离",
						Toast.LENGTH_LONG).show();
				break;
			}
			int length = 0;
			try {
				length = Integer.parseInt(content);
			} catch (NumberFormatException e) {
				// Too large for an int: refused below as 0.
			}
			// 0 and anything from 5000 up are refused; for example, 4999 is kept and 5000 is not.
			if (length == 0 || length >= 5000) {
				Toast.makeText(getApplicationContext(), "请将距离设置为1~5000",
						Toast.LENGTH_LONG).show();
				break;
			}
			mIntDistance = length;
			break;
		}
		case R.id.set: {
			Intent it = new Intent(getApplicationContext(),
					SelectPointAct.class);
			startActivityForResult(it, Parameters.SELECTPOINT_FORRESULT);
			break;
		}
		case R.id.start: {
			// Reads the fields at the moment of the press, so a radius or point changed later only
			// takes effect after "start" is pressed again; "bd09ll" names the coordinate type.
			mNotifyer.SetNotifyLocation(mDoubleLatitude, mDoubleLongitude,
					mIntDistance, "bd09ll");
			// The location is set before registering, so the listener is always registered with
			// the current target.
			mLocClient.registerNotify(mNotifyer);
			Toast.makeText(getApplicationContext(), "已启动靠近提醒",
					Toast.LENGTH_LONG).show();
			break;
		}
		case R.id.end: {
			mLocClient.removeNotifyEvent(mNotifyer);
			Toast.makeText(getApplicationContext(), "已取消靠近提醒",
					Toast.LENGTH_LONG).show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void doReceiveLocation(BDLocation location) {

	}

	@Override
	public void setMyContentView() {
		setContentView(R.layout.notify);
	}

	@Override
	public void doHandleMessage(Message msg) {

	}

	/**
	 * Called through the location client once it is registered by "start".
	 */
	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
			Toast.makeText(getApplicationContext(), "靠近了", Toast.LENGTH_LONG)
					.show();
			if (mVibrator != null) {
				mVibrator.vibrate(1000);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("test", "result:" + resultCode + " " + requestCode);
		// A cancelled pick, or a result for another request, keeps the previous target.
		if (resultCode == RESULT_OK) {
			if (requestCode == Parameters.SELECTPOINT_FORRESULT) {
				// The point that SelectPointAct left in Parameters.SELECTED_POINT holds E6
				// integers; each goes through Parameters.div with 1e6.
				mDoubleLatitude = Parameters.div(
						Parameters.SELECTED_POINT.getLatitudeE6(), 1e6, 12);
				mDoubleLongitude = Parameters.div(
						Parameters.SELECTED_POINT.getLongitudeE6(), 1e6, 12);
			}
		}
	}

	@Override
	public void doReceivePoi(BDLocation poiLocation) {
		
	}

	@Override
	public Activity getThis() {
		return NotifyAct.this;
	}
}
