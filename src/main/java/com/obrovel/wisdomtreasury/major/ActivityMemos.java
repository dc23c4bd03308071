/*
 * Lists all stored memos. Tapping a memo opens ActivityMemo with its index, and Add opens
 * ActivityMemo with "-1". The list is kept in the static mListData, which ActivityMemo reads by
 * that index. onResume reloads the records and rebuilds the adapter, so changes made in
 * ActivityMemo show up on return.
 */
package com.obrovel.wisdomtreasury.major;

import adapter.MemosListAdapter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.ydq.util.Afinal;

import entity.MemosItem;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityMemos extends FinalActivity {

	@ViewInject(id = R.id.memos)
	ListView mLvMemos;

	@ViewInject(id = R.id.back, click = "doBack")
	Button mBtnBack;

	@ViewInject(id = R.id.add, click = "doAdd")
	Button mBtnAdd;

	/**
	 * ActivityMemo indexes this by the clicked row, so it must hold the same order as the adapter.
	 */
	public static ArrayList<MemosItem> mListData = null;
	private MemosListAdapter mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memos);

		// An empty where clause loads every memo record.
		mListData = (ArrayList<MemosItem>) Afinal.getFDb(
				getApplicationContext()).findAllByWhere(MemosItem.class, "");
		if (mListData.size() == 0) {
			Toast.makeText(getApplicationContext(), "您还没有笔记",
					Toast.LENGTH_LONG).show();
		}

		mBtnAdd.setOnTouchListener(Parameters.touchDarkEffect);
		mBtnBack.setOnTouchListener(Parameters.touchDarkEffect);

		mAdapter = new MemosListAdapter(getApplicationContext(), mListData);
		mLvMemos.setAdapter(mAdapter);

		mLvMemos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				Intent it = new Intent(getApplicationContext(),
						ActivityMemo.class);
				// Passed as a string because ActivityMemo reads it with getStringExtra and parses
				// it.
				it.putExtra("position", itemPosition + "");
				startActivity(it);
			}
		});
	}

	public void doBack(View v) {
		finish();
	}

	@Override
	protected void onResume() {

		// onResume also runs right after onCreate, so the first display loads the records twice.
		mListData = (ArrayList<MemosItem>) Afinal.getFDb(
				getApplicationContext()).findAllByWhere(MemosItem.class, "");
		mAdapter = new MemosListAdapter(getApplicationContext(), mListData);
		mLvMemos.setAdapter(mAdapter);
		super.onResume();
	}

	public void doAdd(View v) {
		Intent it = new Intent(getApplicationContext(), ActivityMemo.class);
		// "-1" tells ActivityMemo to create a new memo.
		it.putExtra("position", "-1");
		startActivity(it);
	}
}
