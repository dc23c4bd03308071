// Stand-in for the WeChat SDK: handles what the WeChat app sends back.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq request);

	void onResp(BaseResp response);
}
