// Stand-in for the WeChat SDK: a request to or from the WeChat app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
