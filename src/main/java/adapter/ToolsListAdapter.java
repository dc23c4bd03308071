/*
 * Groups RackItem values from a map by mCategaryType into an expandable list in which each
 * category has a single child: a four-column grid of all that category's items. The constructor
 * builds parentList, the category names, and childList, a parallel list holding each category's
 * items at the same index. getChildView wraps a category's items in adapter_childView through
 * getMenuAdapter, and clickListener passes the tapped RackItem to FragmentMain.ma.doOnItemClicked.
 * MyGridView is measured with an unlimited height so the whole grid shows inside the list row.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.FragmentMain;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.RackItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ToolsListAdapter extends BaseExpandableListAdapter
{
	private Context mContext;
	private LayoutInflater layoutInflater;
	
	private List<String> parentList = new ArrayList<String>();
	/**
	 * childList.get(i) holds the items of the category at parentList.get(i).
	 */
	private List<List<RackItem>> childList = new ArrayList<List<RackItem>>();
	
	private List<RackItem> mListData = new ArrayList<RackItem>();
	
	public ToolsListAdapter(Context context,HashMap<String, RackItem> data)
	{
		mContext = context;
		
		// HashMap iteration order is unspecified, so the order of the groups and of the items
		// inside them follows whatever order the map yields.
		Iterator<String> iterater = data.keySet().iterator();
		
		while(iterater.hasNext())
		{
			RackItem ri = data.get(iterater.next());
			mListData.add(ri);
		}
		
		int size = mListData.size();
		
		// Each item is linearly searched against the known categories; for A(tools), B(games),
		// C(tools) the result is parentList [tools, games] and childList [[A, C], [B]].
		for(int i = 0;i < size;i++)
		{
			Boolean ifHas = false;
			int j=0;
			
			for(;j < parentList.size();j++)
			{
				if(parentList.get(j).equals(mListData.get(i).mCategaryType))
				{
					ifHas = true;
					
					childList.get(j).add(mListData.get(i));
					break;
				}
			}
			
			if(!ifHas)
			{
				parentList.add(mListData.get(i).mCategaryType);
				
				List<RackItem> listitem = new ArrayList<RackItem>();
				listitem.add(mListData.get(i));
				
				childList.add(listitem);
			}
		}

		layoutInflater = LayoutInflater.from(context);
	}

	public RackItem getChild(int groupPosition, int childPosition) 
	{
		return childList.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// A new grid is built on every call and convertView is not reused.
		GridView view = new MyGridView(mContext,null);
		view.setNumColumns(4);
		view.setGravity(Gravity.CENTER);
		
		view.setAdapter(getMenuAdapter(childList.get(groupPosition)));
		
		view.setOnItemClickListener(new clickListener(groupPosition));
		
		return view;
	}

	class MyGridView extends GridView
	{
		public MyGridView(Context context, AttributeSet attrs) 
		{
			super(context, attrs);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits
			// hold the mode; AT_MOST with that size lets the grid grow to the full height of all
			// its rows instead of scrolling.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
	
	public int getChildrenCount(int groupPosition) 
	{
		// Every group has exactly one child, the grid built in getChildView.
		return 1;
	}

	public String getGroup(int groupPosition) 
	{
		return parentList.get(groupPosition);
	}

	public int getGroupCount() 
	{
		return parentList.size();
	}

	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		View view;
		// The first group uses the first-item layout, the last group the last-item layout, and the
		// rest the plain one; with a single group the first-item layout wins.
		if(groupPosition == 0)
			view = layoutInflater.inflate(R.layout.main_selectlist_firstitem, null);
		else if(groupPosition >= parentList.size() - 1)
			view = layoutInflater.inflate(R.layout.main_selectlist_lastitem, null);
		else
			view = layoutInflater.inflate(R.layout.main_selectlist_item, null);
		
		TextView t_textView = (TextView)(view.findViewById(R.id.id_ListTitle));
		t_textView.setText(getGroup(groupPosition));

		return view;
	}

	public boolean hasStableIds() 
	{
		// Ids are positions, and the group and child lists are only filled in the constructor.
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	/**
	 * Each item becomes a map whose "itemImage" and "itemText" keys are read back in
	 * adapter_childView.getView.
	 */
	private adapter_childView getMenuAdapter(List<RackItem> data0)
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < data0.size(); i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", data0.get(i).mImagePath);
			map.put("itemText", data0.get(i).mName);
			data.add(map);
		}

		return new adapter_childView(data);
	}

	private class ViewHolder
	{
		public ImageView mImageIcon;
		public TextView mTextName;
	}
	
	private class clickListener implements AdapterView.OnItemClickListener
	{
		/**
		 * Holds the group position; the grid's click position indexes that group's childList
		 * directly because getMenuAdapter keeps the list order.
		 */
		private int index = 0;
		public clickListener(int index)
		{
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{
			FragmentMain.ma.doOnItemClicked(childList.get(index).get(position));
		}
	}

	private class adapter_childView extends BaseAdapter
	{
		ArrayList<HashMap<String, Object>> m_data = null;
		
		public adapter_childView(ArrayList<HashMap<String, Object>> v_data) 
		{
			m_data = v_data;
		}

		public int getCount() 
		{
			return m_data == null ? 0 : m_data.size();
		}

		public Object getItem(int position) 
		{
			// Returns null for every position; clicks look up the item through childList instead.
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new cell is inflated for each call.
			View view = layoutInflater.inflate(R.layout.list_item, null);

			String t_strText = (String) m_data.get(position).get("itemText");
			String t_imgPath = (String) m_data.get(position).get("itemImage");

			((TextView) view.findViewById(R.id.menuitem_textview)).setText(t_strText);

			try 
			{
				// mImagePath is opened as an asset path; if the asset cannot be opened, the trace
				// is printed and the cell keeps the layout's default image.
				InputStream is = mContext.getResources().getAssets().open(t_imgPath);
				Bitmap b = BitmapFactory.decodeStream(is);
				is.close();
				((ImageView) view.findViewById(R.id.menuitem_imageview)).setImageBitmap(b);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			return view;
		}

	}
}
