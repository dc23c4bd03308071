/*
 * Shows a web page in a WebView for the "url" intent extra, with script, DOM storage, database and
 * form data enabled. A URL that URLUtil does not accept as http or https leaves the view blank.
 * The back key walks the WebView history before closing the screen, each page start shows a
 * loading toast, and MyWebClient cancels any load that has a certificate error.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ActivityWeb extends Activity
{
	private WebView m_webView;
	private String m_strUrl = "";
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		m_webView=(WebView)findViewById(R.id.webView);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebViewClient(new MyWebClient());
		m_webView.getSettings().setSaveFormData(true);
		m_webView.getSettings().setDatabaseEnabled(true);
		m_webView.getSettings().setDomStorageEnabled(true);
		m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			// Pages see this object as wst; from API 17 only its annotated toString, which returns
			// a fixed string, can be called from script.
			m_webView.addJavascriptInterface(new JsObject(), "wst");
		}
		m_webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID)
			{
				toString();
				// Page console output goes to the debug log with its line and source.
				Log.d("MyApplication", message + " -- From line " + lineNumber + " of " + sourceID);
			}
		});
		m_strUrl = getIntent().getStringExtra("url");
		if (URLUtil.isNetworkUrl(m_strUrl))
		{
			m_webView.loadUrl(m_strUrl);
		}
	}
	@Override
	public void onBackPressed()
   {
       if (m_webView.canGoBack())
       {
    	   m_webView.goBack();
       }
       else
       {
          finish();
       }
   }
	 class JsObject
	   {
	       @Override
	       @JavascriptInterface
	       public String toString()
	       {
	           return "injectedObject";
	       }
	   }
	private class MyWebClient extends WebViewClient
	{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Defers to the default, so links load inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (ActivityWeb.this != null) Toast.makeText(ActivityWeb.this, "正在加载页面…", Toast.LENGTH_SHORT).show();
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView webView, String url)
		{
			super.onPageFinished(webView, url);
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			handler.cancel();	// 证书无效时中止加载
		}
	}
}
