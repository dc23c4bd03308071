/*
 * Ends a login both in memory and in preferences, then can rebuild the person tab of the calling
 * FragmentActivity.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obrovel.wisdomtreasury.major.FragmentPerson;

import entity.User;

/**
 * 退出登陆: clears User and the saved password, so the next start does not log in again.
 */
public class LandOut_util {

	private Context mContext;
	/** Refreshes the person tab of the screen that asked. */
	private boolean mShow;

	public LandOut_util(Context context, boolean show) {
		mContext = context;
		mShow = show;
	}

	public void landout() {
		User.clear();
		// Only the password is removed and countnumber stays; autoland skips the login while
		// either value is empty.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("password").commit();
		// The person tab rebuilds its header only when it resumes, so it is detached and attached
		// again to show "点击登陆".
		if (mShow && mContext instanceof FragmentActivity) {
			FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
			// Every FragmentPerson found is refreshed, each in its own transaction.
			for (Fragment f : fm.getFragments()) {
				if (f instanceof FragmentPerson)
					fm.beginTransaction().detach(f).attach(f).commit();
			}
		}
	}
}
