/*
 * Lists the RackItems of one category as rows showing a name and a thumbnail. The constructor
 * copies every item from the given map whose mCategaryType equals the type string. Their order
 * follows the HashMap's key iteration, not insertion order. Rows are recycled through a ViewHolder
 * tag, and each bind opens the item's image from the app assets and passes it with 2 to
 * Parameters.Lessen.
 */
package com.obrovel.wisdomtreasury.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.RackItem;
import com.obrovel.ydq.util.Parameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ListViewAdapter extends BaseAdapter {

    private Context      mContext;
    private LayoutInflater mInflater;
    private ArrayList<RackItem> mListData = new ArrayList<RackItem>();
    
    public ListViewAdapter(Context c, HashMap<String, RackItem> listData, String type) {
        mContext = c;
        
        Iterator<String> iterater = listData.keySet().iterator();
        while(iterater.hasNext()) {
        	RackItem ri = listData.get(iterater.next());
        	// Every map value and its mCategaryType must be non-null here. A null type argument
        	// simply matches no item.
        	if(ri.mCategaryType.equals(type)) {
    			mListData.add(ri);
    		}
        }
    }

    public int getCount() {
        return mListData.size();
    }

    /**
     * Returns RackItem rather than Object, so getView reads fields without a cast.
     */
    public RackItem getItem(int position) {
        return mListData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder holder;
    	if (convertView == null) {
    		if(mInflater == null) {
    			mInflater = LayoutInflater.from(mContext);
    		}
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.list_item, null);
            holder.mImageIcon = (ImageView) convertView.findViewById(R.id.menuitem_imageview);
            holder.mTextName = (TextView) convertView.findViewById(R.id.menuitem_textview);
            convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder) convertView.getTag();  
    	}
    	
        holder.mTextName.setText(getItem(position).mName);
        // The asset stream is opened on every bind. If the path cannot be opened, the stack trace
        // is printed and the row keeps whatever image the recycled view last showed.
        try {
			holder.mImageIcon.setImageBitmap(Parameters.Lessen(mContext.getResources().getAssets().open(getItem(position).mImagePath), 2));
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return convertView;
    }
    
    private class ViewHolder {  
        public ImageView mImageIcon;
        public TextView mTextName;
    }
}
