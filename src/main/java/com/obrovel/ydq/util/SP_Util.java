/*
 * Keeps small user choices in the app's default SharedPreferences: the constellation, history pid
 * and index, UI spec and display indexes, and the bookmark. Each value has one key constant and a
 * getter that returns 0 or an empty string when nothing was stored. Each also has a setter that
 * writes with commit(), which saves synchronously, so a getter called afterwards sees the new
 * value. No getter checks ranges, so callers must keep indexes within whatever arrays they use.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class SP_Util {

	/**
	 * These key strings are what is stored on disk, so renaming one loses the saved value. The
	 * default preferences file is shared by the whole app, so each key must differ from keys used
	 * elsewhere.
	 */
	private static final String ASTRO_INDEX = "Astro_Index";//十二星座
	private static final String UISPEC_INDEX = "UISpec_Index";
	private static final String UIDISPLAY_INDEX = "UIDISPLAY_Index";
	private static final String HISTORY_PID = "history_pid";
	private static final String HISTORY_INDEX = "history_index";
	
	private static final String BOOKMARK = "bookmark";
	private static final String  SHORTCUT = "Shortcut";
	
	
	//十二星座的名字数组
	private static final String[] ASTRO_NAME = new String[] { "白羊座：3月21日～4月20日",
														"金牛座：4月21日～5月21日",
														"双子座：5月22日～6月21日",
														"巨蟹座：6月22日～7月22日",
														"狮子座：7月23日～8月23日",
														"处女座：8月24日～9月23日",
														"天秤座：9月24日～10月23日",
														"天蝎座：10月24日～11月22日",
														"射手座：11月23日～12月21日",
														"魔羯座：12月22日～1月20日",
														"水瓶座：1月21日～2月19日",
														"水瓶座：1月21日～2月19日" };

	private static final String[] UISPEC_NAME = new String[] { "立方体旋转", "层叠滑动",
			"平面滑动" };

	private static final int[] indexMap = new int[] { 0, 4, 1, 5, 2, 6, 3, 7 };

	private static final String[] SHOW_STYLE = new String[] { "方块展示", "列表展示" };

	// 按顺序分别对应：在线翻译，常用电话，生活常识，好好学习，节假日，订酒店，趣味测试，周公解梦
	private static final String[] assets_name = new String[] { "在线翻译",
			"常用电话", "生活常识", "好好学习", "节假日", "订酒店", "趣味测试", "周公解梦" };

	

	//得到现在选择的星座
	public static int getCurrentAstroIndex(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 0, the first entry of ASTRO_NAME, when no constellation was saved.
		return sp.getInt(ASTRO_INDEX, 0);
	}

	//设置星座
	public static void setCurrentAstroIndex(int index, Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(ASTRO_INDEX, index);
		// commit() blocks the calling thread until the write finishes. Its boolean result is
		// ignored, so a failed write goes unnoticed.
		editor.commit();
	}

	//得到历史记录的pid
	public static String getHistoryPid(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Trimmed on read, so any spaces stored around the pid are dropped; a missing value comes
		// back as an empty string, never null.
		return sp.getString(HISTORY_PID, "").trim();
	}

	//设置历史记录的pid
	public static void setHistoryPid(String history, Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// Stored untrimmed; only getHistoryPid trims.
		editor.putString(HISTORY_PID, history);
		editor.commit();
	}

	public static int getHistoryIndex(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 both when 0 was saved and when nothing was saved, so callers cannot tell these
		// apart.
		return sp.getInt(HISTORY_INDEX, 0);
	}

	public static void setHistoryIndex(int index, Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(HISTORY_INDEX, index);
		editor.commit();
	}

	/**
	 * 获取当前的UISpec索引
	 */
	public static int getCurrentUISpecIndex(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getInt(UISPEC_INDEX, 0);
	}

	public static void setCurrentUISpecIndex(int index, Context context) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(UISPEC_INDEX, index);
		editor.commit();
	}

	public static int getCurrentUIDisplayIndex(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getInt(UIDISPLAY_INDEX, 0);
	}

	public static void setCurrentUIDisplayIndex(int index, Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putInt(UIDISPLAY_INDEX, index);
		editor.commit();
	}

	/**
	 * 获取上次使用的书签
	 */
	public static String  getBookMark(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike getHistoryPid, this does no trimming; an absent bookmark gives an empty string.
		return sp.getString(BOOKMARK, "");
	}

	/**
	 * 保存此次使用的书签
	 */
	public static void setBookmark(Context context,String bm) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// Passing null removes the key, after which getBookMark returns the empty default.
		editor.putString(BOOKMARK, bm);
		editor.commit();

	}
}
