// Stand-in for the Baidu map SDK: the map engine's manager; there is no engine to start, so the key is not checked.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
