/*
 * Pull-down-to-refresh container: a LinearLayout whose child 0 is a header supplied through
 * IPullDownElastic, hidden by a negative top margin, and whose child 1 is the scrollable content.
 * onInterceptTouchEvent takes over a downward drag only when the content sits at its top. After
 * that, onTouchEvent drives handleHeadElastic, a state machine over DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING that moves the header by changing its top margin. Releasing
 * past the threshold calls RefreshListener.onRefresh, and the caller later calls finishRefresh to
 * hide the header again. Both setPullDownElastic and setRefreshListener must have been called
 * before any pull is handled.
 */
package com.eltetor.lhj.util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 自定义向下弹簧的ScrollView
 * 说明：第0个子View为弹簧布局，第1个子View为内容
 */
public class PullDownScrollView extends LinearLayout {

	private static final String TAG = "PullDownScrollView";
	/**
	 * Values passed to RefreshListener.onChangePage by IsChangePage: DIRECTION_LEFT for a swipe
	 * whose x grew (finger moved right), DIRECTION_RIGHT for one whose x shrank.
	 */
	public final static int DIRECTION_LEFT=1;/*向左滑动*/
	public final static int DIRECTION_RIGHT=2;/*向右滑动*/
	private static final int RATIO = 2;//实际拉动距离是所移动的1/N
	
	/**
	 * Y at which the drag was taken over in onInterceptTouchEvent; every later move measures its
	 * offset from here, not from the ACTION_DOWN point.
	 */
	private int startY;//触摸Y轴坐标 

	private int state = IPullDownElastic.DONE;//状态
	private int headContentHeight;//头部布局高度
	/**
	 * Top margin that hides the header; setPullDownElastic replaces it with minus the header
	 * height, so -60 holds only until then.
	 */
	private int refreshTargetTop = -60;//弹簧的复位点
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private RefreshListener refreshListener;//下拉刷新的监听器
	/**
	 * Compared with the move Y so that a drag of at least headContentHeight/6 is needed before
	 * interception.
	 */
	private int preY = 0;//按下时的Y轴坐标
	/**
	 * Set when a drag is intercepted and cleared on ACTION_UP; handleHeadElastic ignores moves
	 * while it is false, so the header only follows drags that began with the content at its top.
	 */
	private boolean isElastic = false;//该组件能否弹簧效果
	private IPullDownElastic mElastic;//具体的弹簧效果或者橡皮筋效果
	
	private String note_release_to_refresh="松开更新";
	private String note_pull_to_refresh="下拉刷新";
	private String note_refreshing="正在加载数据...";
	
	/**
	 * Press point kept for IsChangePage, which sets it back to null so each press is classified at
	 * most once.
	 */
	private Point m_pointDown=null;
	
	public PullDownScrollView(Context context) {
		super(context);
		init();
	}

	public PullDownScrollView(Context context, AttributeSet attrs) 	{
		super(context, attrs);
		init();
	}

	/**
	 * animation turns the arrow from 0 to -180 degrees in 250 ms on entering RELEASE_To_REFRESH,
	 * and reverseAnimation turns it back in 200 ms when pushed back; both pivot on the view's
	 * centre, and setFillAfter keeps the arrow at its final angle.
	 */
	private void init()	{
		// 添加翻转动画并设置移动方式
		animation = new RotateAnimation(0, -180, 
				RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	/**
	 * setRefreshListener
	 * 设置下拉刷新监听器
	 * @param refreshListener
	 */
	public void setRefreshListener(RefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}

	/**
	 * public void setPullDownElastic(IPullDownElastic elastic)
	 * 设置回弹布局，并把它作为第0个子View添加
	 * @param elastic：自定义的橡皮筋效果接口对象
	 */
	public void setPullDownElastic(IPullDownElastic elastic){
		// The header is inserted at index 0 with a top margin of minus its height, so it starts
		// fully above the visible area and the content becomes child 1, the index canScroll
		// inspects. The LinearLayout.LayoutParams created here are the ones setMargin later casts
		// and edits.
		mElastic=elastic;
		headContentHeight=mElastic.getElasticHeight();
		refreshTargetTop=-headContentHeight;
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.FILL_PARENT,headContentHeight);
		lp.topMargin=refreshTargetTop;
		addView(mElastic.getElasticLayout(),0,lp);
	}
	
	/**
	 * 自定义提示语
	 */
	public void setRefreshTips(String str_pulltoRefresh,String str_releaseToRefresh,String str_refreshing){
		note_pull_to_refresh=str_pulltoRefresh;
		note_release_to_refresh=str_releaseToRefresh;
		note_refreshing=str_refreshing;
	}
	
	/**
	 * onInterceptTouchEvent
	 * 内容位于顶部且下拉足够距离时拦截事件，开始弹簧效果
	 * @param ev
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		printMotionEvent(ev);
		// Intercepts only a downward move that starts with the content at its top and covers at
		// least a sixth of the header height, e.g. 10 px for a 60 px header. The first qualifying
		// move fixes startY, so the header begins from its hidden position; any other event is
		// decided by the LinearLayout default.
		boolean ret = true;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			preY = (int) ev.getY();
			m_pointDown = new Point((int) ev.getX(),(int) ev.getY());
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE&& !isElastic
				&& canScroll()
				&& ((int) ev.getY()-preY)>=headContentHeight/6//防止下拉第一次卡顿
				&& refreshListener != null&&mElastic!=null) {
			isElastic = true;
			startY = (int) ev.getY();
		}else {
			ret = super.onInterceptTouchEvent(ev);
		}
		return ret;
	}
	
	/**
	 * Classifies the line from the press point to v_point by |atan(dy/dx)| in whole degrees; 20 or
	 * less counts as a horizontal swipe and reports a page change. Example: dx=100, dy=30 gives
	 * atan(0.3) of about 16.7, truncated to 16, so onChangePage(DIRECTION_LEFT) is called and true
	 * is returned. With dx=0 and dy non-zero the division gives infinity, so 90 degrees and false.
	 * refreshListener must be set.
	 */
	private boolean IsChangePage(Point v_point) {
		boolean t_bResult=false;
		if(m_pointDown!=null){
			int t_distanceX=v_point.x-m_pointDown.x;
			int t_distanceY=v_point.y-m_pointDown.y;
			 m_pointDown=null;
			double f_d=(float)t_distanceY/t_distanceX;
			int f_fAngle =Math.abs((int)((180* Math.atan(f_d)) / Math.PI));
			if(f_fAngle>=0&&f_fAngle<=20){//接近水平向左或向右
				if(t_distanceX>0){//向右边滚动　－－＞左边
					refreshListener.onChangePage(DIRECTION_LEFT);
				}else if(t_distanceX<0){//向左边滚动－－＞右边
					refreshListener.onChangePage(DIRECTION_RIGHT);
				}
				t_bResult=true;
			}
		}
		return t_bResult;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		printMotionEvent(event);
		/** 弹簧效果的实现 */
		handleHeadElastic(event);
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Shows the header fully in REFRESHING without user input; unlike a release it does not call
	 * onRefresh, and it needs setPullDownElastic to have run because setMargin and
	 * changeHeaderViewByState use mElastic.
	 */
	public void RefershData() {
		state = IPullDownElastic.REFRESHING;
		setMargin(0);
		changeHeaderViewByState(state,false);
	}
	
	/**
	 * handleHeadElastic
	 * @param event
	 */
	private void handleHeadElastic(MotionEvent event){
		if(refreshListener==null||mElastic==null){
			return;
		}
				
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A release that reached RELEASE_To_REFRESH opens the header fully (margin 0) and
			// starts the refresh; any shorter drag slides it back to refreshTargetTop. isElastic
			// is cleared afterwards so the next press must qualify for interception again.
			if (state != IPullDownElastic.REFRESHING && isElastic) {
				/** 如果是DONE状态，则复位 */
				if (state == IPullDownElastic.DONE) {
					setMargin(refreshTargetTop);
				}
				/** 如果是下拉刷新状态，则复位*/
				if (state == IPullDownElastic.PULL_To_REFRESH) {
					state = IPullDownElastic.DONE;
					setMargin(refreshTargetTop);
					changeHeaderViewByState(state,false);
				}
				/** 如果是松开更新状态，则执行刷新操作*/
				if (state == IPullDownElastic.RELEASE_To_REFRESH) {
					state = IPullDownElastic.REFRESHING;
					setMargin(0);
					changeHeaderViewByState(state,false);
					onRefresh();
				}
			}
			isElastic = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final int tempY = (int) event.getY();
			// Offsets are (tempY - startY) / RATIO against headContentHeight. With a 60 px header,
			// a 50 px drag gives 25 (PULL_To_REFRESH) and 120 px gives 60 (RELEASE_To_REFRESH).
			// Coming back to 100 px gives 50, which returns to PULL_To_REFRESH with isBack true so
			// the arrow turns back. Moving to or above startY resets to DONE. Moves are ignored
			// while REFRESHING.
			if (state != IPullDownElastic.REFRESHING && isElastic) {//加isElastic的目的是防止无限下拉
				/** 松开更新状态下往回推 */
				if (state == IPullDownElastic.RELEASE_To_REFRESH ) {
					if ((tempY - startY) / RATIO < headContentHeight && tempY - startY > 0) {
						state = IPullDownElastic.PULL_To_REFRESH;
						changeHeaderViewByState(state,true);
					} 
					/** 一下子推到顶 */
					else if (tempY - startY <= 0){
						state = IPullDownElastic.DONE;
						changeHeaderViewByState(state,false);
					}
				}
				// These checks run in sequence on one event, so a single large move can go from
				// DONE through PULL_To_REFRESH straight to RELEASE_To_REFRESH.
				if (state == IPullDownElastic.DONE && tempY - startY > 0) {//状态：弹性恢复完成(REFRESHING执行完后为DONE)
					state = IPullDownElastic.PULL_To_REFRESH;
					changeHeaderViewByState(state,false);
				}
				/** 下拉足够距离则进入松开更新状态，推回顶部则完成 */
				if (state == IPullDownElastic.PULL_To_REFRESH){
					if ((tempY - startY) / RATIO >= headContentHeight) {
						state = IPullDownElastic.RELEASE_To_REFRESH;
						changeHeaderViewByState(state,false);
					} else if (tempY - startY <= 0) {
						state = IPullDownElastic.DONE;
						changeHeaderViewByState(state,false);
					}
			    }
				/** 更新margin.top的size */
				if (tempY - startY > 0) {
					// The header margin follows half the drag: with refreshTargetTop -60, a 120 px
					// drag gives 0 (header fully shown) and longer drags push it lower; drags at
					// or above startY leave the margin unchanged.
					setMargin((tempY - startY)/RATIO+refreshTargetTop);
				}
			}
		default:
			break;
		}
	}
	
	private void setMargin(int top){
		// Casts the header's existing params, so they must be the LinearLayout.LayoutParams
		// installed by setPullDownElastic; assigning them back with setLayoutParams requests a new
		// layout with the changed margin.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)mElastic.getElasticLayout().getLayoutParams();
        lp.topMargin=top;
        mElastic.getElasticLayout().setLayoutParams(lp);
        mElastic.getElasticLayout().invalidate();
	}
	
	/**
	 * changeHeaderViewByState
	 * @param state
	 * @param isBack
	 */
	private void changeHeaderViewByState(int state,boolean isBack){
		// The header implementation is told of every change first, then arrow, progress bar,
		// last-update text, tip and animation are set per state. DONE only hides the progress bar
		// and stops animation, leaving arrow and last-update visibility as they were, which is why
		// finishRefresh shows them again.
		mElastic.changeElasticState(state,isBack);
		switch (state) {
		case IPullDownElastic.RELEASE_To_REFRESH:
			mElastic.showArrow(View.VISIBLE);
			mElastic.showProgressBar(View.GONE);
			mElastic.showLastUpdate(View.VISIBLE);
			mElastic.setTips(note_release_to_refresh);
			mElastic.clearAnimation();
			mElastic.startAnimation(animation);
			break;
		case IPullDownElastic.PULL_To_REFRESH:
			mElastic.showArrow(View.VISIBLE);
			mElastic.showProgressBar(View.GONE);
			mElastic.showLastUpdate(View.VISIBLE);
			mElastic.setTips(note_pull_to_refresh);
			mElastic.clearAnimation();
			//从松开更新状态推回时，箭头反转回去
			if (isBack) {
				mElastic.startAnimation(reverseAnimation);
			}
			break;
		case IPullDownElastic.REFRESHING:
			mElastic.showArrow(View.GONE);
			mElastic.showProgressBar(View.VISIBLE);
			mElastic.showLastUpdate(View.GONE);
			mElastic.setTips(note_refreshing);
			mElastic.clearAnimation();
			break;
		case IPullDownElastic.DONE:
			mElastic.showProgressBar(View.GONE);
			mElastic.clearAnimation();
			break;
		}
	}
	
	/**
	 * onRefresh(刷新事件)
	 */
	private void onRefresh(){
		if (refreshListener != null){
			refreshListener.onRefresh(this);
		}
	}
	
	@Override
	public void computeScroll(){
		//不使用滚动计算，弹簧效果通过topMargin实现
	} 
	
	/***
	 * finishRefresh(结束刷新)
	 * @param time:用于显示刷新时间
	 */
	public void finishRefresh(String time){
		// Does nothing until setPullDownElastic has run. Ends in DONE from any state, sets the
		// last-update text, restores the arrow and last-update views that REFRESHING hid, and
		// slides the header back to its hidden margin.
		if(mElastic!=null){
			state = IPullDownElastic.DONE;
			mElastic.setLastUpdateText(time);
			changeHeaderViewByState(state,false);
			mElastic.showArrow(View.VISIBLE);
			mElastic.showLastUpdate(View.VISIBLE);
			setMargin(refreshTargetTop);
		}
	}
	
	
	/**
	 * Fallback for canScroll() when child 1 is missing or is neither an AbsListView nor a
	 * ScrollView; returning false blocks interception, so the pull works only with those two
	 * content types unless a subclass overrides this.
	 */
	public boolean canScroll(PullDownScrollView view) {
		return false;
	}

	private boolean canScroll() {
		View childView;
		// True when the content is at its top: an AbsListView with no children, or one whose first
		// visible position is 0 and whose first child's top is within 3 px of the list's top
		// padding; a ScrollView at scrollY 0.
		if (getChildCount() > 1) {
			childView = this.getChildAt(1);
			if (childView instanceof AbsListView) {
				View firstChild = ((AbsListView) childView).getChildAt(0);
				if (firstChild == null) {//空列表视为位于顶部
					return true;
				}
				int top = firstChild.getTop();
				int pad = ((AbsListView) childView).getListPaddingTop();
				if ((Math.abs(top - pad) < 3)&&((AbsListView) childView).getFirstVisiblePosition() == 0){
					return true;
				} else {
					return false;
				}
			} else if (childView instanceof ScrollView) {
				if (((ScrollView) childView).getScrollY() == 0){
					return true;
				} else {
					return false;
				}
			}
		}
		return canScroll(PullDownScrollView.this);
	}
	
	private void printMotionEvent(MotionEvent event){
		switch (event.getAction()) {
		default:
			break;
		}
	}
	
	
	/****************************************************************************************/
	/**
	 * IPull：橡皮筋效果（弹簧效果）
	 */
	public interface IPullDownElastic{

		/**
		 * State values shared with the header through changeElasticState.
		 */
		final public static int RELEASE_To_REFRESH = 0;//松开更新
		final public static int PULL_To_REFRESH = 1;//下拉更新
		final public static int REFRESHING =2;//正在刷新
		final public static int DONE = 3;//完成
		
		/**
		 * 获取弹簧布局
		 */
		View getElasticLayout();
		
		/**
		 * 弹簧高度
		 */
		int getElasticHeight();
		
		/**
		 * 显示动画
		 * @param animation:动画
		 */
		void startAnimation(Animation animation);
		
		/***
         * 显示|隐藏箭头
         * @param v_visibility
         */
        void showArrow(int v_visibility);
        
        /***
         * 显示|隐藏进度条
         * @param v_visibility
         */
        void showProgressBar(int v_visibility);
        
        /***显示|隐藏更新时间
         * @param v_visibility
         */
        void showLastUpdate(int v_visibility);
        
        /**
         * 设置最后更新时间（如：刚刚、xxx分钟前）
         * @param v_strText
         */
        void setLastUpdateText(String v_strText);
        
        /**
         * 设置提示语（如：下拉刷新、松开刷新）
         * @param v_strText
         */
        void setTips(String v_strText);
        
        /**
         * 状态改变
         * @param isBack true:从松开更新状态推回
         */
        void changeElasticState(int state,boolean isBack);
        
        /**
         * 取消动画
         */
        void clearAnimation();
	}
	
	/**
	 * 刷新监听器
	 */
	public interface RefreshListener{
		/**
		 * Called once per release that reached RELEASE_To_REFRESH, with the header already open
		 * and showing REFRESHING; it stays open until finishRefresh.
		 */
		void onRefresh(PullDownScrollView pullDownScrollView);
		/**
		 * 横向换页
		 * @param v_iDirection:左右滑动
		 */
		void onChangePage(int v_iDirection);
	}
}
