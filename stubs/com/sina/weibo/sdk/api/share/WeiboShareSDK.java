// Stand-in for the Sina Weibo SDK: makes the share API, which finds no Weibo app on this machine.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppInstalled() {
				return false;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean checkEnvironment(boolean offerDownload) {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return 0;
			}

			public boolean sendRequest(BaseRequest request) {
				return false;
			}

			// This never calls the handler, while the real SDK passes it the Weibo app's answer.
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}
		};
	}
}
