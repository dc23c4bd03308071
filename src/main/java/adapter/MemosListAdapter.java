/*
 * Lists MemosItem entries by name, one row each, inflating memos_item only when the list has no
 * recycled row to pass in.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.R;

import entity.MemosItem;

import java.util.ArrayList;

/**
 * 笔记列表适配器，每行显示笔记标题
 */
public class MemosListAdapter extends ArrayAdapter<MemosItem> {

	public MemosListAdapter(Context context, ArrayList<MemosItem> items) {
		super(context, R.layout.memos_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.memos_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
		return convertView;
	}
}
