// Stand-in for the WeChat SDK: the WeChat app's answer, with its error code.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * In the WeChat SDK, user cancel is -2 and auth denied is -4, with -1 a general error.
		 */
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
}
