/*
 * Taxi fare estimate screen. onCreate binds the input fields, fills the distance from
 * Parameters.Distance and posts the city, service number and app version to the server in a
 * background task; onPostExecute parses the reply into the shared Cost object and copies one
 * tariff into the fields. Tapping the red or green label or icon copies that tariff instead. Every
 * change to any of the six fields, whether typed or set by code, recomputes the day and night
 * fares through calcute.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevel.util.Http_Util;
import com.obrovel.wisdomtreasury.major.ActivityMain;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Ver_Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * 计费
 */
public class CostAct extends Activity implements View.OnClickListener {

	private String TAG = "CostAct";
	private TextView mTvRed = null;
	private TextView mTvGreen = null;
	private ImageView mIvRed = null;
	private ImageView mIvGreen = null;
	private EditText mEtDayBasePrice = null;
	private EditText mEtDayBaseDistance=null;
	private EditText mEtDayUnitPrice=null;
	private TextView mTvDayCost=null;
	private EditText mEtNightBasePrice=null;
	private EditText mEtNightUnitPrice=null;
	private TextView mTvNightCost=null;
	private EditText mEtDistance=null;
	
	private double mDoubleDayBasePrice=0;
	private double mDoubleDayBaseDistance=0;
	private double mDoubleDayUnitPrice=0;
	private double mDoubleNightBasePrice=0;
	private double mDoubleNightUnitPrice=0;
	private double mDoubleDistance=0;
	
	/**
	 * Shared by the server task and the tariff buttons; until a reply is parsed all its strings
	 * are empty, so a tariff tap then clears the fields and both fares show 0.
	 */
	private Cost cost;// 打的费用参数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cost);
		findViewById(R.id.home_land).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						ActivityMain.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);

			}

		});
		mTvRed=(TextView) findViewById(R.id.tv_red);
		mTvGreen=(TextView) findViewById(R.id.tv_green);
		mIvRed=(ImageView) findViewById(R.id.iv_red);
		mIvGreen=(ImageView) findViewById(R.id.iv_green);
		cost=new Cost();
		mEtDayBaseDistance=(EditText) findViewById(R.id.day_base_distance);
		mEtDayBasePrice=(EditText) findViewById(R.id.day_base_price);
		mEtDayUnitPrice=(EditText) findViewById(R.id.day_unit_price);
		mTvDayCost=(TextView) findViewById(R.id.day_cost);
		mEtNightBasePrice=(EditText) findViewById(R.id.night_base_price);
		mEtNightUnitPrice=(EditText) findViewById(R.id.night_unit_price);
		mTvNightCost=(TextView) findViewById(R.id.night_cost);
		mEtDistance=(EditText) findViewById(R.id.distance);
		
		mTvRed.setOnClickListener(this);
		mTvGreen.setOnClickListener(this);
		mIvRed.setOnClickListener(this);
		mIvGreen.setOnClickListener(this);
		
		// The red and green tariff selector is shown only when the stored city equals 深圳市; any
		// other value, null included, hides it.
		if(!"深圳市".equals(Parameters.MYCITY)){
			findViewById(R.id.ll_type).setVisibility(View.GONE);
		}
		//设置路程
		mEtDistance.setText(Parameters.Distance+"");
		// 获取服务器配置参数
		HashMap<String, String> map = new HashMap<String, String>();
		// 设置城市号
		map.put("city", Parameters.MYCITY);
		// 设置业务类型号
		map.put("serv", "9");
		map.put("ver",
				Ver_Util.getCurrentVersion(getApplicationContext()));
		// 发送请求
		new HttpAsyncTask(map,
				com.obrovel.ydq.util.Parameters.BASE_URL)
				.execute("");
		// The watchers are attached after the task starts, but onPostExecute runs on the main
		// thread only after onCreate returns, so the server values set there still trigger a
		// recompute.
		mEtDistance.addTextChangedListener(new MyTextWatcher());
		mEtDayBaseDistance.addTextChangedListener(new MyTextWatcher());
		mEtDayBasePrice.addTextChangedListener(new MyTextWatcher());
		mEtDayUnitPrice.addTextChangedListener(new MyTextWatcher());
		mEtNightBasePrice.addTextChangedListener(new MyTextWatcher());
		mEtNightUnitPrice.addTextChangedListener(new MyTextWatcher());
		
	}
	/**
	 * Empty text counts as 0, since "".endsWith(s) is true only for an empty s. Any other text
	 * goes to Double.parseDouble; text that is not a number yet, such as "." or "-", counts as 0.
	 */
	private Double getDoubleValue(EditText et){
		try {
			return "".endsWith(et.getText().toString())?0:Double.parseDouble(et
					.getText().toString());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}
	/**
	 * 获取服务端的参数，显示在界面上
	 */
	private class HttpAsyncTask extends AsyncTask<String, String, String> {
		private HashMap<String, String> map;
		private String url;

		public HttpAsyncTask(HashMap<String, String> map, String url) {
			this.map = map;
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// A network failure turns into an empty string, which onPostExecute treats as no
			// reply, leaving the fields as they are.
			try { return Http_Util.postUrl(url, map, "UTF-8"); } catch (IOException e) { return ""; }
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.v(TAG, result);
			if (result != null && result.length() != 0) {
				// Parsing writes into the same Cost object the tariff buttons read later, so after
				// a reply those buttons show the server values.
				Parser.parse(result, Xml.newPullParser(), cost);
				if(cost.msg.equals("")){
					// An empty type means a single tariff; otherwise the red tariff is loaded
					// first.
					if("".equals(cost.type)){
						mEtDayBaseDistance.setText(cost.dayBaseDistance);
						mEtDayBasePrice.setText(cost.dayBasePrice);
						mEtDayUnitPrice.setText(cost.dayUnitPrice);
						mEtNightBasePrice.setText(cost.nightBasePrice);
						mEtNightUnitPrice.setText(cost.nightUnitPrice);
					}else{
						mEtDayBaseDistance.setText(cost.redDayBaseDistance);
						mEtDayBasePrice.setText(cost.redDayBasePrice);
						mEtDayUnitPrice.setText(cost.redDayUnitPrice);
						mEtNightBasePrice.setText(cost.redNightBasePrice);
						mEtNightUnitPrice.setText(cost.redNightUnitPrice);

					}
				}else{
					// The server's message is appended to the prompt asking the user to enter the
					// values by hand.
					Toast.makeText(getApplicationContext(),
							"未能获取到您所在城市的打的参数，请您自行输入！"+cost.msg,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
			// The label and the icon of a tariff act the same: each copies that tariff into the
			// fields and marks its icon as selected. The setText calls fire the watchers, so the
			// fares update at once.
			if(mTvRed.equals(v)){
				mEtDayBaseDistance.setText(cost.redDayBaseDistance);
				mEtDayBasePrice.setText(cost.redDayBasePrice);
				mEtDayUnitPrice.setText(cost.redDayUnitPrice);
				mEtNightBasePrice.setText(cost.redNightBasePrice);
				mEtNightUnitPrice.setText(cost.redNightUnitPrice);
				mIvRed.setImageResource(R.drawable.lzy_selected);
				mIvGreen.setImageResource(R.drawable.lzy_unselected);
				
			}else if(mTvGreen.equals(v)){
				mEtDayBaseDistance.setText(cost.greenDayBaseDistance);
				mEtDayBasePrice.setText(cost.greenDayBasePrice);
				mEtDayUnitPrice.setText(cost.greenDayUnitPrice);
				mEtNightBasePrice.setText(cost.greenNightBasePrice);
				mEtNightUnitPrice.setText(cost.greenNightUnitPrice);
				
				mIvRed.setImageResource(R.drawable.lzy_unselected);
				mIvGreen.setImageResource(R.drawable.lzy_selected);
			}else if(mIvGreen.equals(v)){
				mEtDayBaseDistance.setText(cost.greenDayBaseDistance);
				mEtDayBasePrice.setText(cost.greenDayBasePrice);
				mEtDayUnitPrice.setText(cost.greenDayUnitPrice);
				mEtNightBasePrice.setText(cost.greenNightBasePrice);
				mEtNightUnitPrice.setText(cost.greenNightUnitPrice);
				
				mIvRed.setImageResource(R.drawable.lzy_unselected);
				mIvGreen.setImageResource(R.drawable.lzy_selected);
			}else if(mIvRed.equals(v)){
				mEtDayBaseDistance.setText(cost.redDayBaseDistance);
				mEtDayBasePrice.setText(cost.redDayBasePrice);
				mEtDayUnitPrice.setText(cost.redDayUnitPrice);
				mEtNightBasePrice.setText(cost.redNightBasePrice);
				mEtNightUnitPrice.setText(cost.redNightUnitPrice);
				mIvRed.setImageResource(R.drawable.lzy_selected);
				mIvGreen.setImageResource(R.drawable.lzy_unselected);
			}
		
	}
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// All six fields are reread on every change, whichever one changed, so the two fares
			// always match the current text.
			mDoubleDistance=getDoubleValue(mEtDistance);
			mDoubleDayBaseDistance=getDoubleValue(mEtDayBaseDistance);
			mDoubleDayBasePrice=getDoubleValue(mEtDayBasePrice);
			mDoubleDayUnitPrice=getDoubleValue(mEtDayUnitPrice);
			mDoubleNightBasePrice=getDoubleValue(mEtNightBasePrice);
			mDoubleNightUnitPrice=getDoubleValue(mEtNightUnitPrice);
			
			mTvDayCost.setText(calcute(mDoubleDayBaseDistance, mDoubleDayBasePrice,
					mDoubleDayUnitPrice, mDoubleDistance, 0.0)+"");
			// The night fare uses the day base distance field as its base distance; the screen has
			// no separate night field.
			mTvNightCost.setText(calcute(mDoubleDayBaseDistance, mDoubleNightBasePrice,
					mDoubleNightUnitPrice, mDoubleDistance, 0.0)+"");
			
			
			
		}

	}
	
	/**
	 * Rounds to a whole amount: up to the base distance the fare is base price plus add, and
	 * beyond it each extra unit of distance costs unitPrice. For example, base distance 3, base
	 * price 10, unit price 2.3 and distance 5 give 10 + 2 × 2.3 = 14.6, shown as 15; a distance of
	 * 2 gives 10.
	 */
	private int calcute(Double baseDistance, Double basePrice, Double unitPrice,
			Double distance, Double add) {
		if (distance <= baseDistance)
			return (int) Math.round(basePrice + add);
		return (int) Math.round(basePrice + add + (distance - baseDistance)
				* unitPrice);
	}

}
