// Stand-in for the WeChat SDK: the API of the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq request);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
