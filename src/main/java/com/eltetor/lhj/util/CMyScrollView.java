/*
 * A ScrollView that tells a registered listener about scroll changes and about reaching the top or
 * bottom. onScrollChanged passes every position change straight to OnAutoScroll. When a finger
 * lifts, onTouchEvent sends a message that the handler turns into OnButtom, OnTop or OnScroll, by
 * comparing the scroll position with the first child's measured height. InitData must run after
 * the child is added and before any touch, because it creates the handler that onTouchEvent sends
 * to.
 */
package com.eltetor.lhj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CMyScrollView extends ScrollView {
	private OnScrollViewListener m_scrollListener = null;
	/**
	 * The content child whose measured height decides whether the bottom has been reached.
	 */
	private View m_layoutInScrollView = null;
	private Handler m_handler = null;

	public CMyScrollView(Context v_context, AttributeSet v_attrs) {
		super(v_context, v_attrs);
	}
	public CMyScrollView(Context v_context, AttributeSet v_attrs, int v_defStyle) {
		super(v_context, v_attrs, v_defStyle);
	}
	public CMyScrollView(Context v_context) {
		super(v_context);
	}
	
	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	@Override
	protected int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	@Override
	protected void onScrollChanged(int l, int t,
			int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_scrollListener!=null){
			m_scrollListener.OnAutoScroll(l, t, oldl, oldt);
		}
	}
	
	/**
	 * 初始化
	 */
	public void InitData() {
		// With no child, the handler is not created and m_handler stays null.
		m_layoutInScrollView = getChildAt(0);
		if (m_layoutInScrollView!=null){
			Init();
		}
	}
	
	private final int SCROLLTO_LEFT = 2;
	private final int SCROLLTO_RIGHT = 3;
	private final int SCROLLTO_TOP_BOTTOM = 1;
	private Point m_lastPoint = null;
	@SuppressLint("HandlerLeak")
	private void Init() {
			m_handler = new Handler() {
				
				@Override
				public void handleMessage(Message v_msg) {
					super.handleMessage(v_msg);
					// Messages are told apart by arg1, not by what.
					switch (v_msg.arg1){
					case SCROLLTO_LEFT :
						if (m_scrollListener!=null)
							m_scrollListener.OnScrollToLeft();
						break;
					case SCROLLTO_RIGHT :
						if (m_scrollListener!=null)
							m_scrollListener.OnScrollToRight();
						break;
					case SCROLLTO_TOP_BOTTOM :
						// 根据当前滚动位置通知监听者
						if (m_layoutInScrollView.getMeasuredHeight() - 20 <= getScrollY() + getHeight()){
							if (m_scrollListener != null){
								m_scrollListener.OnButtom();	//下拉到底
							}
						} else if (getScrollY() == 0){
							if (m_scrollListener != null){
								m_scrollListener.OnTop();//下拉到顶
							}
						} else {
							if (m_scrollListener != null){
								m_scrollListener.OnScroll();
							}
						}
						break;
					default :
						break;
					}
				}
				
			};
	}
	
	public void SetOnScrollViewListener(OnScrollViewListener v_listener) {
		// Replaces any earlier listener; passing null turns off every callback, since each call is
		// guarded.
		m_scrollListener = v_listener;
	}
	
	/**
	 * 滚动状态监听
	 */
	public interface OnScrollViewListener {
		/**
		 * 滚动位置变化
		 */
		public void OnAutoScroll(int left, int top, 
				int oldLeft, int oldTop);
		
		/**
		 * 下拉到顶
		 */
		public void OnTop();
		
		/**
		 * 下拉到底
		 */
		public void OnButtom();
		
		public void OnScrollToLeft();
		
		public void OnScrollToRight();
		
		public void OnScroll();
	}
	@Override
	public boolean onTouchEvent(MotionEvent v_event) {
		// 手指抬起时检查滚动位置
		if (v_event.getAction() == MotionEvent.ACTION_UP) {
			// Sending through the handler runs the position check in a later message, after this
			// touch has been handled.
			Message t_msg = new Message();
			t_msg.arg1 = this.SCROLLTO_TOP_BOTTOM;
			m_handler.sendMessage(t_msg);
		}
		// The scroll behaviour and return value are super's, unchanged.
		return super.onTouchEvent(v_event);
	}
}
