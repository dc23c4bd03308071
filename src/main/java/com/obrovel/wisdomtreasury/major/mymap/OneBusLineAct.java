/*
 * Takes a city and a bus line name and hands them to OneBusLineListAct through static fields of
 * Parameters, not through Intent extras. The city label first shows Parameters.MYCITY, which is
 * also copied into CITY_NAME. Tapping the label opens SelectCityAct. doGetIntent shows the new
 * CITY_NAME once, if if_getcity is set. Search copies CITY_NAME and the typed text into onebuscity
 * and onebusnum before the list screen starts, because that screen reads them when it searches.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.R;

/****************************************************************************************
			公交专线
****************************************************************************************/

public class OneBusLineAct extends BaseActForGetIntent
{
	private static final String TAG = "OneBusLineAct";
	
	private TextView mOnebusCity = null;
	private EditText mOnebusNum = null;
	private Button mBtnSearch = null,mBtnReset = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onebus);
		
		
		mOnebusCity = (TextView)findViewById(R.id.city);
		mOnebusCity.setText(Parameters.MYCITY + "\u3009");
		// Resetting CITY_NAME here means a search made without picking a city uses the user's own
		// city, not an earlier choice.
		Parameters.CITY_NAME = Parameters.MYCITY;
		mOnebusCity.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Parameters.ifOfflineCity = false;
				startActivity(new Intent(getApplicationContext(),SelectCityAct.class));
			}
		});
		
		mOnebusNum = (EditText)findViewById(R.id.busnum);
		
		
		mBtnSearch = (Button)findViewById(R.id.search);
		mBtnSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String tempNum = mOnebusNum.getText().toString();
				// Empty text shows a toast and returns before any Parameters field is written, so
				// the previous search values stay as they were.
				if(tempNum==null || tempNum.length()==0)
				{
					Toast.makeText(getApplicationContext(), "请输入公交名", Toast.LENGTH_LONG).show();
					return;
				}
				// Both fields must be set before the activity starts, since OneBusLineListAct
				// reads them in onCreate and onStart.
				Parameters.onebuscity = Parameters.CITY_NAME;
				Parameters.onebusnum = tempNum;
				startActivity(new Intent(getApplicationContext(),OneBusLineListAct.class));
			}
		});
		
		mBtnReset = (Button)findViewById(R.id.reset);
		mBtnReset.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	
	
	
	//选择城市返回后更新城市显示
	@Override
	public void doGetIntent()
	{
		if(Parameters.if_getcity)
		{
			mOnebusCity.setText(Parameters.CITY_NAME + "\u3009\u3009");
			// Clearing the flag makes a later doGetIntent call leave the label alone until another
			// city is chosen.
			Parameters.if_getcity = false;
		}
	}
}
