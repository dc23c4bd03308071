/*
 * Shows a list of strings, one per history_item row.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * 离线地图下载记录列表；列表由调用者原地更新后通知刷新
 */
public class HistoryAdapter extends ArrayAdapter<String> {

	public HistoryAdapter(Context context, ArrayList<String> history, ListView listview) {
		// Unlike ChildAdapter, it keeps the caller's list itself rather than a copy.
		super(context, R.layout.history_item, R.id.name, history);
	}
}
