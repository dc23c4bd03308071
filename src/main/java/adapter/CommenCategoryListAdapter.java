/*
 * Shows the names of CommenListItem entries while skipping the first and last entries of the
 * caller's Vector. It does this by shifting every adapter position up by one. getCount and getItem
 * read that Vector on every call, so changes to it show the next time the list redraws.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.R;

import entity.CommenListItem;

import java.util.Vector;

/**
 * 分类列表适配器：第一项和最后一项由列表的header和footer显示，适配器只显示中间各项，
 * 所以列表位置p就是items中的下标p
 */
public class CommenCategoryListAdapter extends BaseAdapter {
	private Context mContext;
	private Vector<CommenListItem> mItems;

	public CommenCategoryListAdapter(Context context, Vector<CommenListItem> items) {
		mContext = context;
		mItems = items;
	}

	public int getCount() {
		// A null Vector, or one with fewer than two entries, gives no rows; 5 entries give 3 rows,
		// at adapter positions 0 to 2.
		return mItems == null || mItems.size() < 2 ? 0 : mItems.size() - 2;
	}

	public CommenListItem getItem(int position) {
		// With 5 entries, adapter positions 0, 1 and 2 read entries 1, 2 and 3.
		return mItems.get(position + 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.commemcategorylist_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
		return convertView;
	}
}
