/*
 * Picker screen that shows one list chosen by the "position" extra (11 for constellations, 12 for
 * effects, otherwise the rack item names) and returns the tapped row. The entry whose text equals
 * the "name" extra is marked. The first and last entries appear in separate header and footer
 * views, whose check images are set from that index. A tap returns the ListView position as
 * "index" with RESULT_OK, and ActivitySetting uses that value directly as an array index.
 */
package com.obrovel.wisdomtreasury.major;

import adapter.CommenSelectListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.ydq.util.Parameters;

import java.util.Vector;

public class ActivitySettingSelect extends Activity {

    private CommenSelectListAdapter mAdapter;
    private ListView mLv = null;
    private int mIndex;
    private Vector<RackItem> mVecItems = new Vector<RackItem>();
    private View head;
    private View foot;
    private ImageView headIv;
    private TextView headTv;
    private ImageView footIv;
    private TextView footTv;

    private String[] names;
    private int position;
    private String name;
    /**
     * The order must match ActivitySetting's arrays of the same names, since only the position
     * travels back.
     */
    private static final String[] ASTRO_NAME = { "白羊座：3月21日～4月20日",
            "金牛座：4月21日～5月21日", "双子座：5月22日～6月21日",
            "巨蟹座：6月22日～7月22日", "狮子座：7月23日～8月23日",
            "处女座：8月24日～9月23日", "天秤座：9月24日～10月23日",
            "天蝎座：10月24日～11月22日", "射手座：11月23日～12月21日",
            "魔羯座：12月22日～1月20日", "水瓶座：1月21日～2月19日", "双鱼座：2月20日～3月20日" };
    private static final String[] UISPEC_NAME = { "立方体旋转", "层叠滑动", "平面滑动" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_select);

        head = LayoutInflater.from(this)
                .inflate(R.layout.setlist_item_first, null);

        foot = LayoutInflater.from(this)
                .inflate(R.layout.setlist_item_last, null);
        headTv = (TextView) head.findViewById(R.id.name);
        headIv = (ImageView) head.findViewById(R.id.image);
        footTv = (TextView) foot.findViewById(R.id.name);
        footIv = (ImageView) foot.findViewById(R.id.image);

        try {
            mVecItems = FragmentMain.GetAllRackItems();
        } catch (Exception e) {
            Log.v("test", "设置界面获取rack失败");
        }

        // Built the same way as ActivitySetting's name array, so positions agree between the two
        // screens.
        if (mVecItems != null && mVecItems.size() > 0) {
            names = new String[mVecItems.size()];
        } else {
            names = new String[1];
            names[0] = "";
        }
        for (int k = 0; k < mVecItems.size(); k++) {
            names[k] = mVecItems.get(k).mName;
        }
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mLv = (ListView) findViewById(R.id.list);
        mLv.addHeaderView(head);
        mLv.addFooterView(foot);

        // A missing extra gives -3, which falls through to the rack-name list.
        position = getIntent().getIntExtra("position", -3);
        name = getIntent().getStringExtra("name");
        if (position == 11) {
            mIndex = Parameters.getindex(name, ASTRO_NAME);
            mAdapter = new CommenSelectListAdapter(getApplicationContext(),
                    ASTRO_NAME, mIndex);
        } else if (position == 12) {
            mIndex = Parameters.getindex(name, UISPEC_NAME);
            mAdapter = new CommenSelectListAdapter(getApplicationContext(),
                    UISPEC_NAME, mIndex);
        } else {
            mIndex = Parameters.getindex(name, names);
            mAdapter = new CommenSelectListAdapter(getApplicationContext(),
                    names, mIndex);
        }
        // mIndex is treated as a list position, where 0 is the header row and getCount()+1 is the
        // footer row.
        if (mIndex == 0) {
            headIv.setVisibility(View.VISIBLE);
        } else {
            headIv.setVisibility(View.INVISIBLE);
        }
        if (mIndex == mAdapter.getCount() + 1) {
            footIv.setVisibility(View.VISIBLE);
        } else {
            footIv.setVisibility(View.INVISIBLE);
        }
        // The header and footer texts come from the adapter at -1 and at getCount(), just outside
        // its own row range.
        headTv.setText(mAdapter.getItem(-1));
        footTv.setText(mAdapter.getItem(mAdapter.getCount()));
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent it = new Intent(getApplicationContext(),
                        ActivitySetting.class);
                // arg2 counts the header as position 0, and taps on the header and footer also
                // reach this listener; the caller reads only the "index" extra.
                it.putExtra("index", arg2);
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        });

    }
}
