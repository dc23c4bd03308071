// Stand-in for the WeChat SDK: makes the WeChat API, which finds no WeChat app on this machine, so nothing registers or sends;
// an answer Intent that carries an "errCode" is handed to the handler as the response.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(BaseReq request) {
				return false;
			}

			// Only onResp is ever called, with errCode alone set; the WeChat SDK can also pass
			// requests to onReq.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode"))
					return false;
				BaseResp response = new BaseResp() {
				};
				response.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(response);
				return true;
			}
		};
	}
}
