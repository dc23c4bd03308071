/*
 * Handles leaving the app in two ways. quit() turns two back presses on the activity given to
 * setContext into finishing that activity. ExitPro shows an exit view, and its confirm button
 * sends the minutes since InitData to the server on a background thread. That thread then finishes
 * the activities and ends the process. InitData must run first for a usage time to be sent.
 */
package com.obrovel.ydq.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.eltetor.lhj.util.Activity_Exit;
import com.eltetor.lhj.util.CPublic;

import entity.User;

import java.io.StringReader;

import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;

public class QuitUtil {
	/**
	 * Finished by the upload thread and by the failure path of UploadUseTime when set; while null
	 * there is nothing extra to finish.
	 */
	public static Activity mainActivity = null;// 主activity
	private static Activity currentActivity;

	/**
	 * Both start 2 s in the past, which keeps the first press from counting as a double press:
	 * quit() compares a press with nowBackTime's value before it.
	 */
	private static long lastBackTime = System.currentTimeMillis() - 2 * 1000;

	private static long nowBackTime = lastBackTime;

	/**
	 * quit() shows its toast on this activity and finishes it, so setContext must be called before
	 * quit(); the context must be an Activity or the cast throws ClassCastException.
	 */
	public static void setContext(Context context) {
		currentActivity = (Activity) context;
	}

	public static void quit() {
		lastBackTime =nowBackTime;
		nowBackTime = System.currentTimeMillis();
		// A press under 100 ms after the previous one is ignored, with no toast and no finish.
		// Example: presses at 0 and 500 ms finish the activity; presses at 0 and 1500 ms make the
		// second one show the toast again.
		if (nowBackTime - lastBackTime > 100) {
			// 两次点击返回的间隔在100毫秒以上 且上次点击的时间间隔差足够短
			if ((nowBackTime - lastBackTime) > 100
					&& (nowBackTime - lastBackTime) < 1000) {
				currentActivity.finish();
			} else {
				Toast.makeText(currentActivity, "再次点击确认退出", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Start of the usage period in ms; 0 means InitData was never called, and UploadUseTime then
	 * builds no statistics URL.
	 */
	public static long BEGINTIEM = 0;
	public static Thread_UploadData m_thread = null;
	/**
	 * 统计用户使用时间
	 */
	public static void InitData() {
		BEGINTIEM = System.currentTimeMillis();
	}

	private static class Thread_UploadData extends Thread {

		private String m_strHttpUrl = "";
		private ProgressDialog m_dialog = null;
		private Context m_context = null;

		/**
		 * Runs on the caller's thread, so the progress dialog is already showing before start();
		 * the dialog is not dismissed before System.exit.
		 */
		public Thread_UploadData(String v_strHttpUrl, Context v_context) {
			if (v_context != null)
				m_dialog = DialogUtil.getDialog(v_context);
			if (m_dialog != null) {
				m_dialog.setMessage("正在退出……");
				m_dialog.show();
			}

			m_context = v_context;
			m_strHttpUrl = v_strHttpUrl;
		}

		@Override
		public void run() {
			try {
				String t_resultXml = CPublic.GetResult_ForServer(m_strHttpUrl);
				XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

				parser.setInput(new StringReader(t_resultXml)); // 设置输入流

				int eventType = parser.getEventType();
				boolean t_bBreak = false;
				// Stops at the first ret tag whose text is 1, or at the end of the document.
				while (eventType != XmlPullParser.END_DOCUMENT&&t_bBreak==false) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().trim().equals("ret")) {
							if (parser.nextText().toString().trim()
									.equals("1")) {
								// 发送成功
								t_bBreak = true;
								Log.i("test!!!!!!!!!!!!!", "统计信息发送成功");
							}
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Error | Exception e) {
			}
			// Exit happens whether or not the request or the parse succeeded, because every Error
			// and Exception above is swallowed.
			if (mainActivity != null)
				mainActivity.finish();

			if (m_context != null)
				((Activity) m_context).finish();

			System.exit(0);
		}
	}

	private static Context m_context = null;

	public static void ExitPro(Context v_context) {
		if (v_context != null) {
			Activity_Exit.startExitView(v_context,
					new Activity_Exit.onCommitClickListener() {

						@Override
						public void ClickCommitButton() {

							UploadUseTime(v_context);
						}
					});

		}
	}

	private static void UploadUseTime(Context v_context) {
		try {
			String t_strHttpUrl = "";
			if (QuitUtil.BEGINTIEM != 0) {
				long t_endTime = System.currentTimeMillis();
				// Integer division floors the result: 150000 ms gives 150 s, then 2 minutes.
				long t_useTime = (t_endTime - QuitUtil.BEGINTIEM) / 1000 / 60;// 分钟数
				AjaxParams params = new AjaxParams();
				params.put("serv", "27");
				params.put("min", CPublic.Imsi);
				params.put("mobile", "");
				params.put("ver", CPublic.VersionName);
				params.put("android", CPublic.MobileInfo);
				// Sends 0 when the user id is empty.
				params.put("user", !User.id.equals("") ? User.id : "0");
				params.put("minutes", String.valueOf(t_useTime));// 使用的分钟数
				t_strHttpUrl = Parameters.BASE_URL + params.getParamString();
			}
			// With BEGINTIEM at 0 the URL stays empty, but the thread still starts and exits the
			// app.
			m_thread = new Thread_UploadData(t_strHttpUrl, v_context);
			m_thread.start();
		} catch (Error | Exception e) {

			// If building or starting the thread fails, the app still finishes its activities and
			// exits here.
			if (v_context != null)
				((Activity) v_context).finish();
			if (mainActivity != null)
				mainActivity.finish();
			System.exit(0);
		}

	}
}
