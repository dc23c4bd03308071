/*
 * Builds the personal-centre screen, driven by static fields of User. onCreateView inflates the
 * layout, registers the listeners and keeps the portrait view. onResume reapplies the login state
 * each time the fragment is shown: it picks a display name, switches the logged-in views and loads
 * the portrait through GetBitmapThread. onClick routes taps to login or profile editing, logout,
 * update check, location sharing, map screens and cache clearing. A login started here with
 * request code 1 returns through onActivityResult, which then opens the profile editor.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.lhj.util.GetBitmapThread;
import com.eltetor.lhj.util.GetBitmapThread.CallBack_GetBitmapThread;
import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.wisdomtreasury.major.login.ActivityEditPersonalInformation;
import com.obrovel.wisdomtreasury.major.login.ActivityLogin;
import com.obrovel.wisdomtreasury.major.mymap.NotifyAct;
import com.obrovel.wisdomtreasury.major.mymap.OfflineAct;
import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.LandOut_util;

import entity.User;

@SuppressLint("NewApi")
public class FragmentPerson extends Fragment implements OnClickListener
{
	private View v = null;
	/**
	 * Each id gets this fragment as its listener with no null check, so all of them must exist in
	 * fragment_person. Taps on mymessage, mysave and mycommit match no case in onClick and fall
	 * through the switch.
	 */
	private int[] ids = {R.id.me,R.id.myfriend,R.id.mymessage,R.id.mysave,R.id.mycommit,R.id.shareposition,R.id.notify,R.id.offline,R.id.landout,R.id.clearcache};
	private ImageView mIvPortrait;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.fragment_person, null);
		for (int i = 0,size = ids.length; i < size; i++)
		{
			v.findViewById(ids[i]).setOnClickListener(this);
		}
		// Kept in a field because onResume and the asynchronous image callback both write to it.
		mIvPortrait = (ImageView) v.findViewById(R.id.portrait);
		return v;
	}
	
	@Override
	public void onResume()
	{
		// The first non-empty value wins, in the order nick, email, phone number, qq, msn. For
		// example, an empty nick with a set email shows the email. If all five are empty the text
		// stays empty. Each equals call needs the field to be non-null.
		String t_strText = "";
		if (!User.nick.equals(""))
		{
			t_strText = User.nick;
		}
		else if (!User.email.equals(""))
		{
			t_strText = User.email;				
		}
		else if (!User.phonenumber.equals(""))
		{
			t_strText = User.phonenumber;				
		}
		else if (!User.qq.equals(""))
		{
			t_strText = User.qq;				
		}
		else if (!User.msn.equals(""))
		{
			t_strText = User.msn;				
		}
		((TextView)v.findViewById(R.id.nick)).setText(t_strText);
		
		TextView t_textNick = ((TextView)v.findViewById(R.id.nick));
		// A fresh LayoutParams replaces the old one on each resume, so the top margin switches
		// cleanly between 0 and 14 pixels as the login state changes.
		LayoutParams t_lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Logged in shows yellow 17sp text on a transparent background with the logout, signature
		// and divider views visible. Logged out shows white 14sp text on the login background and
		// hides those three views.
		if (User.IFLANDED)
		{
			v.findViewById(R.id.landout).setVisibility(View.VISIBLE);
			v.findViewById(R.id.id_gxqm).setVisibility(View.VISIBLE);
			
			t_textNick.setTextColor(Color.rgb(255, 242, 0));
			t_textNick.setBackgroundColor(Color.argb(0, 0, 0, 0));
			t_textNick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			t_lp.setMargins(0, 0, 0, 0);
			t_textNick.setLayoutParams(t_lp);
			
			v.findViewById(R.id.id_linePerson).setVisibility(View.VISIBLE);
		}
		else
		{
			v.findViewById(R.id.landout).setVisibility(View.GONE);
			// Overwrites the name chosen above, so a logged-out user always sees the login prompt.
			t_textNick.setText("点击登陆");
			t_textNick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			t_textNick.setTextColor(Color.WHITE);
			t_textNick.setBackgroundResource(R.drawable.bg_personlogin);
			t_lp.setMargins(0, 14, 0, 0);
			t_textNick.setLayoutParams(t_lp);
			
			v.findViewById(R.id.id_gxqm).setVisibility(View.GONE);
			v.findViewById(R.id.id_linePerson).setVisibility(View.GONE);
		}
		
		if (User.icon.equals(""))
		{
			mIvPortrait.setImageResource(R.drawable.iv_count_username);
		}
		else
		{
			// The portrait comes from the URL in User.icon. The callback only writes to
			// mIvPortrait when that field is set.
			new GetBitmapThread(User.icon,0,0,0,new CallBack_GetBitmapThread()
			{
				@Override
				public void getBitmapDrawable(Drawable v_drawable, int v_position, int v_index)
				{
					if (mIvPortrait != null)
						mIvPortrait.setImageDrawable(v_drawable);
				}
			});
		}	
		// Applied in both branches, so the portrait never keeps a background colour.
		mIvPortrait.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// An empty signature leaves the text view with whatever it held before.
		if (!User.gxqm.equals(""))
		{
			((TextView)v.findViewById(R.id.id_gxqm)).setText(User.gxqm);
		}
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // after a successful login, open the profile editor
	    if (requestCode == 1 && resultCode == Activity.RESULT_OK)
	    {
	        // Request code 1 pairs with the ActivityLogin launch in the R.id.me case.
	        getActivity().startActivity(new Intent(getActivity(), ActivityEditPersonalInformation.class));
	    }
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.me:
				if (User.IFLANDED)
				{
					getActivity().startActivity(new Intent(getActivity(),ActivityEditPersonalInformation.class));
				}
				else
				{
					// Started from the fragment rather than the activity, so the result reaches
					// this fragment's onActivityResult with request code 1.
					startActivityForResult(new Intent(getActivity(), ActivityLogin.class), 1);  
				}
			break;
			
			case R.id.landout:
				//退出
				new LandOut_util(getActivity(),true).landout();
			break;
			case R.id.myfriend:
				// The myfriend entry runs an update check through TaskForVersion instead of
				// opening a screen.
				new TaskForVersion(getActivity(),true).Update();
			break;
			case R.id.shareposition:
				// An empty SHARE_URL means no position has been located yet, so a toast asks the
				// user to locate on the map screen first.
				if (!Parameters.SHARE_URL.equals(""))
				{
					Bundle t_bundle = new Bundle();
					t_bundle.putString("sharecontent","您的好友用百度地图共享了他的位置");
					t_bundle.putString("shareurl", Parameters.SHARE_URL);
					t_bundle.putString("sharetitle", "位置分享");  
					try
					{
						// An out-of-memory error while decoding is swallowed, and the share then
						// goes ahead without a bitmap.
						t_bundle.putParcelable("sharebitmap", BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon4));
					}
					catch (OutOfMemoryError e)
					{
						
					}
					CPublic_ShareData.OpenShareView(getActivity(), t_bundle);
				}
				else
				{
					Toast.makeText(getActivity(), "未定位，请先去 地图交通 里定位", Toast.LENGTH_LONG).show();
				}
			break;
			case R.id.notify:
				startActivity(new Intent(getActivity(),NotifyAct.class));
			break;
			case R.id.offline:
				// onActivityResult only acts on request code 1 with RESULT_OK, so this result does
				// nothing unless OFFLINEDEMO_FORRESULT is 1.
				startActivityForResult(new Intent(getActivity(),OfflineAct.class), Parameters.OFFLINEDEMO_FORRESULT);
			break;
			case R.id.clearcache:
				// Clears the cache of the FinalBitmap returned by Afinal.getFb, then confirms with
				// a toast.
				Afinal.getFb(getActivity()).clearCache();
				Toast.makeText(getActivity(), "已清除缓存",Toast.LENGTH_LONG).show();
			break;			
		}
	}
}
