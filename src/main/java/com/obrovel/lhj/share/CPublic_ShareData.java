/*
 * Sends a title, text, link and optional image to the share targets. The targets are chat and
 * social apps through their SDKs, SMS/MMS, email and the system chooser. Callers pack the content
 * into a Bundle under the SHAREBUNDLEKEY_ constants, and each target method reads only the keys it
 * needs, with missing keys left as empty strings or null. SDK handles live in static fields:
 * InitData must create TENCENT_APP before either QQ method can share, and WX_APP is created on the
 * first WeChat share and then reused. XinLangShare_Message sets WEIBOSHAREAPI and RESPONSE, which
 * onNewIntent_weiBo later needs in order to report the Weibo result. OpenShareView tries to
 * shorten the link with a web call, then opens the share screen whether or not that call succeeds.
 */
package com.obrovel.lhj.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.eltetor.lhj.util.CBitmapManager;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Afinal;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/*******************************************************************************
 * 内容摘要: 分享相关类
 ******************************************************************************/
public class CPublic_ShareData {
	/** SharedKey */
	public static final String SHAREBUNDLEKEY_TITLE = "sharetitle";
	/**
	 * Every share method checks containsKey before reading, so an absent key keeps the method's
	 * default (usually ""). The bitmap key holds a Parcelable Bitmap, while the others hold
	 * Strings.
	 */
	public static final String SHAREBUNDLEKEY_CONTENT = "sharecontent";
	public static final String SHAREBUNDLEKEY_IMAGEURL = "imageurl";
	public static final String SHAREBUNDLEKEY_URL = "shareurl";
	public static final String SHAREBUNDLEKEY_BITMAP = "sharebitmap";
	
	/** 分享列表 */
	public static final int CLICKID_WXFRIENT = 1;
	public static final int CLICKID_WXFRIENTQUAN = 2;
	public static final int CLICKID_QQ = 3;
	public static final int CLICKID_XINLANGWEIBO = 4;
	public static final int CLICKID_MESSAGE = 5;
	public static final int CLICKID_EMAIL = 6;
	public static final int CLICKID_OTHER = 7;
	/**
	 * The menu is shown in this order. Each item's click id is one of the CLICKID_ constants
	 * above, so the share screen can tell which target was picked.
	 */
	public static final Activity_Share.ShareItem[] SHAREITEMS = new Activity_Share.ShareItem[] {
		new Activity_Share.ShareItem("微信好友", R.drawable.icon_wx, CLICKID_WXFRIENT),
		new Activity_Share.ShareItem("微信朋友圈", R.drawable.icon_wxquan, CLICKID_WXFRIENTQUAN), 
		new Activity_Share.ShareItem("QQ好友",R.drawable.icon_qq, CLICKID_QQ),
		new Activity_Share.ShareItem("新浪微博",R.drawable.icon_xinlang, CLICKID_XINLANGWEIBO),
		new Activity_Share.ShareItem("短信",R.drawable.icon_sms, CLICKID_MESSAGE),
		new Activity_Share.ShareItem("其他",R.drawable.icon_other, CLICKID_OTHER)
		};

	/** 微信 App_ID */
	public static final String WX_APP_ID ="YOUR_WX_APP_ID";
	/**
	 * Created lazily by the first wechatShare call and kept for the life of the process; later
	 * calls skip creation and registration.
	 */
	public static IWXAPI WX_APP = null;
	
	/** QQ APP_ID */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Stays null until InitData runs with a non-null context. QQShare_Application then does
	 * nothing, and QQShare_Message fails into its catch block.
	 */
	public static Tencent TENCENT_APP = null;
	
	/** Sina微博 APP KEY */
	public static final String APP_KEY   = "YOUR_WEIBO_APP_KEY";
	public static Oauth2AccessToken ACCESSTOKEN = null;
	/**
	 * 回调页面地址
	 */
	public static final String REDIRECT_URL = "http://www.sina.com";
	public static WeiboAuth WEIBOAUTH = null; 
    public static SsoHandler SSOHANDLER = null;
    /**
     * WEIBOSHAREAPI and RESPONSE are replaced on every XinLangShare_Message call.
     * onNewIntent_weiBo uses whichever pair was set last.
     */
    public static IWeiboShareAPI WEIBOSHAREAPI = null;
    public static Response RESPONSE = null;
    
    /**
     * Turns the Weibo share result code into a toast on the context it was built with. Codes 0, 1
     * and 2 show success, cancel and failure; any other code shows nothing.
     */
    public static class Response implements IWeiboHandler.Response {
    	private Context m_context = null;
    	public Response(Context v_context){
    		m_context = v_context ;
    	}
        @Override
        public void onResponse(BaseResponse baseResp) {
            switch (baseResp.errCode) {
            case 0: // 成功
                Toast.makeText(m_context, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 1: // 取消
                Toast.makeText(m_context, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case 2: // 失败
                Toast.makeText(m_context, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            }
        }
      }
    
	/**
	 * Permission list passed to the QQ login in QQShare_Application before the story share is
	 * attempted.
	 */
	private static final String SCOPE = 
            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends," +
            "add_share,add_topic,list_album,upload_pic,add_album,set_user_face," +
            "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo," +
            "match_nick_tips_weibo";
	public static final String SCOPE_WEIBO = "";

	/***
	 * 初始化分享所需的数据（创建QQ分享实例）。
	 */
	public static void InitData(Context v_context){
		if(v_context != null){
			TENCENT_APP = Tencent.createInstance(QQ_APP_ID, v_context);
		}
	}
	
	/**
	 * Shares to a single WeChat chat (flag 0) and shows a failure toast only when wechatShare
	 * returns false. Success is not announced here.
	 */
	public static void ShareMessage_WXFrient(Context v_context,Bundle v_bundle){
		boolean t_bResult = wechatShare(v_context, 0, v_bundle);
 		if(!t_bResult){
 			if(v_context != null){
 				Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
 			}
 		}
	}
	
	/**
	 * Same as the friend share, but flag 1 sends the message to the WeChat timeline.
	 */
	public static void ShareMessage_WXFrientQuan(Context v_context,Bundle v_bundle){
		boolean t_bResult = wechatShare(v_context, 1, v_bundle);
 		if(!t_bResult){
 			if(v_context != null){
 				Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
 			}
 		}
	}
	  
	/**
	 * @Description 微信分享
	 * @param flag ： 0表示微信好友，1表示微信朋友圈
	 */
	public static boolean wechatShare(Context v_context,int flag,Bundle v_bundle){
		// The method returns false when sendReq rejects the request or when anything in the try
		// block throws.
		boolean bResult = false;
		try { 
	    	if(WX_APP == null){
	    		// The handle is created once; a failed registerApp is only logged, and the share
	    		// is still attempted with that handle.
	    		WX_APP = WXAPIFactory.createWXAPI(v_context, WX_APP_ID);
				if( !WX_APP.registerApp(WX_APP_ID)){
					Log.i("CPublic_ShareData", "微信注册失败");
				} 
	    	}
			String title = "";
			String content = "";
			String url = "";
			Bitmap bitmap = null;
			String imageurl = "";		
			// Missing keys keep the empty defaults, so a WeChat webpage message can carry an empty
			// title, description or URL. The image URL is read but not used in the message.
			if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
				title = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
				content = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
				url = v_bundle.getString(SHAREBUNDLEKEY_URL);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_BITMAP)){
				bitmap = (Bitmap)v_bundle.getParcelable(SHAREBUNDLEKEY_BITMAP);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_IMAGEURL)){
				imageurl = v_bundle.getString(SHAREBUNDLEKEY_IMAGEURL);
			}
	    	WXWebpageObject webpage = new WXWebpageObject();
	    	webpage.webpageUrl = url;
	    	WXMediaMessage msg = new WXMediaMessage(webpage);
	    	msg.title = title;
	    	msg.description = content;
	    	
	    	// Only a Bitmap passed in the bundle becomes the thumbnail; without one the message is
	    	// sent with no thumbnail.
	    	if(bitmap != null){
		    	msg.setThumbImage(bitmap);
	    	}
	    	
	    	SendMessageToWX.Req req = new SendMessageToWX.Req();
	    	// The current time in milliseconds serves as the transaction id that tags this
	    	// request.
	    	req.transaction = String.valueOf(System.currentTimeMillis());
	    	req.message = msg;	    	  
	    	// Only flag 0 selects the chat session; any other value, not only 1, selects the
	    	// timeline.
	    	req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;	    	  
	    	// bResult only says whether the request was handed to WeChat, not whether the user
	    	// finished sharing.
	    	bResult = WX_APP.sendReq(req);	    	  
	    } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return bResult;
	}
	  
	/**
	 * A login with SCOPE runs first, and the story share only starts from the login's onComplete.
	 * The context must be an Activity because of the casts. If TENCENT_APP or the context is null,
	 * nothing happens and no toast is shown.
	 */
	public static void QQShare_Application(final Context v_context,final Bundle v_bundle){
		if(TENCENT_APP != null && v_context != null){
			TENCENT_APP.login((Activity)v_context, SCOPE, new IUiListener(){
				@Override
				public void onCancel() {
					if(v_context != null){
						Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onComplete(JSONObject response) { 
					try{
					      // After login the share goes ahead only with a valid session and an open
					      // id; otherwise onComplete ends silently.
					      if (TENCENT_APP != null && TENCENT_APP.isSessionValid() && TENCENT_APP.getOpenId() != null) {
								String title = "";
								String content = "";
								String url = ""; 
								// Default picture used when the bundle has no image URL.
								String imageurl = "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif";
								if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
									title = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
								}
								if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
									content = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
								}
								if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
									url = v_bundle.getString(SHAREBUNDLEKEY_URL);
								}
								if(v_bundle.containsKey(SHAREBUNDLEKEY_IMAGEURL)){
									imageurl = v_bundle.getString(SHAREBUNDLEKEY_IMAGEURL);
								}
					    		Bundle t_params = new Bundle(); 
								t_params.putString("title", title);
								t_params.putString("description", content); 
								t_params.putString("pics", imageurl); 
								t_params.putString("summary","");
								// The shared link goes under "playurl", and the summary is always
								// sent empty.
								t_params.putString("playurl",url);
								TENCENT_APP.story((Activity)v_context, t_params, new IUiListener(){
										@Override
										public void onCancel() {
											if(v_context != null){
												Toast.makeText(v_context,"取消分享", Toast.LENGTH_SHORT).show();
											}	
										}
										@Override
										public void onComplete(JSONObject response) {
											if(v_context != null){
												Toast.makeText(v_context,"分享成功", Toast.LENGTH_SHORT).show();
											}	
										}
										@Override
										public void onError(UiError error) {
											if(v_context != null){
												Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
											}	
										}
									});
					      }
					}
					catch(Exception e){
						if(v_context != null){
							Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				public void onError(UiError error) {
					if(v_context != null){
						Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
					}
				} 
			});
		}
	}
	/**
	 * Returns true as soon as shareToQQ has been called, before the user acts. The outcome is
	 * shown later by the listener's toasts. If TENCENT_APP is null or the context is not an
	 * Activity, the exception is caught, a failure toast is shown and false is returned.
	 */
	public static boolean QQShare_Message(final Context v_context,final Bundle v_bundle) {  
		boolean bResult = false ;
		try{ 
			  
			String title = "";
			String content = "";
			String url = "";
			// Default picture used when the bundle has no image URL.
			String imageurl = "http://share.example/img/main/icon4.png";
			if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
				title = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
				content = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
				url = v_bundle.getString(SHAREBUNDLEKEY_URL);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_IMAGEURL)){
				imageurl = v_bundle.getString(SHAREBUNDLEKEY_IMAGEURL);
			}
			Bundle t_params = new Bundle();               
			t_params.putString("title", title);
			t_params.putString("imageUrl",imageurl); 
			t_params.putString("targetUrl", url);
			t_params.putString("summary", content);
			t_params.putString("site", "懒人宝典YOUR_QQ_APP_ID");
			TENCENT_APP.shareToQQ((Activity)v_context, t_params, new IUiListener(){
				@Override
				public void onCancel() {
					if(v_context != null){
						Toast.makeText(v_context,"取消分享", Toast.LENGTH_SHORT).show();
					}	
				}
				@Override
				public void onComplete(JSONObject response) {
					if(v_context != null){
						Toast.makeText(v_context,"分享成功", Toast.LENGTH_SHORT).show();
					}	
				}
				@Override
				public void onError(UiError error) {
					if(v_context != null){
						Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
					}	
				}
			});
    		bResult = true ;
		}
		catch(Exception e){
			if(v_context != null){
				Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
			}
    		bResult = false ;
		}
		return bResult;
	}
	
	/**
	 * The Weibo API is recreated and registered on every call, and RESPONSE is bound to this
	 * context. That pairing must be in place before the activity receives Weibo's reply in
	 * onNewIntent_weiBo. The context must be an Activity.
	 */
	public static void XinLangShare_Message(final Context v_context,final Bundle v_bundle){
    	WEIBOSHAREAPI = WeiboShareSDK.createWeiboAPI((Activity)v_context, APP_KEY);
    	WEIBOSHAREAPI.registerApp();
    	RESPONSE = new Response(v_context);
    	
        // Without the Weibo client the user is told to install it, then the method goes on to the
        // environment check below.
        if(!WEIBOSHAREAPI.isWeiboAppInstalled()){
			Toast.makeText(v_context,"需要安装新浪微博客户端才能分享", Toast.LENGTH_SHORT).show();
        	if(WEIBOSHAREAPI != null && WEIBOSHAREAPI.isWeiboAppInstalled()){
                WEIBOSHAREAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() { 
        			@Override
        			public void onCancel() {
        				Toast.makeText(v_context, "取消下载", Toast.LENGTH_SHORT).show();
        			} 
                    	}); 
        	}
        }
        // Only when checkEnvironment(true) passes is anything sent. The client's reported API
        // level then picks between the multi-message request and the older single-message request.
        if(WEIBOSHAREAPI != null && WEIBOSHAREAPI.checkEnvironment(true)){
			Toast.makeText(v_context,"正在分享…", Toast.LENGTH_SHORT).show();
	    	// Clients reporting at least 10351 get text plus an optional image through
	    	// SendMessage_WEIBO. Lower levels get only the text object from GetObject_WeiBo.
	    	if(WEIBOSHAREAPI.getWeiboAppSupportAPI() >= 10351 ){
	        	SendMessage_WEIBO(v_context,v_bundle);
	    	}
	    	else{
	            WeiboMessage weiboMessage = new WeiboMessage();
	            weiboMessage.mediaObject = GetObject_WeiBo(v_context,v_bundle);
	    	    if(weiboMessage.mediaObject == null){
	    			Toast.makeText(v_context, "分享内容不能为空", Toast.LENGTH_SHORT).show();
	    	    }
	    	    else{
		
		            // 初始化从第三方到微博的消息请求
		            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		            // 用transaction唯一标识一个请求
		            request.transaction = String.valueOf(System.currentTimeMillis());
		            request.message = weiboMessage;
		    	    WEIBOSHAREAPI.sendRequest(request);
	    	    }
	    	}
        } 
	}
	
    /**
     * Call this from the activity's onNewIntent. It does nothing until XinLangShare_Message has
     * set WEIBOSHAREAPI and RESPONSE. A true result means the intent was handled as a Weibo
     * response, and RESPONSE has shown its outcome.
     */
    public static void onNewIntent_weiBo(final Context v_context,Intent intent) {
		if(WEIBOSHAREAPI != null && RESPONSE != null){
	        WEIBOSHAREAPI.handleWeiboResponse(intent, RESPONSE);
		}
    }
    
    /**
     * Builds a Weibo multi-message from the bundle and sends it with WEIBOSHAREAPI, so
     * XinLangShare_Message must have set that field first. The image comes from the image-URL key
     * through CBitmapManager, not from the bitmap key.
     */
    public static void SendMessage_WEIBO(final Context v_context,final Bundle v_bundle){
        String t_strContent = "";
        String t_strTitle = "";
        Bitmap t_bitmap = null;
        String t_strUrl = "";
        String t_strImgUrl = "";
		if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
			t_strTitle = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
		}
		if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
			t_strContent = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
		}
		if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
			t_strUrl = v_bundle.getString(SHAREBUNDLEKEY_URL);
		}
		if(v_bundle.containsKey(SHAREBUNDLEKEY_IMAGEURL)){
			t_strImgUrl = v_bundle.getString(SHAREBUNDLEKEY_IMAGEURL);
		}
		// A picture is attached only when the image URL is non-empty and CBitmapManager returns a
		// drawable. Otherwise the message carries text only.
		if(t_strImgUrl != null && !t_strImgUrl.equals("")){
			BitmapDrawable t_drawable = (BitmapDrawable) CBitmapManager.loadImageDrawable(t_strImgUrl);
			if(t_drawable != null){
				t_bitmap = t_drawable.getBitmap();
			}						
		}
		// Long text is cut to its first 100 characters plus an ellipsis. For example, 150
		// characters become 101, and exactly 100 characters also gain the ellipsis because the
		// test is >= 100.
		if(t_strContent != null && t_strContent.length() >= 100){
			t_strContent = t_strContent.substring(0, 100) + "…";
		}
		// If the text already contains the download phrase, the URL is appended right after it.
		// Otherwise a new line with a "more" prefix comes before the URL.
		if(!t_strContent.contains("点击链接直接下载")){
			t_strContent += "\r\n更多请点击: " + t_strUrl;
		}
		else{
			t_strContent += t_strUrl;
		}
        WeiboMultiMessage multmess = new WeiboMultiMessage();
        TextObject textobj = new TextObject();
        textobj.title = t_strTitle;
        textobj.text = t_strContent;
        textobj.actionUrl = t_strUrl ; 
        multmess.textObject = textobj;
        if(t_bitmap != null){
            ImageObject imageobj = new ImageObject();
            imageobj.setImageObject(t_bitmap);
            multmess.imageObject = imageobj;
        }

        SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
        multRequest.multiMessage = multmess;
        multRequest.transaction = String.valueOf(System.currentTimeMillis());
	    WEIBOSHAREAPI.sendRequest(multRequest);
    }

    /**
     * Always returns a TextObject built from title, text and URL. The bitmap key is read but never
     * attached.
     */
    public static BaseMediaObject GetObject_WeiBo(final Context v_context,final Bundle v_bundle){
    	BaseMediaObject t_resultObject = null;
		String content = "";
		String title = "";
		String url = "";
		if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
			title = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
		}
		if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
			content = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
		}
		if(v_bundle.containsKey(SHAREBUNDLEKEY_BITMAP)){
			Bitmap bitmap = (Bitmap)v_bundle.getParcelable(SHAREBUNDLEKEY_BITMAP);
		}
		if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
			url = v_bundle.getString(SHAREBUNDLEKEY_URL);
		}
		
		// Same 100-character cut as in SendMessage_WEIBO, e.g. 120 characters become the first 100
		// plus "…".
		if(content != null && content.length() >= 100){
			content = content.substring(0, 100) + "…";
		}
		// The URL is always appended after a "more" line, even when the bundle has no URL and it
		// is empty.
		content += "\r\n更多请点击 ： " + url; 

		TextObject textObject  = new TextObject();
		textObject.title = title;
		textObject.text = content;
		textObject.actionUrl = url;
		t_resultObject = textObject;
    	return t_resultObject ;
    }
    
	
	/**
	 * v_id 0 opens a plain SMS composer; any other value builds an MMS with the bundle's Bitmap
	 * attached. Returns true once startActivity returns. Any exception, including a context that
	 * is not an Activity, gives a toast and false.
	 */
	public static boolean SMSShare_Message(final Context v_context,final Bundle v_bundle,int v_id) {
		boolean bResult = false ;
		try{
			String t_strContent = "";
			String t_strTitle = "";
			Bitmap t_bitmap = null;
			String t_strUrl = "";
			if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
				t_strTitle = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
				t_strContent = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_BITMAP)){
				t_bitmap = (Bitmap)v_bundle.getParcelable(SHAREBUNDLEKEY_BITMAP);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
				t_strUrl = v_bundle.getString(SHAREBUNDLEKEY_URL);
			}
			
			// SMS text is cut to 80 characters plus an ellipsis, e.g. 95 characters become 81.
			if(t_strContent != null && t_strContent.length() >= 80){
				t_strContent = t_strContent.substring(0, 80) + "…";
			}
			
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			if(v_id == 0){ // 手机格式的短信
            	// The plain SMS body is the text, a space, then the link; the title is not sent.
            	intent.putExtra("sms_body", t_strContent + " " + t_strUrl);
				((Activity)v_context).startActivity(intent);
			}
			else{ // 彩信格式的短信
				try {
					// The stock compose activity is targeted only if its class can be loaded here.
					// Otherwise the exception is only printed, and the intent keeps no explicit
					// component.
					Class.forName("com.android.mms.ui.ComposeMessageActivity");
					intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// MediaStore.insertImage stores the bitmap in the device gallery and returns its
				// content URI as a string, or null. That URI is what gets attached to the MMS.
				String t_strImgUri = t_bitmap == null ? null : MediaStore.Images.Media.insertImage(((Activity)v_context).getContentResolver(), t_bitmap, null, null);
				Uri imgUri = t_strImgUri == null ? null : Uri.parse(t_strImgUri);
				
				// If there is no image or it could not be stored, the intent is replaced by a generic
				// SMS/MMS view intent. Any component set above is dropped. Else the image is attached.
				if (imgUri == null) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android-dir/mms-sms");
				} else {
					intent.putExtra(Intent.EXTRA_STREAM, imgUri);
				}
				 
				// A non-empty title is put on its own line before the text. The MMS body does not
				// include the link.
				if(!t_strTitle.equals("")){
					t_strTitle += "\n\r";
				}

 				intent.putExtra("sms_body",t_strTitle + t_strContent);
				((Activity)v_context).startActivity(intent);
			}
    		bResult = true ;
		}catch(Exception e){
			bResult = false ;
			if(v_context != null){
				Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		return bResult;
	}

	/**
	 * Opens an email composer through ACTION_SEND with the message/rfc822 type. The subject is the
	 * title, and the body is the text, a space and the link. Returns true once startActivity
	 * returns; any exception gives a toast and false.
	 */
	public static boolean EmailShare_Message(final Context v_context,final Bundle v_bundle) {
		boolean bResult = false ;
		try{
			String t_strTitle = "";
			String t_strContent = "";
			String t_strImgUrl = "";
			String t_strUrl = "";
			if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
				t_strTitle = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
				t_strContent = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_IMAGEURL)){
				// The image URL is read here but is not put into the intent.
				t_strImgUrl = (String)(Object)v_bundle.getParcelable(SHAREBUNDLEKEY_IMAGEURL);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
				t_strUrl = v_bundle.getString(SHAREBUNDLEKEY_URL);
			} 
			Intent testintent=new Intent(android.content.Intent.ACTION_SEND);
			testintent.putExtra(android.content.Intent.EXTRA_TEXT, t_strContent + " " + t_strUrl);
			testintent.putExtra(android.content.Intent.EXTRA_SUBJECT, t_strTitle);
			testintent.putExtra(Intent.EXTRA_STREAM, t_strUrl);
			testintent.setType("message/rfc822");
			((Activity)v_context).startActivity(testintent);
    		bResult = true ;
		}catch(Exception e){ 
			bResult = false ;
			if(v_context != null){
				Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		return bResult;
	}
	
	/**
	 * Hands plain text to whatever apps accept ACTION_SEND. The title goes in EXTRA_TITLE and the
	 * subject is a fixed prompt. The body is the text, a space and the link.
	 */
	public static boolean OtherShare_Message(final Context v_context,final Bundle v_bundle) {
		boolean bResult = false ;
		try{  
			String t_strTitle = "";
			String t_strContent = "";
			String t_strUrl = "";
			if(v_bundle.containsKey(SHAREBUNDLEKEY_TITLE)){
				t_strTitle = v_bundle.getString(SHAREBUNDLEKEY_TITLE);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_CONTENT)){
				t_strContent = v_bundle.getString(SHAREBUNDLEKEY_CONTENT);
			}
			if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
				t_strUrl = v_bundle.getString(SHAREBUNDLEKEY_URL);
			}
			Intent shareInt = new Intent(Intent.ACTION_SEND);
	        shareInt.setType("text/plain");
	        shareInt.putExtra(Intent.EXTRA_TITLE, t_strTitle);
	        shareInt.putExtra(Intent.EXTRA_SUBJECT, "选择分享方式");
			String t_strShareContent = t_strContent + " "+ t_strUrl;
			shareInt.putExtra( Intent.EXTRA_TEXT , t_strShareContent);
			// FLAG_ACTIVITY_NEW_TASK replaces any flags already on the intent with this single
			// flag.
			shareInt.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			((Activity)v_context).startActivity(shareInt);
    		bResult = true ;
		}catch(Exception e){
			bResult = false ;
			if(v_context != null){
				Toast.makeText(v_context,"分享失败", Toast.LENGTH_SHORT).show();
			}
		}
		return bResult;
	}
	
	/**
	 * Asks the short-URL web API to shorten the bundle's link, then opens the share screen. The
	 * share screen opens on success and on failure alike. On success the bundle's URL is replaced
	 * in place, so every target shares the short link.
	 */
	public static void OpenShareView(final Context v_context,final Bundle v_bundle){
		// Without a URL key the request is sent with no long URL, and onSuccess then leaves the
		// bundle unchanged.
		AjaxParams params = new AjaxParams(); 
		if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){
			params.put("url_long", v_bundle.getString(SHAREBUNDLEKEY_URL));
		}
		String base_url =  "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_SOURCE_KEY"; 
		Afinal.getFh().post(base_url, params, new AjaxCallBack<Object>(){
			@Override
			public void onStart() {
				if(v_context != null){
					Toast.makeText(v_context,"正在打开分享界面…", Toast.LENGTH_SHORT).show();
				}	
			}
			@Override
			public void onSuccess(Object t) { 
				try{
					if(v_bundle.containsKey(SHAREBUNDLEKEY_URL)){ 
						// The response is read as raw text, not parsed as JSON.
						String t_strResult = (String)t;
						String t_resultUrl = v_bundle.getString(SHAREBUNDLEKEY_URL);
						if(t_strResult.contains("url_short")){
							// 从返回的JSON文本中截取短链接
							t_resultUrl = t_strResult.substring(t_strResult.indexOf("url_short") + "url_short".length() + 3, t_strResult.indexOf(",")).replaceAll("\"", "").replaceAll("\"", "");
							// An empty extracted value falls back to the original long URL.
							if(t_resultUrl.equals("")){
								t_resultUrl = v_bundle.getString(SHAREBUNDLEKEY_URL);
							}
							
						}
						v_bundle.putString(SHAREBUNDLEKEY_URL, t_resultUrl);
					}
				}
				catch(Exception e){
					if(v_context != null){
						Toast.makeText(v_context,"打开分享界面失败", Toast.LENGTH_SHORT).show();
					}	
				}
				Activity_Share.startShareView(v_context,v_bundle);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) { 
				// A failed request opens the share screen with the bundle unchanged.
				Activity_Share.startShareView(v_context,v_bundle);
			}
		});
	}
}
