/*
 * Shows the inner strings of an array as rows, one of which carries a check mark. ArrayAdapter
 * builds each row's text from the overridden getItem, so every row is shifted one array index
 * along.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrovel.wisdomtreasury.major.R;

/**
 * 选择列表适配器：数组的第一项和最后一项由列表的header和footer显示（getItem(-1)和getItem(getCount())），
 * 适配器只显示中间各项，所以列表位置p就是数组下标p；下标为mSelected的一项打勾
 */
public class CommenSelectListAdapter extends ArrayAdapter<String> {
	private String[] mItems;
	private int mSelected;

	public CommenSelectListAdapter(Context context, String[] items, int selected) {
		super(context, R.layout.selectlist_item, R.id.name, items);
		mItems = items;
		mSelected = selected;
	}

	@Override
	public int getCount() {
		// An array of 4 gives 2 rows, showing indices 1 and 2.
		return mItems.length < 2 ? 0 : mItems.length - 2;
	}

	/**
	 * 数组只有一项时footer没有对应的项，返回""
	 */
	@Override
	public String getItem(int position) {
		return position + 1 < mItems.length ? mItems[position + 1] : "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// mSelected is an array index, so 0, the last index or -1 never marks a visible row.
		view.findViewById(R.id.image).setVisibility(position + 1 == mSelected ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
