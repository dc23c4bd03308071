/*
 * Supplies cells for a staggered grid of LoveBeautyItem pictures. getView reuses cells through a
 * ViewHolder, fills in the like count and name, and sets the image view's size from the item's
 * dimensions. It then shows a loading picture and asks GetBitmapThread for the small image at half
 * the screen width, and a callback applies the result. Tapping the image opens ActivityPicture
 * with the position, the like view only shows a toast for items already liked, and share passes
 * the small image URL to Social_Util.
 */
package adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ixbeBex.Social_Util;

import com.eltetor.lhj.util.CPublic;
import com.eltetor.lhj.util.GetBitmapThread;
import com.obrovel.wisdomtreasury.major.ActivityPicture;
import com.obrovel.wisdomtreasury.major.R;

import entity.LoveBeautyItem;
import entity.STGVImageView;

import java.util.Vector;

import net.tsz.afinal.FinalBitmap;

/*************************************************************
 * 瀑布流适配器   类似于listview的适配器adapter
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StaggeredAdapter extends BaseAdapter {

	/**
	 * The caller's Vector is kept as is; getCount treats null as empty.
	 */
	private Vector<LoveBeautyItem> data = null;
	private Context context;
	LayoutInflater layoutInflator = null;
	private FinalBitmap fb;

	public StaggeredAdapter(Context context, Vector<LoveBeautyItem> data, FinalBitmap fb) {
		this.data = data;
		this.context = context;
		this.fb = fb;
		layoutInflator = LayoutInflater.from(context);
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public LoveBeautyItem getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Stored as the cell's tag; its views are looked up when the cell is inflated.
	 */
	static class ViewHolder {
		STGVImageView imageView;
		TextView JiaZan;
		TextView Name;
		TextView zan;
		TextView share;
	}

	/**
	 * position is final so the click listeners created below can use it; each bind replaces the
	 * listeners left by the previous item.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflator.inflate(R.layout.itemlayout_picture, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (STGVImageView) convertView.findViewById(R.id.id_imgXiangCheItem);
			holder.JiaZan = (TextView) convertView.findViewById(R.id.count);
			holder.Name = (TextView) convertView.findViewById(R.id.name);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.share = (TextView) convertView.findViewById(R.id.share);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// 置点赞数
		holder.JiaZan.setText(getItem(position).zan + "");
		// 设置Name
		if (getItem(position).name != null && !getItem(position).name.equals("")) {
			holder.Name.setText(getItem(position).name);
			holder.Name.setVisibility(View.VISIBLE);
		} else {
			holder.Name.setVisibility(View.GONE);
		}
		// Tall images are limited to twice their width before the values go to mHeight/mWidth:
		// 300x900 becomes 300x600, while 300x500 keeps its size.
		if (getItem(position).height > getItem(position).width * 2) {
			holder.imageView.mHeight = getItem(position).width * 2;
			holder.imageView.mWidth = getItem(position).width;
		} else {
			holder.imageView.mHeight = getItem(position).height;
			holder.imageView.mWidth = getItem(position).width;
		}
		final STGVImageView t_imageView = holder.imageView;
		// A recycled cell would still show the previous image, so the loading picture is set
		// before the async load; the cell's tag tells a late image of its earlier item apart.
		t_imageView.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.loading)));
		t_imageView.setTag(position);
		// The position goes to the thread and comes back as v_position; the extra 0 is passed as
		// v_index, which the callback ignores.
		new GetBitmapThread(getItem(position).getSmallUrl(),CPublic.SCREENSIZE.widthPixels/2,position,0, new GetBitmapThread.CallBack_GetBitmapThread() 
		{
			@Override
			public void getBitmapDrawable(Drawable v_drawable, int v_position, int v_index) 
			{
				// The Integer tag is compared by equals with the autoboxed v_position, so only a
				// callback whose position matches the cell's tag applies its drawable.
				if (t_imageView.getTag().equals(v_position))
					t_imageView.setImageDrawable(v_drawable);
			}
		});
		// 大图
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 跳至大图显示
				Intent it = new Intent(context, ActivityPicture.class);
				it.putExtra("position", position);
				context.startActivity(it);
			}
		});

		holder.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing happens here for an item not yet liked.
				if (getItem(position).ifZaned) {
					Toast.makeText(context, "已经加赞了", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 分享
		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The small image URL is passed for both URL arguments.
				Social_Util.SocialShare("您的好友分享图片", context, "分享", getItem(position).getSmallUrl(), getItem(position).getSmallUrl());
			}
		});

		return convertView;
	}

}
