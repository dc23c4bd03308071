/*
 * Shows a web page passed in the launching intent in a WebView with JavaScript, DOM storage and
 * database storage turned on, topped by a back button and a menu button. onCreate wires the views
 * and loads the page, but only if the "url" extra is an http or https URL. onClick serves both top
 * buttons and the rows of the dropdown menu built by showPopupWindow, and the two share the popup
 * through mPw. doShare packs the loaded URL and the page title into a bundle and hands it to the
 * shared share view.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obrovel.lhj.share.CPublic_ShareData;

public class Activity_web_share extends Activity implements View.OnClickListener
{
	/**
	 * Intent extra key for the URL type read in onCreate; it is public so that launching code can
	 * use the same key.
	 */
	public final static String URLtype = "Urltype";
	private WebView m_webView;
	private String m_strUrl = "";
	private String m_strUrltype = "";
	private Button mBtnBack = null;
	private Button mBtnMenu = null;
	/**
	 * The popup menu currently shown, or null; showPopupWindow sets it, and it is cleared whenever
	 * a menu row or an outside touch dismisses the popup.
	 */
	private PopupWindow mPw = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_share);
		// Any exception during setup is only printed, so the activity stays open, possibly with an
		// empty web view.
		try
		{
			mBtnBack = (Button) findViewById(R.id.back);
			mBtnMenu = (Button) findViewById(R.id.menu);
			mBtnBack.setOnClickListener(this);
			mBtnMenu.setOnClickListener(this);
			
			m_webView = (WebView) findViewById(R.id.webView);
			m_webView.getSettings().setJavaScriptEnabled(true);
			// 禁止调用外部浏览器
			m_webView.setWebViewClient(new MyWebClient());
	        m_webView.getSettings().setSaveFormData(true);

	        m_webView.getSettings().setDatabaseEnabled(true);
	        m_webView.getSettings().setDomStorageEnabled(true);

	        m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        // Exposes a JsObject to page scripts under the name "wst"; toString is its only
	        // annotated method, so that is all that scripts can call on it.
	        m_webView.addJavascriptInterface(new JsObject(),"wst");

	        // Forwards page console messages to logcat along with their line and source.
	        m_webView.setWebChromeClient(new WebChromeClient() {
	                @Override
	                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
	                	toString();
	                    Log.d("MyApplication", message + " -- From line "
	                            + lineNumber + " of "
	                            + sourceID);
	                }
	            });
			m_strUrl = getIntent().getStringExtra("url");
			m_strUrltype = getIntent().getStringExtra(URLtype);
			// A null extra or a non-http(s) scheme leaves the web view blank, yet m_strUrl is
			// still used later as the share link.
			if (URLUtil.isNetworkUrl(m_strUrl))
			{
				m_webView.loadUrl(m_strUrl);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
	    // Go back in the web history if there is any, otherwise close the activity
	    if (m_webView.canGoBack()) {
	        m_webView.goBack();
	    } else {
	    	finish();
	    }
	}
	/**
	 * Keeps link navigation inside this web view, shows a toast each time a page starts loading,
	 * and refuses pages with certificate errors.
	 */
	private class MyWebClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (Activity_web_share.this != null) {
				Toast.makeText(Activity_web_share.this, "正在加载页面…", Toast.LENGTH_SHORT).show();
			}
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every SSL error aborts the load, and the user gets no prompt.
			handler.cancel();
		}

	}
	
	class JsObject
	{
		@JavascriptInterface
		public String toString() { return "injectedObject"; }
	}

	/**
	 * showPopupWindow registers this activity as the click listener for the popup rows. Refresh
	 * and share therefore land here too; both close the popup and null mPw so that the next menu
	 * tap builds a new one.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.menu:
			showPopupWindow();
			break;
		case R.id.refresh:
			m_webView.reload();
			if (mPw != null)
			{
				mPw.dismiss();
			}
			mPw = null;
			break;
		case R.id.share:
			doShare();
			if (mPw != null)
			{
				mPw.dismiss();
			}
			mPw = null;
			break;
		}
	}
	/**
	 * Inflates the menu, hides its edit row and drops it 5 px below the menu button. Any Error or
	 * Exception is swallowed, so a failed inflate just shows no menu.
	 */
	public void showPopupWindow()
	{
		try
		{
			// A popup still shown is closed first, so only the new one stays.
			if (mPw != null)
			{
				mPw.dismiss();
			}
			View mPopView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_menu, null);
			LinearLayout mLlShare = (LinearLayout) mPopView.findViewById(R.id.share);
			LinearLayout mLlRefresh = (LinearLayout) mPopView.findViewById(R.id.refresh);
			LinearLayout mLlEdit = (LinearLayout) mPopView.findViewById(R.id.edit);
			mLlShare.setOnClickListener(this);
			mLlRefresh.setOnClickListener(this);
			mLlEdit.setOnClickListener(this);
			mLlEdit.setVisibility(View.GONE);

			mPw = new PopupWindow(mPopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPw.showAsDropDown(mBtnMenu, 0, 5);
			// Outside-touchable lets the window receive ACTION_OUTSIDE, which the listener below
			// uses to close it.
			mPw.setOutsideTouchable(true);
			mPw.update();
			mPw.setTouchable(true);
			mPw.setFocusable(true);
			mPw.getContentView().setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View arg0, MotionEvent event)
				{
					// Only ACTION_OUTSIDE closes the popup. Returning false leaves the event to
					// default handling.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					{
						if (mPw != null)
						{
							mPw.dismiss();
						}
						mPw = null;
					}
					return false;
				}
			});
		}
		catch (Error | Exception e)
		{
		}
	}
	
	/**
	 * Bundle keys are the ones the share view reads: a fixed message, the loaded URL, the page
	 * title (empty without a web view) and an icon bitmap. If decoding the icon runs out of
	 * memory, the bitmap is left out and sharing still goes ahead.
	 */
	private void doShare()
	{
		Bundle t_bundle = new Bundle();
		t_bundle.putString("sharecontent", "你的好友向你分享了懒人宝典，更多详情请点击");
		t_bundle.putString("shareurl", m_strUrl);
		t_bundle.putString("sharetitle", m_webView == null?"":m_webView.getTitle());
		try
		{
			
			t_bundle.putParcelable("sharebitmap", BitmapFactory.decodeResource(getResources(), R.drawable.icon4));
		}
		catch (OutOfMemoryError e)
		{
		}
		CPublic_ShareData.OpenShareView(Activity_web_share.this, t_bundle);
	}
}
