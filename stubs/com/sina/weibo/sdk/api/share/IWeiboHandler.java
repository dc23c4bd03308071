// Stand-in for the Sina Weibo SDK: handlers of what the Weibo app sends back.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
