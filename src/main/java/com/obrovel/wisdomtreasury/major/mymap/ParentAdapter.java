/*
 * Shows strings in parent_item rows and gives the row at one chosen index the selected background.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * 左侧一级列表（分类、省份），选中的一项高亮
 */
public class ParentAdapter extends ArrayAdapter<String> {
	private int mSelectItem = 0;

	public ParentAdapter(Context context, ArrayList<String> parents, ListView listview) {
		super(context, R.layout.parent_item, R.id.name, parents);
	}

	public void setSelectItem(int selectItem) {
		// This does not refresh the list; the caller must notify the list for the highlight to
		// move.
		mSelectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Both branches set a background, because a recycled row may still carry the other one.
		view.setBackgroundResource(position == mSelectItem ? R.drawable.lzy_parent_item_selected_selector
				: R.drawable.lzy_parent_item_selector);
		return view;
	}
}
