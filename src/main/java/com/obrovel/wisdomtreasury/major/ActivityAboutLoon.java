/*
 * Shows the about screen and routes its three clickable views. Back closes the activity, the
 * update button runs TaskForVersion with the flag true, and the other text view opens
 * Activity_banQuan. Any exception thrown while handling a click is printed and swallowed, so a
 * failing tap leaves the screen open.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrovel.wisdomtreasury.major.login.Activity_banQuan;

public class ActivityAboutLoon extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutsoft);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.id_buttonAboutUpdate).setOnClickListener(this);
		findViewById(R.id.id_textviewFuWuXieYi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.back:
				finish();
				break;
			case R.id.id_buttonAboutUpdate:
				new TaskForVersion(ActivityAboutLoon.this, true).Update();
				break;
			case R.id.id_textviewFuWuXieYi:
				Intent t_intent = new Intent(ActivityAboutLoon.this, Activity_banQuan.class);
				startActivity(t_intent);
				break;
			default:
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
