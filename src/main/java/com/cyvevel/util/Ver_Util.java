/*
 * Reads the app's version name from the package manager and builds a short string describing the
 * device model and OS release.
 */
package com.cyvevel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Ver_Util
{
	/**
	 * 抓取版本号
	 */
	public static String getCurrentVersion(Context context)
	{
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		String strCurVer = "";

		try
		{
			// 也可以直接写版本号，但是以后更新了就必须跟着改, 此方法可以动态获取
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Concatenation turns a null versionName into the text "null"; a failed lookup leaves
			// "".
			strCurVer = "" + pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return strCurVer;
	}

	/**
	 * 获取设备系统 信息
	 */
	public static String getDevSystemInfo()
	{
		String model = Build.MODEL; //获取手机型号
		String version = Build.VERSION.RELEASE;  //获取手机的系统版本
		String sdk = Build.VERSION.SDK;

		// Fields are joined by "||", e.g. release 4.4 and SDK 19 give "<model>||4.4||sdk19".
		String strInfo = model + "||" + version + "||sdk" + sdk;

		return strInfo;
	}
}
