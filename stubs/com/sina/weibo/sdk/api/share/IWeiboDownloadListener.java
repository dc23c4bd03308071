// Stand-in for the Sina Weibo SDK: told when the offer to download the Weibo app is cancelled.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
