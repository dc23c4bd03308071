/*
 * Takes an email and a password, checks that both are filled in, and passes them to Land_util.
 * Land_util shows a progress dialog and closes this screen once the login succeeds. The other two
 * buttons leave the screen or open registration.
 */
package com.obrovel.wisdomtreasury.major.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Land_util;

/**
 * 登陆界面. Land_util answers RESULT_OK to the caller and closes it once the login succeeds.
 */
public class ActivityLogin extends Activity implements View.OnClickListener
{
	/** Set while this screen lives, so that a registration made from it logs in here. */
	public static ActivityLogin ma = null;

	private EditText mEtAccount = null, mEtPassword = null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ma = this;
		mEtAccount = (EditText) findViewById(R.id.phone_land);
		mEtPassword = (EditText) findViewById(R.id.password_land);
		findViewById(R.id.home_land).setOnClickListener(this);
		findViewById(R.id.land_land).setOnClickListener(this);
		findViewById(R.id.register_land).setOnClickListener(this);
	}

	@Override protected void onDestroy()
	{
		// Cleared here so the static field never points to a destroyed screen.
		ma = null;
		super.onDestroy();
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.home_land:
				finish();
				break;
			case R.id.register_land:
				startActivity(new Intent(this, ActivityRegister.class));
				break;
			case R.id.land_land:
				// Both fields are trimmed, so input made only of spaces counts as empty.
				String account = mEtAccount.getText().toString().trim();
				String password = mEtPassword.getText().toString().trim();
				// The account is checked before the password, so an empty form shows only the
				// email prompt; break leaves the switch without logging in.
				if ("".equals(account))
				{
					Toast.makeText(getApplicationContext(), "请输入邮箱", Toast.LENGTH_LONG).show();
					break;
				}
				if ("".equals(password))
				{
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
					break;
				}
				// Type '1' with save set to true stores countnumber and password for autoland once
				// the server accepts them.
				new Land_util(this, true).land("1", account, password, true);
				break;
		}
	}
}
