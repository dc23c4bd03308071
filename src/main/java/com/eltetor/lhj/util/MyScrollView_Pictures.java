/*
 * A horizontal scroll view that, on each scroll change, tells a listener whether it has reached
 * the left end, the right end, or is in between, using a 20-pixel margin at each end. The
 * right-end test needs the first child, which InitData caches. InitData must therefore be called
 * after the content is added; until then only the left and in-between cases are reported.
 */
package com.eltetor.lhj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

@SuppressLint("HandlerLeak")
public class MyScrollView_Pictures extends HorizontalScrollView {
	 
	private OnScrollViewListener m_scrollListener = null;
	private final int SCROLLTO_LEFT = 2;	//滚动到最左边
	private final int SCROLLTO_RIGHT = 3;	//滚动到最右边
	private final int SCROLL = 4;			//滚动（非最左、最右）

	private View m_layoutInScrollView = null;
	private Handler m_handler = null;
	
	
	// -----------------------------------Constructor
	// Function---------------------------------------//

	public MyScrollView_Pictures(Context v_context) {
		super(v_context);
	}

	public MyScrollView_Pictures(Context v_context, AttributeSet v_attrs) {
		super(v_context, v_attrs);
	}

	public MyScrollView_Pictures(Context v_context, AttributeSet v_attrs,
			int v_defStyle) {
		super(v_context, v_attrs, v_defStyle);
	}
	
	//-----------------------------------Common Function-----------------------------------------//
	
	public void SetOnScrollViewListener(OnScrollViewListener v_listener){
	
		this.m_scrollListener = v_listener;
	}
	
	/**
	 * 数据初始化
	 */
	public void InitData(){
		// Only the first child is kept, the single content layout a HorizontalScrollView holds. If
		// there is none yet, the field stays null and no handler is built.
		m_layoutInScrollView = this.getChildAt(0);
		
		if (m_layoutInScrollView != null){
			Init();
		}
	}
	
	/**
	 * 加载Handler
	 */
	private void Init(){
		
		// Dispatches on arg1: the codes 2, 3 and 4 call the listener method of the matching name,
		// other codes are ignored, and a null listener is skipped.
		m_handler =new Handler(){

			@Override
			public void handleMessage(Message v_msg) {
			
				super.handleMessage(v_msg);
				
				switch(v_msg.arg1){
				
				case SCROLLTO_LEFT:
					
					if (m_scrollListener != null)
						m_scrollListener.OnScrollToLeft();
					break;
					
				case SCROLLTO_RIGHT:
					
					if (m_scrollListener != null)
						m_scrollListener.OnScrollToRight();
					break;
					
				case SCROLL:

					if (m_scrollListener != null)
						m_scrollListener.OnScroll();
					break;
				}
			}
			
		};
	}
	
	//-------------------------------------Rewrite Function-------------------------------------//
	
	@Override
	protected void onScrollChanged(int l,int t,int oldl,int oldt){
		   
			super.onScrollChanged(l,t,oldl,oldt);
			
			if (m_scrollListener == null)
				return;
			 
			// The left end is tested first. With getLeft() at 0, a scrollX of 15 lies within the
			// 20-pixel margin and counts as left.
			if(getScrollX()-getLeft()<=20){
				
				//滚动到最左边
				m_scrollListener.OnScrollToLeft();
			}
			else{
				
				// This is the right end when the content width minus 20 is at most scrollX plus
				// the view's own width. For example, content 1000 wide in a view 400 wide counts
				// as the right end from scrollX 580.
				if(m_layoutInScrollView!=null&&m_layoutInScrollView.getMeasuredWidth() - 20<=getScrollX()+getRight()-getLeft()){
					
					//滚动到最右边
					m_scrollListener.OnScrollToRight();
				}
				else{
					
					m_scrollListener.OnScroll();
				}
			}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent v_event) {
		
		// Down, move and up all end in HorizontalScrollView's own handling, because these branches
		// do nothing.
		if(v_event.getAction() == MotionEvent.ACTION_DOWN||v_event.getAction()==MotionEvent.ACTION_MOVE){
			
		}
		else if(v_event.getAction()==MotionEvent.ACTION_UP){
			
		}
		return super.onTouchEvent(v_event);
	}
	
    //-------------------------------------Class Function-------------------------------------//
	
	/**
	 * Scroll滚动监听接口
	 * 
	 *
	 */
	public interface OnScrollViewListener{
		
		/**
		 * 滚动中
		 */
		public void OnScroll();
		
		/**
		 * 滚动到最左边
		 */
		public void OnScrollToLeft();
		
		/**
		 * 滚动到最右边
		 */
		public void OnScrollToRight();
		
	}
}
