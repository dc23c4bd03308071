// Stand-in for Baidu Frontia (statistics, social share): the service is not there, so init fails and statistics stay off.
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {
	public static boolean init(Context context, String apiKey) {
		return false;
	}

	public static FrontiaStatistics getStatistics() {
		return new FrontiaStatistics();
	}

	public static FrontiaSocialShare getSocialShare() {
		return new FrontiaSocialShare();
	}
}
