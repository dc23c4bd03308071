/*
 * Reports use of a named feature by POSTing serv 16, the feature name and the app version to the
 * server. When a user is logged in, it also adds the user id and an encrypted login id. The
 * response is parsed only to log the text of any msg tag.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.eltetor.lhj.util.CPublic;
import com.cyvevel.util.Encryptor;

import entity.User;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Statistical_Util {
	
	/**
	 * 
	 * @param strRon  未使用
	 * @param name  操作的功能名称
	 * @param context  未使用
	 */
	public static void doStatistical(String strRon, String name, Context context) {
		AjaxParams params = new AjaxParams();

		params.put("serv", "16");
		params.put("func", name);
		if (User.IFLANDED) {
			params.put("user", User.id);
			String ron = "";
			try {
				// If encryption throws, ron stays empty and the request is still sent with it.
				ron = Encryptor.toHexString(Encryptor.encrypt(User.loginid,
						Parameters.mIv, Parameters.mKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The IV is sent as key alongside the hex ciphertext in ron.
			params.put("key", Parameters.mIv);
			params.put("ron", ron);
		}

		params.put("ver", CPublic.VersionName);

		Afinal.getFh().post(Parameters.BASE_URL, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object t) {
						try {
							XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
							// Assumes the response body is a String; any other type throws
							// ClassCastException, which none of the catches below handles.
							parser.setInput(new StringReader((String) t)); // 设置输入流
							int eventType = parser.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_DOCUMENT:

									break;
								case XmlPullParser.START_TAG:
									if (parser.getName().trim().equals("msg")) {
										Log.v("", "统计失败" + parser.nextText());
									}
									break;
								}
								eventType = parser.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Runs after parsing, including when parsing failed and was only logged.
						super.onSuccess(t);
					}
				});
	}
}
