/*
 * Shows a single-choice list for either sex or blood type, chosen by the "from" extra, and marks
 * the current value held in the static User fields. The list gets a header and a footer view whose
 * labels and check icons are set from the adapter. Tapping a row posts the whole profile from User
 * with only the chosen field replaced. On a non-negative "ret" the User field and the adapter are
 * updated, RESULT_OK is set and the screen closes; a "msg" element shows the server text.
 */
package com.obrovel.wisdomtreasury.major.login;

import adapter.CommenSelectListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;

import entity.User;

import java.io.StringReader;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint("ResourceAsColor") @SuppressWarnings("deprecation")
public class ActivitySelectPersonalInformationDetail extends FinalActivity
{
	@ViewInject(id=R.id.name)  TextView mTvName = null;
	/**
	 * FinalActivity binds these views by id, and click="btnBack" routes taps on the back button to
	 * btnBack.
	 */
	@ViewInject(click="btnBack", id=R.id.back) Button mBtnBack;
	@ViewInject(id=R.id.list) ListView mLv = null;
	/**
	 * XB holds the two sex labels, male and female, and XX the four blood types; the chosen string
	 * is sent to the server unchanged.
	 */
	private final String[]  XB = { "男", "女" },XX = { "A", "B", "O", "AB"};
	private       String    mStrFrom = "";
	private       TextView  headTv,footTv;
	private       ImageView headIv,footIv;
	/**
	 * mIndex is the marked selection; mArg2 keeps the last tapped position until a successful
	 * reply copies it into mIndex.
	 */
	private       int       mIndex    = 0,mArg2  = 0;
	private       View      head,foot;
	private       CommenSelectListAdapter mAdapter = null;
	
	@SuppressLint("InflateParams") @Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpersonalinformation_detail);

		head = LayoutInflater.from(this).inflate(R.layout.setlist_item_first,null);
		foot = LayoutInflater.from(this).inflate(R.layout.setlist_item_last,null);

		headTv = (TextView)  head.findViewById(R.id.name);
		headIv = (ImageView) head.findViewById(R.id.image);

		footTv = (TextView)  foot.findViewById(R.id.name);
		footIv = (ImageView) foot.findViewById(R.id.image);

		mLv = (ListView) findViewById(R.id.list);
		mLv.addHeaderView(head);
		mLv.addFooterView(foot);

		// The caller must supply "from", since a null extra would throw on equals; any value other
		// than "xingbie" selects the blood-type list.
		mStrFrom = getIntent().getStringExtra("from");
		if (mStrFrom.equals("xingbie"))
		{
			mTvName.setText("性别");
			// The marked index comes from Parameters.getindex applied to the current User value
			// and the label array.
			mIndex = Parameters.getindex(User.xb, XB);
			mAdapter = new CommenSelectListAdapter(getApplicationContext(), XB, mIndex);
			mLv.setAdapter(mAdapter);
		} else
		{
			mIndex = Parameters.getindex(User.xx, XX);
			mTvName.setText("血型");
			mAdapter = new CommenSelectListAdapter(getApplicationContext(), XX, mIndex);
			mLv.setAdapter(mAdapter);
		}
		
		// The header's check icon is shown only when the marked index is 0.
		if(mIndex == 0){
			headIv.setVisibility(View.VISIBLE);
		}else{
			headIv.setVisibility(View.INVISIBLE);
		}
		
		// The footer's check icon is shown only when the marked index equals the adapter count
		// plus one.
		if(mIndex == (mAdapter.getCount() + 1)){
			footIv.setVisibility(View.VISIBLE);
		}else{
			footIv.setVisibility(View.INVISIBLE);
		}
		
		headTv.setText(mAdapter.getItem(-1));
		footTv.setText(mAdapter.getItem(mAdapter.getCount()));
		
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Saved so onSuccess can make this position the new selection.
				mArg2 = position;
				if(mStrFrom.equals("xingbie")){
					btnCommit(XB[position]);
				}else{
					btnCommit(XX[position]);
				}
			}
		});
	}
	
	public void btnBack(View view){
		finish();
	}
	
	/**
	 * Sends every profile field from User with serv "10", using User.email both as "user" and
	 * "email"; only the field matching mStrFrom takes the new value, the other keeps its User
	 * value.
	 */
	private void btnCommit(final String name)
	{
		AjaxParams params = new AjaxParams();
		params.put("serv", "10");
		params.put("user",   User.email);
		params.put("nick",   User.nick);
		params.put("email",  User.email);
		params.put("mobile", User.phonenumber);
		params.put("name",   User.name);
		params.put("idtype", User.idtype);
		params.put("idcard", User.idcard);
		if(mStrFrom.equals("xingbie")){
			params.put("blood",  User.xx);
			params.put("sex",    name);
		}else{
			params.put("blood",  name);
			params.put("sex",    User.xb);
		}
		params.put("birth",       User.birth);
		params.put("province",    User.provinence);
		params.put("city",        User.city);
		params.put("qq",          User.qq);
		params.put("msn",         User.msn);
		params.put("intro",       User.gxqm);
		params.put("type",        User.landtype+"");
		params.put("ver", Ver_Util.getCurrentVersion(getApplicationContext()));
		Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>()
		{
			@Override public void onFailure(Throwable t, String strMsg)
			{
				// The failure toast appends the library's error message.
				Toast.makeText(getApplicationContext(),"提交失败"+strMsg,Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}

			@Override public void onStart()
			{
				super.onStart();
			}

			@Override public void onSuccess(Object strObj)
			{
				Log.v("test","修改个人信息"+(String) strObj);
				super.onSuccess(strObj);
				try
				{
					XmlPullParser parser = Xml.newPullParser();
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
									int ret = Integer.parseInt( parser.nextText().trim());
									// On success User is changed before RESULT_OK, so the calling
									// screen can read the new value from User at once.
									if (ret >= 0)
									{
										Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_LONG).show();
										mIndex = mArg2;
										if (mStrFrom.equals("xingbie"))
										{
											User.xb = name;
											mAdapter = new CommenSelectListAdapter(getApplicationContext(), XB, mIndex);
											mLv.setAdapter(mAdapter);
										} else
										{
											User.xx = name;
											mAdapter = new CommenSelectListAdapter(getApplicationContext(),XX, mIndex);
											mLv.setAdapter(mAdapter);
										}
										setResult(Activity.RESULT_OK);
										finish();
									}
								}

								if (strKey.equals("msg"))
								{
									// Shows the server's own message after the "modification
									// failed" prefix.
									Toast.makeText( getApplicationContext(), "修改失败：" + parser.nextText().trim(), Toast.LENGTH_LONG).show();
								}
								break;
						}
						event = parser.next();
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
