/*
 * Collects four star ratings and a free-text opinion and posts them in one request, together with
 * the user id, the encrypted login id and the app version. The progress dialog is shown when the
 * request starts and dismissed on any answer. The XML answer is read with a pull parser: a ret
 * value of 1 shows a success toast and closes the screen through doBack, while a msg element shows
 * its failure text.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;
import com.cyvevel.util.Encryptor;

import entity.User;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityFeedback extends FinalActivity
{
	
    @ViewInject(id=R.id.comprehensive)
	RatingBar mRbC;
    @ViewInject(id=R.id.facility)
    RatingBar mRbF;
    
    @ViewInject(id=R.id.content)
    EditText mEtContent;
    
    @ViewInject(id=R.id.back,click="doBack")
    Button mBtnBack;
	@ViewInject(id=R.id.commit,click="feedback")
    Button mBtnCommit;
	
    @ViewInject(id = R.id.id_feedbookcontent)
    RatingBar m_feedbookcontent;
    @ViewInject(id = R.id.id_refresh)
    RatingBar m_refresh;
    /**
     * Created in onCreate, shown in the request's onStart and dismissed in both callbacks.
     */
    private ProgressDialog dialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		dialog = DialogUtil.getDialog(this);
	}
	
	/**
	 * Hides the soft keyboard opened for mEtContent before finishing; it is also called after a
	 * successful submit.
	 */
	public void doBack(View v){
		
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mEtContent != null && imm != null) {
		     imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
		}
		finish();
	}
	
	public void feedback(View v){
		String content = mEtContent.getText().toString();
		
		AjaxParams params = new AjaxParams();
		params.put("serv", "18");
		params.put("userid", User.id);
		// If encryption throws, ron is sent as an empty string.
		String strRon = "";
		try
		{
			byte[] b = Encryptor.encrypt(User.loginid, Parameters.mIv,
					Parameters.mKey);
			strRon = Encryptor.toHexString(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		params.put("key", Parameters.mIv);
		params.put("ron", strRon);
		// Ratings are floats turned into text, so 3.5 stars is sent as "3.5" and 4 stars as "4.0".
		params.put("rating1", String.valueOf( mRbC.getRating()));
		params.put("rating2", String.valueOf( mRbF.getRating()));
		params.put("rating3", String.valueOf(m_feedbookcontent.getRating()));
		params.put("rating4", String.valueOf(m_refresh.getRating()));
		
		// The opinion is sent as typed, even when empty.
		params.put("opinion", content);
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		
		Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>(){
			
			@Override
			public void onStart()
			{
				DialogUtil.showDialog(dialog);
				super.onStart();
			}
			@Override
			public void onSuccess(Object t)
			{
				dialog.dismiss();
				try
				{
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(
							(String) t));
					int event = parser.getEventType();

					String strKey = null;
					while (event != XmlPullParser.END_DOCUMENT)
					{
						switch (event)
						{
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							strKey = parser.getName().trim();
							if (strKey.equals("ret"))
							{
								String strRet = parser
										.nextText().toString();

								// Only a ret of 1 counts as success; the screen then closes
								// through doBack, which also hides the keyboard.
								if (strRet.equals("1"))
								{
									Toast.makeText(getApplicationContext(),
											"提交成功", Toast.LENGTH_LONG)
											.show();
									doBack(mBtnBack);
								}
							}
							// A msg element holds the server's failure text; nextText leaves the
							// parser on its end tag.
							if (strKey.equals("msg"))
							{
								String strMsg = parser
										.nextText().toString();
								Toast.makeText(getApplicationContext(),
										"提交失败" + strMsg, Toast.LENGTH_LONG)
										.show();
							}
							break;

						case XmlPullParser.END_TAG:
							break;

						default:
							break;
						}
						event = parser.next();
					}
				}
				catch (XmlPullParserException e)
				{
					e.printStackTrace();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				// On a request failure the dialog closes and the library message is shown, while
				// the screen stays open so the user can try again.
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						"提交失败" + strMsg, Toast.LENGTH_LONG)
						.show();
				super.onFailure(t, strMsg);
			}
			
		});
	}

}
