/*
 * Builds a full-screen popup menu holding a two-page ViewPager, each page a GridView of
 * icon-and-label entries. Clickable tab titles sit above it, with an underline image that slides
 * under the selected tab. The constructor inflates the given layout, fills the pager with the
 * menu_lay1 and menu_lay2 pages, and wires tab clicks to page changes. The page-change listener
 * recolors the tab titles and animates the underline using offsets derived from the underline's
 * width. showMenuWindow toggles the popup, anchored to a view found through ActivityMain.ma.
 */
package com.obrovel.wisdomtreasury.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;
import java.util.List;

public class MyMenu {
    private ViewPager    mViewPager; // 页卡内容
    private TextView     mTxtTab1, mTxtTab2, mTxtTab3;
    private View         mRootView1, mRootView2;
    private ImageView    mImageViewBL;// 动画图片
    /**
     * Page selected before the latest onPageSelected. It is compared with the new position to pick
     * the animation start, then overwritten.
     */
    private int          mCurIndex  = 0; // 当前页卡编号
    /**
     * Underline x positions for tabs 0, 1 and 2, set by initLineWidth. They stay 0 until the first
     * page change.
     */
    private int          mPosOffset = 0; // 动画图片偏移量
    /**
     * One tab step, equal to the underline width. With a 120 px underline this is 120, and
     * mPosAtTwo is 240.
     */
    private int          mPosAtOne  = 0;
    private int          mPosAtTwo  = 0;
    private PopupWindow mPopupWindow;
    private Context      mContext;
     private Resources    mResource;
    
    /**
     * The layout named by nInflateID must contain tv_tab_groups1, tv_tab_groups2 and vPager,
     * because the constructor dereferences them. The page layouts must contain menuGrid1 and
     * menuGrid2.
     */
    public MyMenu(Context context,int nInflateID) {
    	mResource = context.getResources();
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(nInflateID, null);
        
        mContext = context;
        
        // 创建弹出窗口
        mPopupWindow= new PopupWindow(menuView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mPopupWindow.setFocusable(true);
        // Black at alpha 0xb0 (176 of 255) dims the screen behind the menu. Giving the popup a
        // background is also what lets it close on a back press or an outside touch on older
        // platform versions.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        
        // 查找页卡标题
        mTxtTab1 = (TextView) menuView.findViewById(R.id.tv_tab_groups1);
        mTxtTab2 = (TextView) menuView.findViewById(R.id.tv_tab_groups2);
        // Only two tabs get listeners. Indexes 0 and 1 match the order the pages are added below.
        mTxtTab1.setOnClickListener(new MyOnClickListener(0));
        mTxtTab2.setOnClickListener(new MyOnClickListener(1));
        AwesomePagerAdapter awesomeAdapter = new AwesomePagerAdapter();
        awesomeAdapter.mListViews = new ArrayList<View>();
        
        mRootView1 = inflater.inflate(R.layout.menu_lay1, null);
        mRootView2 = inflater.inflate(R.layout.menu_lay2, null);
        awesomeAdapter.mListViews.add(mRootView1);// 页面1
        awesomeAdapter.mListViews.add(mRootView2);// 页面2
        
        // viewPager加载适配器: after the pages are in, as the pager reads their count here
        mViewPager = (ViewPager) menuView.findViewById(R.id.vPager);
        mViewPager.setAdapter(awesomeAdapter);
        mViewPager.setCurrentItem(0);//设置初始值
        // setCurrentItem(0) runs before this listener is attached, so no onPageSelected fires for
        // the first page and mCurIndex keeps its default 0.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        
        mImageViewBL = (ImageView) menuView.findViewById(R.id.iv_bottom_line);

		// The grids are filled after the pages are inflated, since each one looks up its GridView
		// in mRootView1 or mRootView2.
		initMenuItems1();
		initMenuItems2();
    }
	
    /*
     * 初始化菜单
     */
	private void initMenuItems1() {
		
		// 功能主菜单
		GridView menuBarGrid1 = (GridView) mRootView1.findViewById(R.id.menuGrid1);
		// Seven fixed entries go into the first page. The grid shows them in the order they are
		// added, so position 0 is the first element.
		GridViewAdapter menuBarAdapter1 = new GridViewAdapter(mContext);

		GridViewAdapter.Element e = new GridViewAdapter.Element();
    	e.mIcon = R.drawable.tool_gn1;
    	e.mName = "帮助";
    	menuBarAdapter1.mElements.add(e);
    	
    	GridViewAdapter.Element e1 = new GridViewAdapter.Element();
    	e1.mIcon = R.drawable.tool_sy1;
    	e1.mName = "关于";
    	menuBarAdapter1.mElements.add(e1);
    	
    	GridViewAdapter.Element e2 = new GridViewAdapter.Element();
    	e2.mIcon = R.drawable.tool_odbd1;
    	e2.mName = "反馈";
    	menuBarAdapter1.mElements.add(e2);
    	
    	GridViewAdapter.Element e3 = new GridViewAdapter.Element();
    	e3.mIcon = R.drawable.tool_rcgl1;
    	e3.mName = "官网";
    	menuBarAdapter1.mElements.add(e3);
    	
    	GridViewAdapter.Element e4 = new GridViewAdapter.Element();
    	e4.mIcon = R.drawable.tool_rcgl1;
    	e4.mName = "设置";
    	menuBarAdapter1.mElements.add(e4);
    	
    	GridViewAdapter.Element e5 = new GridViewAdapter.Element();
    	e5.mIcon = R.drawable.tool_rcgl1;
    	e5.mName = "分享";
    	menuBarAdapter1.mElements.add(e5);
    	
    	GridViewAdapter.Element e6 = new GridViewAdapter.Element();
    	e6.mIcon = R.drawable.tool_odbd1;
    	e6.mName = "退出";
    	menuBarAdapter1.mElements.add(e6);
		
		// The adapter is attached after all elements are in, because later additions would not be
		// announced to the grid.
		menuBarGrid1.setAdapter(menuBarAdapter1);
		
		menuBarGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// 默认选项
		menuBarGrid1.setSelection(0);
	}
	
	/**
	 * Fills the second page's grid the same way, with four fixed entries.
	 */
	private void initMenuItems2() {
		
		GridView menuBarGrid2 = (GridView) mRootView2.findViewById(R.id.menuGrid2);
		GridViewAdapter menuBarAdapter2 = new GridViewAdapter(mContext);

		GridViewAdapter.Element e = new GridViewAdapter.Element();
    	e.mIcon = R.drawable.tool_sy1;
    	e.mName = "风格";
    	menuBarAdapter2.mElements.add(e);
    	
    	GridViewAdapter.Element e1 = new GridViewAdapter.Element();
    	e1.mIcon = R.drawable.tool_odbd1;
    	e1.mName = "背景";
    	menuBarAdapter2.mElements.add(e1);
    	
    	GridViewAdapter.Element e2 = new GridViewAdapter.Element();
    	e2.mIcon = R.drawable.tool_rcgl1;
    	e2.mName = "参数";
    	menuBarAdapter2.mElements.add(e2);
    	
    	GridViewAdapter.Element e3 = new GridViewAdapter.Element();
    	e3.mIcon = R.drawable.tool_odbd1;
    	e3.mName = "退出";
    	menuBarAdapter2.mElements.add(e3);
		
		menuBarGrid2.setAdapter(menuBarAdapter2);
		
		menuBarGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		// 默认选项
		menuBarGrid2.setSelection(0);
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	private void initLineWidth() {
		// If the underline view is missing, the offsets keep their previous values.
		if (mImageViewBL != null) {
			mPosOffset = 0;
			// getWidth returns 0 before layout, so reading it on each page change picks up the
			// measured width. A 120 px underline gives tab positions 0, 120 and 240.
			mPosAtOne = mImageViewBL.getWidth();
			mPosAtTwo = mPosAtOne * 2;
		}
	}
	
    /**
     * Pager adapter over a fixed list of prebuilt page views. Each page's key object is the view
     * itself, which is what isViewFromObject compares.
     */
    private class AwesomePagerAdapter extends PagerAdapter {
        
        public List<View> mListViews;

        @Override
        public int getCount() {
            return mListViews.size();//返回页面数量  
        }

        /**
         * Adds the prebuilt view at child index 0 and returns it as the page key. The same view
         * instance is reused whenever the pager brings the page back.
         */
        @Override
        public Object instantiateItem(View container, int position) {
        	((ViewPager) container).addView(mListViews.get(position), 0);  
        	return mListViews.get(position);
        }

        /**
         * Removes the view from the pager but keeps it in mListViews, so instantiateItem can add
         * it again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        	((ViewPager) container).removeView(mListViews.get(position));  
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
        	 return view == object;
        }
        
        @Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			// saveState returns null and restoreState ignores its input, so this adapter keeps no
			// pager state of its own.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
    }
    
    /**
     * tab click listener, switches to the given page
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }
        @Override
		public void onClick(View v) 
		{
		    // When index differs from the current page, the pager calls onPageSelected, which
		    // moves the underline and recolors the titles.
		    mViewPager.setCurrentItem(index);
		}
    }

    /**
     * page change listener
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        	Animation animation = null;
        	// Offsets are refreshed first so they reflect the underline's current measured width.
        	MyMenu.this.initLineWidth();// 初始化mPosOffset等数据
            switch (position) 
            {
                case 0:
                    if (mCurIndex == 1) {
                        // Going from tab 1 to tab 0 with a 120 px underline, the slide runs from
                        // x=120 back to 0.
                        animation = new TranslateAnimation(mPosAtOne, 0, 0, 0);
                        mTxtTab2.setTextColor(mResource.getColor(R.color.lightwhite));
                    } else if (mCurIndex == 2) {
                        animation = new TranslateAnimation(mPosAtTwo, 0, 0, 0);
                        mTxtTab3.setTextColor(mResource.getColor(R.color.lightwhite));
                    }
                    mTxtTab1.setTextColor(mResource.getColor(R.color.white));
                    break;
                case 1:
                    if (mCurIndex == 0) {
                        // mPosOffset is 0 after initLineWidth, so this slides from 0 to one
                        // underline width, for example 0 to 120.
                        animation = new TranslateAnimation(mPosOffset, mPosAtOne, 0, 0);
                        mTxtTab1.setTextColor(mResource.getColor(R.color.lightwhite));
                    } else if (mCurIndex == 2) {
                        animation = new TranslateAnimation(mPosAtTwo, mPosAtOne, 0, 0);
                        mTxtTab3.setTextColor(mResource.getColor(R.color.lightwhite));
                    }
                    mTxtTab2.setTextColor(mResource.getColor(R.color.white));
                    break;
                case 2:
                    if (mCurIndex == 0) {
                        animation = new TranslateAnimation(mPosOffset, mPosAtTwo, 0, 0);
                        mTxtTab1.setTextColor(mResource.getColor(R.color.lightwhite));
                    } else if (mCurIndex == 1) {
                        animation = new TranslateAnimation(mPosAtOne, mPosAtTwo, 0, 0);
                        mTxtTab2.setTextColor(mResource.getColor(R.color.lightwhite));
                    }
                    mTxtTab3.setTextColor(mResource.getColor(R.color.white));
                    break;
                default:
                    break;
            }
            
            // Stored only after the switch, which needs the previous index to choose the start
            // point.
            mCurIndex = position;
            animation.setFillAfter(true);// true:图片停在动画结束位置 
            animation.setDuration(300);
            mImageViewBL.startAnimation(animation);
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    
    public void showMenuWindow() {
		// Toggles the popup: a call while it is shown closes it instead.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// ActivityMain.ma must be set and contain the RelativeLayout view when this runs.
			mPopupWindow.showAtLocation((View)ActivityMain.ma.findViewById(R.id.RelativeLayout),
					Gravity.TOP, 0, 0);
		}
	}
}
