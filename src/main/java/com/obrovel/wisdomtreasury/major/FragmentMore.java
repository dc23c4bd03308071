/*
 * Builds the "more" menu screen. onCreateView inflates the layout and makes this fragment the
 * click listener of seven entries. onClick either starts the matching activity or fills a share
 * bundle and passes it to CPublic_ShareData.OpenShareView. The inflated view is the only state
 * kept.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obrovel.lhj.share.CPublic_ShareData;

@SuppressLint("NewApi")
public class FragmentMore extends Fragment implements OnClickListener
{
	private View v;
	/**
	 * Every id here must exist in fragment_more, since onCreateView calls setOnClickListener on
	 * each lookup with no null check; an id added here also needs a case in onClick.
	 */
	private int[] ids = {R.id.set,R.id.function_introduce,R.id.help,R.id.feedback,R.id.share_application,R.id.on_micro_message,R.id.contact_us};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With a null parent, the layout params of the layout's root are not resolved against the
		// container.
		v = inflater.inflate(R.layout.fragment_more, null);
		for (int i = 0,size = ids.length; i < size; i++)
		{
			v.findViewById(ids[i]).setOnClickListener(this);
		}
		return v;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.set:
				// Launched from the host activity, so any result goes to the activity and not to
				// this fragment.
				getActivity().startActivity(new Intent(getActivity(),ActivitySetting.class)); 
			break;
			case R.id.function_introduce:
				getActivity().startActivity(new Intent(getActivity(),ActivityFunctionIntroduce.class));
			break;
			case R.id.help:
				getActivity().startActivity(new Intent(getActivity(),ActivityHelp.class));
			break;
			case R.id.feedback:
				getActivity().startActivity(new Intent(getActivity(),ActivityFeedback.class));
			break;
			case R.id.share_application:
			{							
				// These keys are the same ones FragmentPerson uses for its location share, and
				// both bundles go to the same OpenShareView call.
				Bundle t_bundle = new Bundle();
				t_bundle.putString("sharecontent","您的好友向您分享了懒人宝典，点击链接直接下载");
				t_bundle.putString("sharetitle", "懒人宝典分享");  
				t_bundle.putString("shareurl", "http://app.example/download.htm");
				try
				{
					// If decoding the icon runs out of memory, the error is swallowed and the
					// bundle is shared without a "sharebitmap" entry.
					t_bundle.putParcelable("sharebitmap", BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon4)); 
				}
				catch (OutOfMemoryError e)
				{
					
				}
				CPublic_ShareData.OpenShareView(getActivity(), t_bundle);
			}
			break;
			case R.id.on_micro_message:
				getActivity().startActivity(new Intent(getActivity(),ActivityAboutLoon.class));
			break;
			case R.id.contact_us:
				getActivity().startActivity(new Intent(getActivity(),ActivityContactUs.class));
			break;
		}
	}
}
