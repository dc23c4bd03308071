/*
 * Hosts a WebViewExt that loads a local default.htm, passing a timestamp and the intent's URL type
 * after the #. The page drives the activity through two script bridges: getInfo either closes the
 * activity or opens the share view, and GetTitle stores a caption and can post it to the title
 * view on the main thread. Link clicks are throttled to one per second; the local root closes the
 * activity, while phone, SMS and http links start other activities instead of loading here. The
 * menu popup's share, refresh and edit items call into page functions, and a progress dialog
 * covers http page loads.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.ydq.util.DialogUtil;

import entity.User;

/**
 * desc   : 加载网页
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
@SuppressWarnings("unused")
public class ActivityCommon extends Activity implements View.OnClickListener 
{
	public static final String	CAPTION		=	"Caption";
	public static final String	NAME		=	"Name";
	public static final String	USER_NAME	=	"UserName";
	// Intent extra keys. NAME decides whether the popup shows the edit item, and URLtype is
	// appended to the page URL.
	public static final String	URLtype		=	"Urltype";
	private Button				mBtnBack;
	private Button				mBtnMenu;
	private TextView			mTvTitle;
	private WebViewExt			mWebView			=	null;
	private String 				mUrltype			=	"";	
	private String				mUrl				=	"";
	private String				mParam				=	"";	
	private String				mName				=	"";	//汉字的名字
	private final static String	TAG 				=	"ActivityCommon";
	// Written by GetTitle on the script bridge thread, then read by the title handler and the
	// share code.
	private String m_strTitle="";					//用于存储标题
	// Throttles link handling: a URL is acted on only if more than 1000 ms have passed since the
	// last acted-on one.
	private long mLastTouchTime=0;
	private long mNowTouchTime=0;
	// The open popup, or null when none is showing; every menu action dismisses it and resets it
	// to null.
	private PopupWindow mPw=null;
	private ProgressDialog	m_dialog			=	null;		//加载提示
	private Handler						m_handlerSetTitle	=	null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		mBtnBack	=	(Button)findViewById(R.id.back);
		mBtnMenu = (Button) findViewById(R.id.menu);
		mTvTitle	=	(TextView)findViewById(R.id.title);
		mBtnBack.setOnClickListener(this);
		mBtnMenu.setOnClickListener(this);
		Intent intent=getIntent();
		mName =intent.getStringExtra(NAME);
		mUrltype=intent.getStringExtra(URLtype);
		m_dialog	=	DialogUtil.getDialog(ActivityCommon.this);
		// Created in onCreate on the main thread, so handleMessage may touch views. It ignores the
		// message and reads m_strTitle when the message is handled.
		m_handlerSetTitle	=	new Handler()
		{
			@Override
			public void handleMessage(Message v_msg)
			{
				if(mTvTitle != null)
				{
					mTvTitle.setText(m_strTitle);
				}
			}
		};
		// Runs after the dialog and handler exist, because the WebView callbacks use both.
		initUI();
	}
	/**
	 * 配置WebView、注册JS接口与页面回调，并延迟加载本地页面。
	 */
	private void initUI()
	{	
		try
		{
			mWebView=(WebViewExt) findViewById(R.id.webView);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSaveFormData(true);
			mWebView.getSettings().setDatabaseEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.setScrollBarStyle(WebViewExt.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.addJavascriptInterface(this, "Android");
			mWebView.addJavascriptInterface(new Object()
			{
				@JavascriptInterface
				public void getInfo(String title)
				{
					try
					{
						Log.v(TAG,"title="+title);
						if(title!=null)
						{
							// The text "1" closes the activity; any other text starts a share.
							if(title.equals("1"))
							{
								finish();
							}
							else
							{
								// The share URL is everything after the "请点击" marker, e.g.
								// abc请点击xyz gives xyz. Without the marker, indexOf returns -1 and
								// substring starts at 2, dropping the first two characters.
								int index=title.indexOf("请点击");
								String url = title.substring(index+"请点击".length());
								Bundle t_bundle	=	new Bundle();
								t_bundle.putString("sharetitle", m_strTitle);
								t_bundle.putString("sharecontent", title);
								t_bundle.putString("shareurl", url);
								// Replaces the earlier "sharetitle" value with the page's own
								// title, or an empty string when there is no WebView.
								t_bundle.putString("sharetitle", mWebView == null ? "" : mWebView.getTitle());
								try
								{
									t_bundle.putParcelable("sharebitmap", BitmapFactory.decodeResource(getResources(), R.drawable.icon4));
								}
								catch(OutOfMemoryError es)
								{
								}
								CPublic_ShareData.OpenShareView(ActivityCommon.this, t_bundle);
							}
						}
					}
					catch(Error e)
					{
						
					}					
					catch (Exception e)
					{
					}
				}
				@JavascriptInterface
				public void GetTitle(String v_strTitle,boolean v_bIsFlag)
				{
					if(v_strTitle != null)
					{
						m_strTitle	=	v_strTitle;
						if(mTvTitle == null)
						{
							mTvTitle	=	(TextView)findViewById(R.id.title);
						}
						// With the flag false, the caption is stored for sharing but the title
						// view is not updated.
						if(v_bIsFlag)
						{
							if(m_handlerSetTitle != null)
							{
								m_handlerSetTitle.sendEmptyMessage(0);
							}
						}
					}
					
				}
			}
			, "tlsj");
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					boolean t_flagBackUrl	=	true;
					String strUrl = url;
					try
					{
							mNowTouchTime=System.currentTimeMillis();
							if((mNowTouchTime-mLastTouchTime)>1000)
							{
								mLastTouchTime=mNowTouchTime;
								 // Checked first so that share: URLs are never caught by the later
								 // contains tests.
								 if (strUrl.startsWith("share:"))
								{
								}
								else if (strUrl.equals("file:///"))
								{
									finish();
									t_flagBackUrl	=	false;
								}
								 else if (strUrl.contains("home"))
								{
									Log.i(TAG, "返回主页");
									t_flagBackUrl	=	false;
								}
								else if(strUrl.contains("phone:")||strUrl.contains("tel:"))
								{
									Log.i(TAG, "拨打电话");
									// Keeps everything after the first colon, so phone:123 is
									// dialled as tel:123.
									Intent phoneIntent = new Intent( "android.intent.action.CALL",  
											 Uri.parse("tel:" + url.substring(url.indexOf(":") + 1)));  
									startActivity(phoneIntent);					
								}
								else if(strUrl.contains("sms:"))
								{
									Log.i(TAG,"发送短信");
						            Uri smsToUri = Uri.parse("smsto:");  
						            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
						            // The recipient is left empty and the text after the first
						            // colon becomes the message body.
						            intent.putExtra("sms_body",url.substring(url.indexOf(":") + 1));  
						            startActivity(intent); 
								}
								else if (strUrl.contains("http"))
								{	
								 	// http links open in ActivityWeb, because this WebView is told
								 	// not to load them.
								 	Intent it = new Intent(ActivityCommon.this, ActivityWeb.class);
								 	it.putExtra("url", url);
								 	startActivity(it);
								}
							}
					}
					catch(Error e)
					{
						
					}
					catch(Exception e)
					{
						
					}
					return t_flagBackUrl;
				}
				@Override
				public void onPageFinished(WebView view, String url)
				{
					try
					{
						if(m_dialog != null)
						{
							m_dialog.dismiss();
						}
						// After every page load, the id and login id are passed as one
						// comma-joined string, e.g. id 7 and login id abc give setUserId('7,abc').
						view.loadUrl("javascript:setUserId('"+User.id+","+User.loginid+"')");
					}
					catch(Error e)
					{
						
					}					
					catch(Exception e)
					{
						
					}
				}
				@Override
				public void onPageStarted(WebView v_webView,String v_strUrl,Bitmap v_bitmap)
				{
					// Only http loads show the dialog, so the local asset page loads without it.
					if(v_strUrl != null && v_strUrl.contains("http"))
					{
						if(m_dialog != null)
						{
							DialogUtil.showDialog(m_dialog);
						}
					}
					super.onPageStarted(v_webView, v_strUrl, v_bitmap);
				};
			});
			
			// The load is delayed 250 ms. The URL fragment carries <millis>&<urltype>, and the
			// changing timestamp makes each fragment different.
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run()
				{
					try
					{
						if(mWebView != null)
						{
							mWebView.loadUrl("file:///android_asset/web/default.htm#"+System.currentTimeMillis()+"&"+mUrltype);
						}
					}
					catch(Error e)
					{
						
					}					
					catch(Exception e)
					{
						
					}
				}
			}, 250);
		}
		catch(Error e)
		{
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Walks back through WebView history before closing the activity.
		if(mWebView != null && mWebView.canGoBack())
		{
			mWebView.goBack();
		}
		else 
		{
			finish();
		}
	}
	public void showPopupWindow()
	{
		try
		{
			LayoutInflater mLi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View mPopView = mLi.inflate(R.layout.pop_menu, null);
			LinearLayout mLlShare = (LinearLayout) mPopView.findViewById(R.id.share);
			LinearLayout mLlRefresh = (LinearLayout) mPopView.findViewById(R.id.refresh);
			LinearLayout mLlEdit = (LinearLayout) mPopView.findViewById(R.id.edit);
			// The edit item appears only for these two names. A null mName throws, which is
			// swallowed, and no popup opens.
			if(mName.equals("天气预报") || mName.equals("股票"))
			{
				mLlEdit.setVisibility(View.VISIBLE);
			}
			else
			{
				mLlEdit.setVisibility(View.GONE);
			}
			mLlShare.setOnClickListener(this);
			mLlRefresh.setOnClickListener(this);
			mLlEdit.setOnClickListener(this);
			mPw = new PopupWindow(mPopView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Drops the popup 5 px below the menu button; the touch listener dismisses it when a
			// touch lands outside.
			mPw.showAsDropDown(mBtnMenu, 0, 5);
			mPw.setOutsideTouchable(true);
			mPw.update();
			mPw.setTouchable(true);
			mPw.setFocusable(true);
			mPw.getContentView().setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(event.getAction()==MotionEvent.ACTION_OUTSIDE)
					{
						if(mPw!=null)
						{
							mPw.dismiss();
						}
						mPw=null;
					}
					return false;
				}
			});
		}
		catch(Error e)
		{
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.back:
				if(mWebView != null && mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				else 
				{
					finish();
				}
				break;
			case R.id.menu:
				showPopupWindow();
				break;
			case R.id.share:
				if(mWebView!=null)
				{
					// Runs the page's getShareUrl function; the share view itself opens only if
					// the page later calls getInfo with text.
					mWebView.loadUrl("javascript:getShareUrl()");
				}
				if(mPw!=null)
				{
					mPw.dismiss();
				}
				mPw=null;
				break;
			case R.id.refresh:
				// If the WebView is null, the exception is swallowed before the popup is
				// dismissed.
				mWebView.reload();
				if(mPw!=null)
				{
					mPw.dismiss();
				}
				mPw=null;
				break;
			case R.id.edit:
				// Editing needs a logged-in user; otherwise a toast explains that login is
				// required.
				if(User.IFLANDED && mWebView != null)
				{
					mWebView.loadUrl("javascript:clickRightBtn()");
				}
				else 
				{
					if(getApplicationContext() != null)
					{
						Toast.makeText(getApplicationContext(), "这个功能需要用户登录才能使用", Toast.LENGTH_SHORT).show();
					}
				}
				if(mPw!=null)
				{
					mPw.dismiss();
				}
				mPw=null;
				break;
			default:
				break;
			}
		}
		catch(Error e)
		{
			
		}					
		catch(Exception e)
		{
			
		}
	}
}
