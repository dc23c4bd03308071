/*
 * Receives the result the WeChat SDK sends back to the app after a share, shows a short toast for
 * success or for a cancelled or denied share, and then closes itself. onCreate hands the launching
 * intent to the SDK, which calls back onReq or onResp on this activity.
 */
package com.obrovel.wisdomtreasury.major.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
          
		try {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			// handleIntent passes the intent's payload to onReq or onResp. Any exception or error
			// thrown while creating the API or handling the intent is swallowed, so creation still
			// continues.
			api.handleIntent(getIntent(), this);
		} catch (Exception e) { } catch (Error e) { }
        		

        super.onCreate(savedInstanceState);
    }
 
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
        if(resp!=null){
            switch(resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                //分享成功，弹出toast提示
            	Toast.makeText(this,"分享成功", Toast.LENGTH_SHORT).show(); 
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: 
                //取消分享，弹出toast提示
            	Toast.makeText(this,"分享失败", Toast.LENGTH_SHORT).show(); 
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: 
                //分享被拒绝，弹出toast提示
            	Toast.makeText(this,"分享失败", Toast.LENGTH_SHORT).show(); 
                  
                break;
            default:
                break;
            }
            
            // The activity closes only when a response arrived. For any other error code no toast
            // appears, but the activity still finishes.
            finish();
        }
	}
}
