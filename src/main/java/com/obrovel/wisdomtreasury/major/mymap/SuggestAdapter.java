/*
 * Shows suggestion strings in suggestlist rows.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * 搜索建议列表（城市+关键字）
 */
public class SuggestAdapter extends ArrayAdapter<String> {

	public SuggestAdapter(Context context, ArrayList<String> suggestions, ListView listview) {
		// The text goes into R.id.textview, not the name view the other adapters use; the caller's
		// list is kept, not copied.
		super(context, R.layout.suggestlist, R.id.textview, suggestions);
	}
}
