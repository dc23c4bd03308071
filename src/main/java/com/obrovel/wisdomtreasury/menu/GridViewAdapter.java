/*
 * Supplies a grid of icon-and-label cells from the public mElements list, which callers fill
 * before attaching the adapter. Each cell is inflated from the menu_item layout once and then
 * recycled. Its ImageView and TextView are cached in a ViewHolder stored as the view's tag, so
 * later binds only set the text and the image.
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

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context      mContext;
    private LayoutInflater mInflater;
    /**
     * Public and mutable: callers add Elements directly. Nothing here calls notifyDataSetChanged,
     * so fill the list before setAdapter.
     */
    public List<Element> mElements = new ArrayList<Element>();
    
    public GridViewAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mElements.size();
    }

    public Object getItem(int position) {
        return mElements.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids do not stay with an element if the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder holder;
    	if (convertView == null) {
    		// The inflater is created lazily on the first new cell and reused after that.
    		if(mInflater == null) {
    			mInflater = LayoutInflater.from(mContext);
    		}
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.menu_item, null);
            holder.mImageIcon = (ImageView) convertView.findViewById(R.id.menuitem_imageview);
            holder.mTextName = (TextView) convertView.findViewById(R.id.menuitem_textview);
            convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder) convertView.getTag();  
    	}  

        Element te = mElements.get(position);
        
        holder.mTextName.setText(te.mName);
        holder.mImageIcon.setImageResource(te.mIcon);
        
        return convertView;
    }

	public static class Element {
        /**
         * Drawable resource id, passed to setImageResource.
         */
        public int mIcon;
        public String mName;
    }
	
    private class ViewHolder {  
        public ImageView mImageIcon;
        public TextView mTextName;
    }
}
