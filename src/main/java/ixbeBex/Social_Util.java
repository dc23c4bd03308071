/*
 * Opens the Frontia share panel over the calling activity with a title, text, link and, in one
 * overload, an image. On first use, both overloads create a single shared FrontiaSocialShare and
 * register the WEIXIN and QQFRIEND client ids from Contant. Each call then points that object at
 * the current context, fills the shared content object, and shows the panel with a listener that
 * toasts the result.
 */
package ixbeBex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;

public class Social_Util {

	private static FrontiaSocialShare mSocialShare;
	/**
	 * One content object is shared by all calls; the overload without an image clears the image
	 * URI that the image overload set.
	 */
	private static FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	
	public static void SocialShare(String content,Context activity,String title,String url){
		// Client ids are registered only on the first call, because the share object is kept in a
		// static field for every later call.
		if (null == mSocialShare) {
            mSocialShare = Frontia.getSocialShare();
			mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
					Contant.WXAPIKEY);
			mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
					Contant.QQFRIENDKEY);
	    }

	    // Set on every call, because the share object outlives the activity that first created it.
	    mSocialShare.setContext(activity);

	    mImageContent.setTitle(title);
	    mImageContent.setContent(content);
	    mImageContent.setLinkUrl(url);
	    mImageContent.setImageUri(null);

	    // The context must be an Activity, since the panel is attached to its window's decor view.
	    mSocialShare.show(((Activity) activity).getWindow().getDecorView(),
	    		mImageContent,
	            FrontiaSocialShare.FrontiaTheme.LIGHT,
	            new Social_Util.ShareListener(activity));
		
	}
	
	public static void SocialShare(String content,Context activity,String title,String url,String imagepath){
		if (null == mSocialShare) {
            mSocialShare = Frontia.getSocialShare();
			mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
					Contant.WXAPIKEY);
			mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
					Contant.QQFRIENDKEY);
	    }

	    mSocialShare.setContext(activity);

	    mImageContent.setTitle(title);
	    mImageContent.setContent(content);
	    mImageContent.setLinkUrl(url);
	    mImageContent.setImageUri(Uri.parse(imagepath));

	    mSocialShare.show(((Activity) activity).getWindow().getDecorView(),
	    		mImageContent,
	            FrontiaSocialShare.FrontiaTheme.LIGHT,
	            new Social_Util.ShareListener(activity));
		
	}
	
	 /**
	  * Keeps the context passed to the share call so its toasts show there; success and failure
	  * each show a long toast, and cancelling shows nothing.
	  */
	 private static class ShareListener implements FrontiaSocialShareListener {
	    private Context context;
	    public ShareListener(Context context){
	    	this.context=context;
	    }
	        @Override
	        public void onSuccess() {
	            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
	        }

	        @Override
	        public void onFailure(int errCode, String errMsg) {
	            Toast.makeText(context, "分享失败，错误码为：" + errCode
	                    + "errMsg="+errMsg,
	                    Toast.LENGTH_LONG).show();
	        }

	        @Override
	        public void onCancel() {

	        }
	    }

}
