package com.obrovel.ydq.util;

import android.content.Context;
import android.util.Log;

public class History_Util {

	static public String pid = "";
	static public int index = 0;
	static public Boolean ifHistory = false;
	
	/** 初始化历史记录
	 */
	static public void init(Context context)
	{
		pid = SP_Util.getHistoryPid(context);
		index = SP_Util.getHistoryIndex(context);
		
		//总是重置历史记录
		ifHistory = false;
	}
	
	/** 是否有历史记录
	 */
	static public Boolean hasHistory(Context context)
	{
		// Reads only the static pid, which init fills from preferences and save updates.
		Log.v("test", "获取书签：pid="+pid);
	
		if(pid.equals(""))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/** 保存历史记录
	 */
	static public void save(Context context, int index, String pid)
	{
		// Writes preferences and the statics, so the bookmark just saved is the one hasHistory
		// and the bookmark tap read.
		SP_Util.setHistoryIndex(index, context);
		SP_Util.setHistoryPid(pid, context);	
		History_Util.index = index;
		History_Util.pid = pid;
		
		Log.v("test", "保存书签：pid="+pid+"index="+index);
		
	}
}
