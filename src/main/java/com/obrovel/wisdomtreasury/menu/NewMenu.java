/*
 * Full-screen popup menu whose entries are laid out by a MetroRack parsed from the menu0/menu.xml
 * asset. createInstance inflates the given layout into the static mRootView and builds the window
 * with a translucent background. initMenuItems then configures the rack and registers this popup
 * as its click listener. A rack click is forwarded to the registered OnMenuItemClickedListener
 * when the item's tag is a RackItem, and the popup closes after a delay. The menu key on the root
 * view toggles the popup.
 */
package com.obrovel.wisdomtreasury.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.MetroItem;
import com.obrovel.wisdomtreasury.major.MetroRack;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.RackItem;
import com.obrovel.ydq.util.File_Util;

public class NewMenu extends PopupWindow implements MetroRack.OnMetroItemClickedListener {

	public interface OnMenuItemClickedListener {
		public void onMenuItemClicked(NewMenu menu, MetroItem item);
	}
	
	/**
	 * Static, so it holds the view of the most recently created instance. initMenuItems reads it,
	 * so it must be assigned before that call.
	 */
	private static View mRootView;

    private MetroRack mMetroRack = null;
    
    private OnMenuItemClickedListener mOnMenuItemClicked = null;
    
    /**
     * Package-private: code outside this package obtains instances through createInstance.
     */
    NewMenu(View v, int w, int h) {
    	super(v, w, h);
    }
    
    /**
     * Holds a single listener. A new one replaces the old, and null turns forwarding off.
     */
    public void setOnMenuItemClickedListener(OnMenuItemClickedListener ref) {
    	mOnMenuItemClicked = ref;
    }
	
	public static NewMenu createInstance(Context context,int nInflateID) {
		Log.v("test","createInstance");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(nInflateID, null);
        
        NewMenu newInstance = new NewMenu(mRootView,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        newInstance.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        newInstance.setBackgroundDrawable(dw);
        newInstance.setAnimationStyle(android.R.style.Animation_Toast);
        
        newInstance.initMenuItems(context);
        
		return newInstance;
	}
	
    /*
     * 初始化菜单
     */
	private void initMenuItems(Context context) {
		
		mMetroRack = (MetroRack)mRootView.findViewById(R.id.metroRack);
			
		// Without a metroRack view in the layout, rack setup is skipped, but the key listener
		// below is still installed.
		if (mMetroRack != null) {
					
			// 行数
			mMetroRack.setRowNum(2);
					
			// 图标间间隔（距离）
			mMetroRack.setInterSpace(6);
					
			// 监听器
			mMetroRack.setOnMetroItemClickedListener(this);
					
			// 解析菜单
			File_Util.ParseMetroItems(mMetroRack, File_Util.getFromAssets(context, "menu0/menu.xml"), context);
					
			// 确保初始化排列
			mMetroRack.forceLayout();
		}

		// The layout must contain a rootView view. It is made focusable in touch mode so it can
		// receive key events.
		View root = mRootView.findViewById(R.id.rootView);  
	    root.setFocusableInTouchMode(true);  
	    root.setOnKeyListener(new View.OnKeyListener() {  

	        @Override  
	        public boolean onKey(View v, int keyCode, KeyEvent event) {  

	            switch (keyCode) {  
	            case KeyEvent.KEYCODE_MENU:
	            	Log.e("菜单", "KEYCODE_MENU");
	            	showMenuWindow();
	                break;
	            }  
	            // Returns false, so the key event is not consumed and continues to other handlers.
	            return false;  
	        }


	    });
	}

	@Override
	public void onItemClicked(MetroRack metroRack, MetroItem metroItem) {
		
		// Only items tagged with a RackItem reach the listener. Any other item still closes the
		// menu below.
		Object tag = metroItem.getTag();
		if (tag instanceof RackItem) {
			if (mOnMenuItemClicked != null) {
				mOnMenuItemClicked.onMenuItemClicked(this, metroItem);
			}
		}

		//当前页消失
		if ( isShowing() ) {
			//延迟800毫秒后消失
			new Handler().postDelayed(new Runnable(){
				public void run() {
					dismiss();    // 关闭事件
				}
			}, 800);
		}
	}
    
    /**
     * Same toggle as MyMenu, anchored on the RelativeLayout view of ActivityMain.ma.
     */
    public void showMenuWindow() {
		if (isShowing()) {
			dismiss();
		} else {
			showAtLocation((View)ActivityMain.ma.findViewById(R.id.RelativeLayout),
					Gravity.TOP, 0, 0);
		}
	}

}
