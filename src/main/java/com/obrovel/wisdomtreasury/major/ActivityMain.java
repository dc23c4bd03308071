/*
 * Hosts the app's main screen: a bottom bar of three tabs, each showing one of three fragments
 * that share one container. onCreate builds the views and fragments, shows the main tab, then
 * starts auto login, parameter setup, statistics reporting and a version check. Tab clicks and
 * Back both go through showFragment, which shows and hides the kept fragment instances and
 * restyles the bar. showFragment ignores a call that comes within 200 ms of the previous one.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixbeBex.Contant;

import com.baidu.frontia.Frontia;
import com.baidu.mobstat.SendStrategyEnum;
import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.ydq.util.Land_util;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.QuitUtil;

@SuppressLint("NewApi")
public class ActivityMain extends FragmentActivity implements View.OnClickListener {

	private LinearLayout mLlMain;
	private LinearLayout mLlPerson;
	private LinearLayout mLlMore;

	private ImageView mIvMain;
	private ImageView mIvPerson;
	private ImageView mIvMore;

	/**
	 * These timestamps are static, so all instances share them. showFragment copies nowBackTime
	 * into lastBackTime before comparing, so the starting value of lastBackTime is never read.
	 */
	private static long lastBackTime = System.currentTimeMillis() - 2000;
	private static long nowBackTime = System.currentTimeMillis();

	private FragmentMain mFmain;
	private FragmentPerson mFperson;
	private FragmentMore mFmore;

	/**
	 * Holds the most recently created instance, set in onCreate before it is passed to Land_util.
	 */
	public static ActivityMain ma = null;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		CPublic_ShareData.InitData(this);
		ma = this;
		
		mLlMain = (LinearLayout) findViewById(R.id.btn_main);
		mLlPerson = (LinearLayout) findViewById(R.id.btn_person);
		mLlMore = (LinearLayout) findViewById(R.id.btn_more);

		mIvMain = (ImageView) findViewById(R.id.imageview1);
		mIvPerson = (ImageView) findViewById(R.id.imageview2);
		mIvMore = (ImageView) findViewById(R.id.imageview3);

		mLlMain.setOnClickListener(this);
		mLlPerson.setOnClickListener(this);
		mLlMore.setOnClickListener(this);

		// The bar starts with the main tab highlighted, to match the fragment added just below.
		mLlMain.setBackgroundResource(R.drawable.bg_main_selected);
		mIvMain.setImageResource(R.drawable.home2);

		// Each fragment is created once and then only shown or hidden, so its views and state
		// survive tab switches.
		mFmain = new FragmentMain();
		mFperson = new FragmentPerson();
		mFmore = new FragmentMore();

		/* Show the main tab first */
		getSupportFragmentManager().beginTransaction()
				.add(R.id.realtabcontent, mFmain).commit();
		
		/* Automatic login */
		Land_util ldu = new Land_util(ma, false);
		ldu.autoland();
		
		Parameters.doInit(this);
		
		/* Statistics reporting */
		try {
			Boolean isInit = Frontia.init(getApplicationContext(), "YOUR_FRONTIA_API_KEY");
			if (isInit) {
				Contant.FS = Frontia.getStatistics();
				Contant.FS.setAppDistributionChannel("360");
				Contant.FS.setSessionTimeout(60);
				Contant.FS.enableExceptionLog();
				Contant.FS.setReportId("YOUR_REPORT_ID");
				Contant.FS.start(SendStrategyEnum.SET_TIME_INTERVAL, 0, 10, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* Check for a new version */
		TaskForVersion taskForVersion = new TaskForVersion(ActivityMain.this,
				false);
		taskForVersion.Update();
	}

	/**
	 * style 1, 2 and 3 select the main, person and more tabs. A call within 200 ms of the previous
	 * call is dropped, and even a dropped call resets the timer. For example, taps at 1000, 1150
	 * and 1400 ms: the second is ignored (gap 150), and the third switches (gap 250).
	 */
	private void showFragment(int style) {
		/* Ignore taps that follow too quickly after the previous one */
		lastBackTime = nowBackTime;
		nowBackTime = System.currentTimeMillis();

		if (nowBackTime - lastBackTime > 200) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			switch (style) {
			case 1:
				// The chosen fragment is added on its first display and only shown afterwards. The
				// others are hidden only if they have already been added.
				if (mFmain.isAdded())
					ft.show(mFmain);
				else
					ft.add(R.id.realtabcontent, mFmain);
				if (mFperson.isAdded())
					ft.hide(mFperson);
				if (mFmore.isAdded())
					ft.hide(mFmore);

				mLlMain.setBackgroundResource(R.drawable.bg_main_selected);
				mLlPerson.setBackgroundResource(R.drawable.bg_main_unselected);
				mLlMore.setBackgroundResource(R.drawable.bg_main_unselected);

				mIvMain.setImageResource(R.drawable.home2);
				mIvPerson.setImageResource(R.drawable.me0);
				mIvMore.setImageResource(R.drawable.more0);
				break;

			case 2:
				if (mFperson.isAdded())
					ft.show(mFperson);
				else
					ft.add(R.id.realtabcontent, mFperson);
				if (mFmain.isAdded())
					ft.hide(mFmain);
				if (mFmore.isAdded())
					ft.hide(mFmore);

				mLlMain.setBackgroundResource(R.drawable.bg_main_unselected);
				mLlPerson.setBackgroundResource(R.drawable.bg_main_selected);
				mLlMore.setBackgroundResource(R.drawable.bg_main_unselected);

				mIvMain.setImageResource(R.drawable.home0);
				mIvPerson.setImageResource(R.drawable.me2);
				mIvMore.setImageResource(R.drawable.more0);
				break;

			case 3:
				if (mFmore.isAdded())
					ft.show(mFmore);
				else
					ft.add(R.id.realtabcontent, mFmore);
				if (mFperson.isAdded())
					ft.hide(mFperson);
				if (mFmain.isAdded())
					ft.hide(mFmain);

				mLlMain.setBackgroundResource(R.drawable.bg_main_unselected);
				mLlPerson.setBackgroundResource(R.drawable.bg_main_unselected);
				mLlMore.setBackgroundResource(R.drawable.bg_main_selected);

				mIvMain.setImageResource(R.drawable.home0);
				mIvPerson.setImageResource(R.drawable.me0);
				mIvMore.setImageResource(R.drawable.more2);
				break;
			}

			ft.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the main tab when it is hidden, and is consumed; other keys, such as
		// volume, go on to the system.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		// Back while another tab is showing returns to the main tab. Because this goes through
		// showFragment, a Back press within 200 ms of the last tap is consumed without switching.
		if (mFmain.isHidden()) {
			showFragment(1);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// QuitUtil is given this activity before ExitPro runs.
				QuitUtil.mainActivity = ActivityMain.this;
				QuitUtil.ExitPro(ActivityMain.this);
			}
		}
		// Back is consumed in both branches, so the activity is never finished by the default Back
		// handling.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, so static fields such as ma and
		// the tap timestamps start fresh on the next launch.
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Maps each bar button to its tab number for showFragment.
		switch (v.getId()) {
		case R.id.btn_main:
			showFragment(1);
			break;
		case R.id.btn_person:
			showFragment(2);
			break;
		case R.id.btn_more:
			showFragment(3);
			break;
		}
	}

}
