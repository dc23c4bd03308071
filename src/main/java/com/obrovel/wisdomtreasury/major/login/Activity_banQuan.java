/*
 * Shows the agreement page bundled in the app's assets in a WebView with a transparent background
 * and JavaScript enabled; the back button closes the screen.
 */
package com.obrovel.wisdomtreasury.major.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obrovel.wisdomtreasury.major.R;

// 版权信息
public class Activity_banQuan extends Activity{
	private WebView m_webView = null;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_banquan);
		// Any exception during setup is swallowed, leaving the screen open without the page or a
		// working back button.
		try {
			m_webView = (WebView)findViewById(R.id.id_webViewBanQuan);
			m_webView.setBackgroundColor(0);//设置背景透明
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.loadUrl("file:///android_asset/web/agreement.htm");
			
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Activity_banQuan.this.finish();
				}
			});
		} catch (Exception e) {
		}
		
	}
}
