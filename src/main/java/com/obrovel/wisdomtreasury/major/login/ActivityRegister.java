package com.obrovel.wisdomtreasury.major.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.Land_util;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("ShowToast")
public class ActivityRegister extends Activity
{
	private static final String TAG = "ActivityRegister";
	
	/**
	 * These fields are static, so every instance shares them and the latest onCreate replaces
	 * them; onSuccess writes the saved credentials through mEditor.
	 */
	protected static SharedPreferences mSp = null;
	protected static SharedPreferences.Editor mEditor = null;
	private ProgressDialog mProgressDialog;
	
	private EditText      mEtNick  = null,mEtPass = null,mEtRePass = null,mEtEmail = null;
	/**
	 * Refilled on every submit click; onSuccess stores mEmail and mPwd rather than the doRegister
	 * arguments, so both must hold the same values.
	 */
	private String        mNick  = "",mPwd = "",mRePwd = "",mEmail = "";
	/**
	 * Views that get the shared click listener in onCreate; an id added here also needs a case in
	 * onClick.
	 */
	private int           mIds[] = { R.id.home_register, R.id.finish_register};
	private  TextView m_textViewBanQuan = null; 

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mSp = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mSp.edit();

		// Created once here, shown in onStart and dismissed in both onFailure and onSuccess.
		mProgressDialog = DialogUtil.getDialog(this);
		mEtNick   = (EditText) findViewById(R.id.nick);
		mEtPass   = (EditText) findViewById(R.id.password);
		mEtRePass = (EditText) findViewById(R.id.repassword);
		mEtEmail  = (EditText) findViewById(R.id.email);
		
		//版权信息
		m_textViewBanQuan = (TextView)findViewById(R.id.id_textViewBanQuan);
		m_textViewBanQuan.setOnClickListener(new clickListenerImpl());
		for (int i = 0; i < mIds.length; i++)
		{
			View view = findViewById(mIds[i]);
			// findViewById returns null for an id missing from the layout, which would throw here.
			view.setOnClickListener(new clickListenerImpl());
		}
	}
	
	/**
	 * Sends the email as "user" with empty mobile and invitor fields and the app version; the
	 * request runs asynchronously and the result arrives only through the callbacks below.
	 */
	private void doRegister(String strNick, String strPwd, String strEmail)
	{
		AjaxParams params = new AjaxParams();
		params.put("serv", "1");
		params.put("user", strEmail);
		params.put("pass", strPwd);
		params.put("nick", strNick);
		params.put("mobile", "");
		params.put("invitor", "");
		params.put("type", "1");
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>()
		{
			@Override public void onStart()
			{
				DialogUtil.showDialog(mProgressDialog);
				super.onStart();
			}

			@Override public void onFailure(Throwable t, String strMsg)
			{
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}

			@Override public void onSuccess(Object strObj)
			{
				// Dismissed before parsing, so the dialog closes even when the reply is malformed.
				mProgressDialog.dismiss();
				super.onSuccess(strObj);
				try
				{
					XmlPullParser parser = Xml.newPullParser();
					// A reply that is not a String throws ClassCastException, which the last catch
					// turns into the failure toast.
					parser.setInput(new StringReader((String) strObj));
					int event = parser.getEventType();
					while (event != XmlPullParser.END_DOCUMENT)
					{
						switch (event)
						{
							case XmlPullParser.START_TAG:
								String strKey = parser.getName().trim();
								if (strKey.equals("ret"))
								{
									// nextText reads the element text and moves to its end tag;
									// "<ret>0</ret>" gives 0 and counts as success, "-1" does
									// nothing here, and non-numeric text throws
									// NumberFormatException into the generic catch.
									int code = Integer.parseInt(parser.nextText().toString());
									if (code >= 0)
									{
										// The email is stored under the "countnumber" key, next to
										// the password.
										mEditor.putString("countnumber", mEmail);
										mEditor.putString("password", mPwd);
										mEditor.commit();
										// 注册完成
										handleSoftInput();
										// With no ActivityLogin.ma the account is still saved and
										// the screen closes, but no login starts.
										if(ActivityLogin.ma != null){
											new Land_util(ActivityLogin.ma, true).land("1", mEmail, mPwd, false);
										}
										// finish only schedules closing; the loop keeps reading
										// the rest of the reply.
										finish();
									}
								}
								
								// The msg text is never read; its presence alone shows the generic
								// failure toast.
								if (strKey.equals("msg"))
								{
									Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
								}
								break;
						}
						event = parser.next();
					}
				} catch (XmlPullParserException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
				}catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
				} catch (IOException e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private class clickListenerImpl implements android.view.View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			switch (v.getId())
			{
				// Hides the keyboard before closing so it does not stay over the previous screen.
				case R.id.home_register:
					handleSoftInput();
					finish();
					break;
					
				case R.id.finish_register:
					mNick = mEtNick.getText().toString().trim();
					mPwd = mEtPass.getText().toString().trim();
					mRePwd = mEtRePass.getText().toString().trim();
					mEmail = mEtEmail.getText().toString().trim();
					
					// Checks run in a fixed order and each failure breaks out of the switch, so
					// only the first problem is reported; for email "a@b" and password "12345"
					// only the 6-16 length toast appears and the nickname is never checked.
					if(mEmail == null || "".equals(mEmail)){
						Toast.makeText(getApplicationContext(), "请输入邮箱", Toast.LENGTH_LONG).show();
						break;
					}
					
					if(mPwd == null || mPwd.length() < 6 || mPwd.length() > 16){
						Toast.makeText(getApplicationContext(), "密码暂时只能是6-16位", Toast.LENGTH_LONG).show();
						break;
					}
					
					if(mNick == null || "".equals(mNick)){
						Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_LONG).show();
						break;
					}
					
					if(mPwd == null || "".equals(mPwd)){
						Toast.makeText(getApplicationContext(), "请输入6-16位的密码", Toast.LENGTH_LONG).show();
						break;
					}
					
					// Both values were trimmed, so a repeat differing only by outer spaces still
					// matches.
					if((mPwd == null || "".equals(mPwd)) || (!mRePwd.equals(mPwd))){
							Toast.makeText(getApplicationContext(), "请输入相同的密码", Toast.LENGTH_LONG).show();
							break;
					}
					
					// Reached only when every check above has passed.
					doRegister(mNick, mPwd, mEmail);
					break;
				case R.id.id_textViewBanQuan:
				{
					// Opens the screen that shows the agreement page.
					Intent t_intent = new Intent(ActivityRegister.this,Activity_banQuan.class);
					startActivity(t_intent);
				}
					break;
			}
		}
	}

	private void handleSoftInput()
	{
		// Each field's window token is passed to hide the keyboard; the null checks cover fields
		// not yet looked up and a missing input service.
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(mEtNick != null && imm != null){
			imm.hideSoftInputFromWindow(mEtNick.getWindowToken(), 0);
		}
		if(mEtPass != null && imm != null){
			imm.hideSoftInputFromWindow(mEtPass.getWindowToken(), 0);
		}
		if(mEtRePass != null && imm != null){
			imm.hideSoftInputFromWindow(mEtRePass.getWindowToken(), 0);
		}
		if(mEtEmail != null && imm != null){
			imm.hideSoftInputFromWindow(mEtEmail.getWindowToken(), 0);
		}
	}
}
