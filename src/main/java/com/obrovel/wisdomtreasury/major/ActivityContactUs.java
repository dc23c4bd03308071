/*
 * The help screen, with the contact layout chosen before onCreate reads it.
 */
package com.obrovel.wisdomtreasury.major;

/**
 * 联系我们
 */
public class ActivityContactUs extends ActivityHelp {

	public ActivityContactUs() {
		mLayout = R.layout.activity_contactus;
	}
}
