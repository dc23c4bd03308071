/*
 * Shows a replaceable list of strings, each in the name view of child_item.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obrovel.wisdomtreasury.major.R;

import java.util.ArrayList;

/**
 * 右侧二级列表（子分类、城市）；持有列表的副本，setChild换成另一组
 */
public class ChildAdapter extends ArrayAdapter<String> {

	public ChildAdapter(Context context, ArrayList<String> childs, ListView listview) {
		// The list is copied, so later changes to the caller's list do not show until setChild is
		// called.
		super(context, R.layout.child_item, R.id.name, new ArrayList<String>(childs));
	}

	public void setChild(ArrayList<String> childs) {
		clear();
		addAll(childs);
	}
}
