/*
 * The help screen showing the guide layout, chosen in the constructor before onCreate.
 */
package com.obrovel.wisdomtreasury.major;

/**
 * 功能介绍: the guide pictures, which the layout itself shows.
 */
public class ActivityFunctionIntroduce extends ActivityHelp {

	public ActivityFunctionIntroduce() {
		mLayout = R.layout.activity_guide;
	}
}
