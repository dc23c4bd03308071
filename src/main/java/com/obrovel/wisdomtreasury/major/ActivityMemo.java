/*
 * Shows and edits a single memo. The caller passes "position" as a string extra: -1 creates a new
 * memo with a random id and a time-based name, and any other value picks that index from
 * ActivityMemos.mListData. Leaving by the back button or the system Back saves the memo through
 * doSave(), or deletes it when its text is blank. Renaming goes through RenameAct with request
 * code 1.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.obrovel.ydq.util.Afinal;

import entity.FingerEditText;
import entity.MemosItem;

import java.text.SimpleDateFormat;
import java.util.UUID;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 活动说明：显示便签，新建、编辑便签
 * */
@SuppressLint("SimpleDateFormat")
public class ActivityMemo extends FinalActivity {

	/**
	 * The annotations bind each view by id and connect each click to a method by name. Those
	 * methods must keep their names and their View parameter, and the fields are only filled once
	 * setContentView runs.
	 */
	@ViewInject(id = R.id.back, click = "doBack")
	Button mBtnBack;
	@ViewInject(id = R.id.delete, click = "doDelete")
	Button mBtnDelete;
	@ViewInject(id = R.id.rename, click = "doRename")
	Button mBtnRename;
	@ViewInject(id = R.id.save, click = "doSave")
	Button mBtnSave;
	@ViewInject(id = R.id.title)
	TextView mTvTitle;

	@ViewInject(id = R.id.fingerEditText)
	FingerEditText fingerEditText;

	private static int mWidth;
	private static int mHeight;
	private int editTextLineHeight;
	private MemosItem mMemoItem = null;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo);

		mBtnBack.setOnTouchListener(Parameters.touchDarkEffect);
		mBtnDelete.setOnTouchListener(Parameters.touchDarkEffect);
		mBtnRename.setOnTouchListener(Parameters.touchDarkEffect);
		mBtnSave.setOnTouchListener(Parameters.touchDarkEffect);
		
		Display display = getWindowManager().getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
		editTextLineHeight = fingerEditText.getLineHeight();

		// getTextSize returns pixels but setTextSize takes sp, so the result depends on the
		// screen. At a scaled density of 3, 48 px becomes 16 sp, which is again 48 px.
		fingerEditText.setTextSize(fingerEditText.getTextSize() / 3);
		// This throws if the extra is missing or is not a number, so every caller must pass a
		// numeric string.
		position = Integer.parseInt(getIntent().getStringExtra("position"));

		// position -1 means a new memo
		if (position == -1) {
			mMemoItem = new MemosItem();
			mMemoItem.setId(UUID.randomUUID().toString());
			// The fields are not zero-padded, so 9:05 renders as "9:5".
			mMemoItem.setName(new SimpleDateFormat("yy/M/d-H:m")
					.format(System.currentTimeMillis()));
		} else {
			// This is the same object held in the list, so content and name edits also change that
			// list entry.
			mMemoItem = ActivityMemos.mListData.get(position);
			fingerEditText.setText(mMemoItem.getContent());
		}
		mTvTitle.setText(mMemoItem.getName());
	}

	/**
	 * Handles the Save button. A new memo with blank text shows a toast and is not stored.
	 */
	public void doSave(View v) {
		if (position == -1) {
			if (fingerEditText.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "笔记为空",
						Toast.LENGTH_LONG).show();
			} else {
				mMemoItem.setContent(fingerEditText.getText().toString());
				Afinal.getFDb(getApplicationContext()).save(mMemoItem);
				// Stored now, at the end of the list: later saves update it.
				position = ActivityMemos.mListData.size();
			}
		} else {
			mMemoItem.setContent(fingerEditText.getText().toString());
			Afinal.getFDb(getApplicationContext()).update(mMemoItem);
		}
	}

	/**
	 * This runs on every way out. Blank text deletes the record; otherwise a new memo is stored
	 * and a stored one updated.
	 */
	public void doSave() {
		if (fingerEditText.getText().toString().trim().length() == 0) {

			Afinal.getFDb(getApplicationContext()).delete(mMemoItem);
		} else if (position == -1) {
			// A new memo that has text is stored through the button handler, which also records
			// its position so that later saves update it.
			doSave(null);
		} else {
			mMemoItem.setContent(fingerEditText.getText().toString());
			Afinal.getFDb(getApplicationContext()).update(mMemoItem);
		}

	}

	public void doBack(View v) {
		doSave();
		finish();
	}

	@Override
	public void onBackPressed() {
		doSave();
		super.onBackPressed();
	}

	/**
	 * Deletes at once and finishes without calling doSave(), so the memo is not stored again on
	 * exit.
	 */
	public void doDelete(View v) {
		Toast.makeText(getApplicationContext(), "删除", Toast.LENGTH_LONG).show();
		Afinal.getFDb(getApplicationContext()).delete(mMemoItem);
		finish();
	}

	public void doRename(View v) {
		Intent it = new Intent(ActivityMemo.this, RenameAct.class);
		it.putExtra("name", mMemoItem.getName());
		startActivityForResult(it, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a confirmed rename changes the name, and that change lives in memory until the next
		// save writes it.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			mMemoItem.setName(data.getStringExtra("name"));
			mTvTitle.setText(mMemoItem.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
