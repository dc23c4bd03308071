// Stand-in for the Sina Weibo SDK: the share API of the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean checkEnvironment(boolean offerDownload);

	int getWeiboAppSupportAPI();

	boolean sendRequest(BaseRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
