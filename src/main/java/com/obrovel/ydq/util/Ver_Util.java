/*
 * Reads the app's version name once and caches it, and builds a device description string.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Ver_Util {
	
	 public static String VersionName ="";


	/**
	 * 获取当前客户端的版本号
	 */
    public static String getCurrentVersion(Context context){
    	
    	try {
    		// An empty string means not loaded yet, so the lookup runs again on each call until it
    		// succeeds.
    		if(VersionName.equals("")){
				VersionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
    		}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

    	return VersionName;
    }
    
    
    public static String getDevSystemInfo(){
    	String MODEL = Build.MODEL;
    	String RELEASE = Build.VERSION.RELEASE;
    	String SDK = Build.VERSION.SDK;
    	// Example: model M1, release 9 and SDK 28 give M1||9||sdk28.
    	String strInfo = MODEL+"||"+RELEASE+"||sdk"+SDK;
    	return strInfo;
    }
    
}
