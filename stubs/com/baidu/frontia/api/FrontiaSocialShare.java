// Stand-in for Baidu Frontia: the social share panel; the share service is not there, so show reports failure to its listener.
package com.baidu.frontia.api;

import android.content.Context;
import android.view.View;

public class FrontiaSocialShare {
	public enum FrontiaTheme {
		LIGHT
	}

	public void setClientId(String media, String clientId) {
	}

	public void setContext(Context context) {
	}

	public void show(View anchor, FrontiaSocialShareContent content, FrontiaTheme theme, FrontiaSocialShareListener listener) {
		listener.onFailure(-1, "分享服务不可用");
	}
}
