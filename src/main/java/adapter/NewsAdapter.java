/*
 * Lists CommenListItem entries as rows with a name and a picture, reusing recycled rows. The
 * shared FinalBitmap loads each picture from the site root joined with the item's p2 value.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;

import entity.CommenListItem;

import java.util.Vector;

import net.tsz.afinal.FinalBitmap;

/**
 * 新闻列表适配器，每行显示标题和图片（BASE_ID+param2）
 */
public class NewsAdapter extends ArrayAdapter<CommenListItem> {
	/**
	 * The caller supplies it and every row uses it; it shows Afinal.loadBitmap while loading and
	 * Afinal.failBitmap if the load fails.
	 */
	private FinalBitmap mFb;

	public NewsAdapter(Context context, Vector<CommenListItem> items, String type, FinalBitmap fb) {
		super(context, R.layout.news_item, items);
		mFb = fb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
		// BASE_ID ends in '/', so p2 is a path under the site root; for example, p2 'img/1.jpg'
		// loads BASE_ID + 'img/1.jpg'.
		mFb.display((ImageView) convertView.findViewById(R.id.image),
				Parameters.BASE_ID + getItem(position).getP2(), Afinal.loadBitmap, Afinal.failBitmap);
		return convertView;
	}
}
