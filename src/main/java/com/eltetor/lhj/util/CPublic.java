package com.eltetor.lhj.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obrovel.ydq.util.Ver_Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers and process-wide values; the fields keep their defaults until InitData has run.
 */
public class CPublic {

	/**********************************************************************************
	 * 
	 * 全局变量部分
	 * 
	 * *******************************************************************************/
	public static final DisplayMetrics SCREENSIZE = new DisplayMetrics(); // 手机屏幕尺寸
	public static String Imsi = "";// 手机IMSI号
	public static String VersionName = ""; // 客户端版本名称
	public static String MobileInfo = ""; // 手机信息
	public static int VersionCode = 0; // 客户端版本号(从包信息中读取)

	/**********************************************************************************
	 * 
	 * 初始化部分
	 * 
	 * *******************************************************************************/

	/**
	 * 初始化全局变量
	 * 
	 * @param v_context
	 *            上下文环境
	 **/
	public static void InitData(Context v_context) {

		// The context is cast to Activity. If any step throws, the rest are skipped, the fields
		// already set keep their new values, and a toast is shown. The "V" strip in step 5 must
		// come after step 3 has read VersionName.
		try {
			// 1.初始化手机屏幕尺寸
			((Activity) v_context).getWindowManager().getDefaultDisplay()
					.getMetrics(SCREENSIZE);

			// 2.初始化手机Imsi号
			Imsi = ((TelephonyManager) v_context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();

			// 3.初始化版本名称
			VersionName = Ver_Util.getCurrentVersion(v_context);

			// 4.初始化版本号
			VersionCode = getVersionCode(v_context);

			// 5.处理版本名，去掉版本名中的第一个"V"
			VersionName = VersionName.replaceFirst("V", "");

			// 6.获取手机信息
			MobileInfo = Ver_Util.getDevSystemInfo();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(v_context, "初始化全局变量失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @param v_context
	 *            上下文环境
	 * @return 版本号
	 */
	public static int getVersionCode(Context v_context) {
		// Stays 0 if the package lookup throws.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageInfo pi = v_context.getPackageManager().getPackageInfo(
					v_context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**********************************************************************************
	 * 
	 * 公用处理方法
	 * 
	 * *****************************************************************************/

	/**
	 * 复制内容到剪切板
	 * 
	 * @param v_context
	 *            上下文环境
	 * @param v_content
	 *            复制内容
	 **/
	public static void CopyContents(Context v_context, String v_content) {

		// The early return after the success toast means the failure toast below only appears when
		// an exception was caught, and only for a non-null context.
		try {
			// 获得剪切板服务
			ClipboardManager clipboard = (ClipboardManager) ((Activity) v_context)
					.getSystemService(Context.CLIPBOARD_SERVICE);

			// 把数据复制到剪切板中
			clipboard.setText(v_content);
			Toast.makeText(v_context, "内容已经复制", Toast.LENGTH_SHORT).show();
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (v_context != null)
			Toast.makeText(v_context, "内容复制失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取当前android SDK版本
	 * 
	 * @return 版本号
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string. If it cannot be parsed as an int, 0 is returned, so
			// the version checks in HandleEditText skip both branches.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * 获取服务器返回的结果
	 * 
	 * @param vUrl
	 *            服务器Url路径
	 *            
	 * @return String: 服务器返回的结果
	 */
	public static String GetResult_ForServer(String vUrl) throws IOException {

		// A null URL returns "" without connecting. Connect timeout is 3 s and read timeout is 2
		// s. IOException from the connection reaches the caller.
		if (vUrl != null) {
			URL url = null;
			BufferedReader bufferReader = null;
			url = new URL(vUrl);
			String Result = "";
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			
			urlConn.setConnectTimeout(3000);
			urlConn.setReadTimeout(2000);
			bufferReader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String readLine;
			// readLine strips line breaks, so a body "a\nb" is returned as "ab".
			while ((readLine = bufferReader.readLine()) != null) {
				Result += readLine;
			}
			
			urlConn.disconnect();
			return Result + "";
		} else {
			return "";
		}
	}

	/**
	 * 设置EditText的焦点不会改变输入法的状态
	 */
	public static void HandleEditText(Context v_context, EditText v_edit){
		
		try{
			
			// From API 14 up, the method looked up by reflection is setShowSoftInputOnFocus; below
			// 14 nothing is done. The keyboard is hidden before the lookup, so it stays hidden even
			// if reflection throws.
			int t_version = getAndroidSDKVersion();
			
			if (t_version >= Build.VERSION_CODES.KITKAT) {
				InputMethodManager imm = (InputMethodManager) v_context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v_edit.getWindowToken(), 0); // 强制隐藏键盘

				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus =cls.getMethod("setShowSoftInputOnFocus",	boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(v_edit, false);
			}
			else if (t_version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				InputMethodManager imm = (InputMethodManager) v_context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v_edit.getWindowToken(), 0); // 强制隐藏键盘

				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(v_edit, false);
			}
		}
		catch(NullPointerException v_e){
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive values, e.g. 45 px at
        // density 2.0 gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
        return (int) (dpValue * scale + 0.5f);
    }
    
    
    /**
     * 获取当前时间毫秒级别
     * @return 毫秒时间戳的前13位，失败时为空串
     */
    public static String GetTime(){
    	
    	String lgd_time = "";
    	try {
    		Date  t_dtd= new Date(); 
    		long t_lgd;
    		t_lgd = t_dtd.getTime();
    		lgd_time += t_lgd;
			// If the digit string is shorter than 13, substring throws and the untrimmed digits
			// already in lgd_time are returned.
			lgd_time=lgd_time.substring(0, 13);
		} catch (Exception e) {
		}
    	return lgd_time;
    }
    
    
    /**
     * v_strTime 格式为:  2014-07-31 12:30:00.000  
     * 
     * 2014-07-31  
     * 12:30:00.000
     * 与当前时间比较，返回"1个月前"、"X天前"、"X小时前"、"X分钟前"或"1分钟内"
     * @param v_strTime
     * @return
     */
    public static String HandleTime(String v_strTime){
    	
    	String		t_strDate = "", t_strTime = "", t_strResult = "";
    	int			t_nYear = 0, t_nMonth = 0, t_nDay = 0;   		//table date
    	int			t_nHour = 0, t_nMinute = 0;			//table time
    	long		t_nMinutes = 0;						//minutes from the table time to now
    	
    	// A space is required between date and time; without one, indexOf gives -1 and substring
    	// throws.
    	t_strDate = v_strTime.substring(0, v_strTime.indexOf(" "));
    	t_strTime = v_strTime.substring(v_strTime.indexOf(" ")+1);
    	
    	// For "2014-07-31 12:30:00.000" this gives year 2014, month 7, day 31, hour 12, minute 30.
    	// Seconds are ignored.
    	t_nYear = Integer.valueOf(t_strDate.substring(0, t_strDate.indexOf("-")));
    	t_nMonth = Integer.valueOf(t_strDate.substring(t_strDate.indexOf("-")+1, t_strDate.lastIndexOf("-")));
    	t_nDay = Integer.valueOf(t_strDate.substring(t_strDate.lastIndexOf("-")+1));
    	
    	t_nHour = Integer.valueOf(t_strTime.substring(0, t_strTime.indexOf(":")));
    	t_nMinute = Integer.valueOf(t_strTime.substring(t_strTime.indexOf(":") + 1, t_strTime.lastIndexOf(":")));
    
    	Calendar t_cal = Calendar.getInstance();
    	// Calendar.MONTH is zero-based, so 1 is taken off the month in the string.
    	t_cal.set(t_nYear, t_nMonth - 1, t_nDay, t_nHour, t_nMinute, 0);
    	t_nMinutes = (System.currentTimeMillis() - t_cal.getTimeInMillis()) / 60000;
    	t_cal.add(Calendar.MONTH, 1);
    	
    	// The time gone by is told in the largest unit it fills: a month or more, else whole days,
    	// hours or minutes, ending at "1分钟内".
    	if (t_cal.getTimeInMillis() <= System.currentTimeMillis())
    		t_strResult = "1个月前";
    	else{
    		
    		if (t_nMinutes / 1440 >= 1)
    			t_strResult = (t_nMinutes / 1440) + "天前";
    		else{
    			
    			if (t_nMinutes / 60 >= 1)
    				t_strResult = (t_nMinutes / 60) + "小时前";
    			else{
    				
    				if (t_nMinutes >= 1)
    					t_strResult = t_nMinutes + "分钟前";
    				else
    					t_strResult = "1分钟内";
    			}
    		}
    	}
    	
    	return t_strResult;
    }
}
