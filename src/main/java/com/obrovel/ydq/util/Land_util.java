/*
 * Posts a login request to BASE_URL through Afinal.getFh() and reads the XML reply into a map from
 * tag to text. On success it copies the fields into the static User, can save the credentials, and
 * closes a calling ActivityLogin. autoland feeds it the saved credentials. A failed request or a
 * negative ret leaves User unchanged.
 */
package com.obrovel.ydq.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.login.ActivityLogin;

import entity.User;

import java.io.StringReader;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;

/**
 * 登陆: serv=2 with user, pass, type and ver. A reply with ret >= 0 fills User; otherwise its msg
 * is the reason.
 */
public class Land_util {

	private Context mContext;
	/** Shows the progress dialog and the failure toasts; false for the silent login at start. */
	private boolean mShow;
	/**
	 * Created in onStart only when mShow is set; dismiss checks it for null.
	 */
	private ProgressDialog mProgressDialog;

	public Land_util(Context context, boolean show) {
		mContext = context;
		mShow = show;
	}

	/**
	 * 自动登陆 with the countnumber and password saved by the last login or registration.
	 */
	public void autoland() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		String user = sp.getString("countnumber", "");
		String pass = sp.getString("password", "");
		// Skips the request when either value is empty, as after a logout.
		if (!user.equals("") && !pass.equals(""))
			land("1", user, pass, false);
	}

	/**
	 * @param save also saves countnumber and password, false where they are saved already
	 */
	public void land(final String type, final String user, final String pass, final boolean save) {
		AjaxParams params = new AjaxParams();
		params.put("serv", "2");
		params.put("user", user);
		params.put("pass", pass);
		params.put("type", type);
		params.put("ver", Ver_Util.getCurrentVersion(mContext));
		Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				if (mShow) {
					mProgressDialog = DialogUtil.getDialog(mContext);
					DialogUtil.showDialog(mProgressDialog);
				}
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				dismiss();
				if (mShow)
					Toast.makeText(mContext, "登陆失败" + strMsg, Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				// The dialog is dismissed before parsing, so an exception below cannot leave it on
				// screen.
				dismiss();
				super.onSuccess(t);
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader((String) t));
					String tag = "";
					// Each element's text is stored under its tag. An end tag resets tag, so text
					// after a closing tag is dropped, and a repeated tag keeps its last text. For
					// example, <r><ret>0</ret><id>42</id></r> gives ret 0 and id 42.
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG)
							tag = parser.getName().trim();
						else if (event == XmlPullParser.END_TAG)
							tag = "";
						else if (event == XmlPullParser.TEXT && !tag.equals(""))
							map.put(tag, parser.getText().trim());
					}
					// A missing or non-numeric ret throws here, is caught below, and ends in the
					// failure toast, just like a negative ret such as -1.
					if (Integer.parseInt(map.get("ret")) >= 0) {
						onLanded(map, type, user, pass, save);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mShow)
					Toast.makeText(mContext, map.containsKey("msg") ? map.get("msg") : "登陆失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void onLanded(HashMap<String, String> map, String type, String user, String pass, boolean save) {
		// Tags missing from the reply become empty strings through value, never null.
		User.IFLANDED = true;
		User.id = value(map, "id");
		User.loginid = value(map, "login");
		User.password = pass;
		// The type '1' that the login screen and autoland pass gives landtype 1.
		User.landtype = Integer.parseInt(type);
		User.nick = value(map, "nick");
		User.email = value(map, "email");
		User.phonenumber = value(map, "mobile");
		User.icon = value(map, "icon");
		User.xb = value(map, "sex");
		User.birth = value(map, "birth");
		User.xx = value(map, "blood");
		User.provinence = value(map, "province");
		User.city = value(map, "city");
		User.name = value(map, "name");
		User.qq = value(map, "qq");
		User.msn = value(map, "msn");
		User.level = value(map, "lev");
		User.gxqm = value(map, "intro");
		User.score = value(map, "score");
		User.gap = value(map, "gap");
		// commit writes synchronously, so the saved values are in place before any later autoland
		// reads them.
		if (save) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			editor.putString("countnumber", user);
			editor.putString("password", pass);
			editor.commit();
		}
		// 从登陆界面来的, 告诉它的调用者登陆成功
		if (mContext instanceof ActivityLogin) {
			((Activity) mContext).setResult(Activity.RESULT_OK);
			((Activity) mContext).finish();
		}
	}

	private static String value(HashMap<String, String> map, String tag) {
		// For example, a reply with no qq element gives User.qq "".
		return map.containsKey(tag) ? map.get(tag) : "";
	}

	private void dismiss() {
		// mProgressDialog is null when mShow is false or the request never started.
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
}
