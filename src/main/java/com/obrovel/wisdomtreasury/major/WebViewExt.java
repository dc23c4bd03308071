/*
 * A WebView subclass that turns on JavaScript and plugins, hides zoom and both scroll bars in
 * every constructor, and logs each URL passed to loadUrl. A registered OnWebViewTouchEvent
 * listener sees every touch the view intercepts, before normal WebView handling continues.
 */
package com.obrovel.wisdomtreasury.major;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView派生类
 *
 */
public class WebViewExt extends WebView {
	
	private static final String TAG="WebViewExt";

	// 触屏交互接口 
	public interface OnWebViewTouchEvent {
		// 触屏事件
		public void onWebViewTouch(MotionEvent ev);
		public void onWebViewGoBack();
	}
	
	// 触屏交互对象
	private OnWebViewTouchEvent mOnWebViewTouchEvent = null;
	
	public WebViewExt(Context context) {
		super(context);
		// All three constructors end in init(), so the settings hold however the view is inflated.
		init();
	}
	
	public WebViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public WebViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
		
	public void setOnWebViewTouchEventListener(OnWebViewTouchEvent ref) {
		mOnWebViewTouchEvent = ref;
	}
	
	void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(false);
		getSettings().setPluginsEnabled(true);
		setHorizontalScrollBarEnabled(false);//水平不显示小方块
		setVerticalScrollBarEnabled(false); //垂直不显示小方块
	}
	
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		
		Log.e(TAG, "跳转: "+url);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener only observes the event. The return value still comes from WebView, so this
		// never changes who handles the touch.
		if (mOnWebViewTouchEvent != null)
			mOnWebViewTouchEvent.onWebViewTouch(ev);
		
		return super.onInterceptTouchEvent(ev);
	}
	
	
}
