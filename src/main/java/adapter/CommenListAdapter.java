/*
 * Binds a Vector of CommenListItem records to ListView rows, reusing each inflated row through a
 * ViewHolder kept as the row's tag. getView fills a row and, depending on the type string given at
 * construction, shows an answer area, an expand/collapse toggle for long content, or an open
 * button. Every clickable view carries its row position as its tag, so the shared handlers can
 * find the item. onClick, the adapter's own listener, dispatches by view id to opening a detail
 * screen, revealing an answer, liking through ActivityCommonList.doZan, sharing, or copying text.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.lhj.util.CPublic;
import com.eltetor.lhj.util.GetBitmapThread;
import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.wisdomtreasury.major.ActivityCommenListItem;
import com.obrovel.wisdomtreasury.major.ActivityCommonList;
import com.obrovel.wisdomtreasury.major.ActivityTasteTest;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.ydq.util.Parameters;

import entity.CommenListItem;

import java.util.Vector;

/**
 * 用XML创建列表适配器
 */
public class CommenListAdapter extends BaseAdapter implements View.OnClickListener
{
	private ListView m_listView = null;
	Vector<CommenListItem> items;
	Context mContext;
	/**
	 * The SHOWALL label text doubles as the toggle state: the posted line check and the toggle
	 * click both compare it against these two labels to decide whether a row is expanded.
	 */
	private final String m_strShowAll_close = "收起 ↑ ";
	private final String m_strShowAll_open = "显示全文";
	/**
	 * Collapsed rows are cut to 8 lines; expanding raises the limit to 10000 lines.
	 */
	private final int m_maxLineCount_close = 8;
	private final int m_maxLineCount_open = 10000;
	
	private boolean m_bFlagShare = false;
	
	/**
	 * Keeps the caller's Vector itself, so later changes to it appear after notifyDataSetChanged.
	 */
	public CommenListAdapter(Context context,ListView v_listView, Vector<CommenListItem> items, String type,boolean v_bFlahShare)
	{
		mContext = context;
		this.items = items;
		this.type = type;
		m_listView = v_listView; 
		m_bFlagShare = v_bFlahShare;
	}

	public int getCount()
	{
		// A null list is shown as an empty list.
		return items == null ? 0 : items.size();
	}

	public CommenListItem getItem(int position)
	{
		// An out-of-range position makes Vector.get throw; onClick swallows that exception.
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Caches the views found once per inflated row so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder
	{
		View convertView = null;
		LinearLayout LL = null;
		LinearLayout LL_ANSWER = null;
		TextView NAME = null;
		TextView TITLE = null;
		TextView ANSWER = null;
		TextView TIME = null;
		TextView CONTENT = null;
		TextView ZAN = null;
		TextView SHARE = null;
		TextView SHOWALL = null;		//显示全文
		
		TextView FUZHI = null;
		
		RelativeLayout layout_doZan = null;
		RelativeLayout layout_share = null;
		RelativeLayout layout_fuzhi = null;
		
		ImageView imgTouXiang = null;
	}
	
	String url;
	String type;

	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				holder = new ViewHolder();
				// A null convertView means no row is available to recycle, so a new one is
				// inflated and its views are looked up once.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.commemlist_item, null);
				holder.convertView = convertView;
				holder.LL = (LinearLayout) convertView.findViewById(R.id.id_layoutXiaohua);
				holder.LL_ANSWER = (LinearLayout) convertView.findViewById(R.id.ll_answer);
				holder.NAME = (TextView) convertView.findViewById(R.id.name);
				holder.TITLE = (TextView) convertView.findViewById(R.id.title);
				holder.ANSWER = (TextView) convertView.findViewById(R.id.answer);
				holder.TIME = (TextView) convertView.findViewById(R.id.time);
				holder.CONTENT = (TextView) convertView.findViewById(R.id.content);
				holder.ZAN = (TextView) convertView.findViewById(R.id.zan);
				holder.SHARE = (TextView) convertView.findViewById(R.id.share);
				holder.SHOWALL = (TextView) convertView.findViewById(R.id.id_idTextViewShowAll);
				holder.FUZHI = (TextView) convertView.findViewById(R.id.id_textViewfuzhi);
				
				holder.imgTouXiang = (ImageView)convertView.findViewById(R.id.id_imgTouXiang);
				
				holder.layout_doZan = (RelativeLayout)convertView.findViewById(R.id.id_layoutDoZan);
				holder.layout_share = (RelativeLayout)convertView.findViewById(R.id.id_layoutDoShare);
				holder.layout_fuzhi = (RelativeLayout)convertView.findViewById(R.id.id_layoutDoFuZhi);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The anonymous Runnable and listeners below can only capture a final local, hence
			// this copy of the holder.
			final ViewHolder t_holder = holder;
			//问答类型显示答案区域
			if(type.equals("12"))
			{
				holder.LL_ANSWER.setVisibility(View.VISIBLE);
			}else{
				holder.LL_ANSWER.setVisibility(View.GONE);
			}

			// Hands the item's icon URL and the avatar view to GetBitmapThread on every bind.
			new GetBitmapThread(getItem(position).m_strIconUrl,holder.imgTouXiang);
			//### 昵称
			holder.NAME.setText((getItem(position).m_strUserName.equals("")?"懒人宝典":getItem(position).m_strUserName));
			//### setTitle
			holder.TITLE.setVisibility(View.VISIBLE);
			// An empty title hides the title view; a null title throws and falls through to the
			// outer catch.
			if(!getItem(position).getTitle().equals(""))
				holder.TITLE.setText("【"+getItem(position).getTitle()+"】");
			else
			{
				holder.TITLE.setVisibility(View.GONE);
			}
			//### 问答
			holder.ANSWER.setText(getItem(position).getP1());
			//### content
			holder.CONTENT.setVisibility(View.VISIBLE);
			if(!getItem(position).getContent().equals(""))
			{
				holder.CONTENT.setText(getItem(position).getContent());
				
				// getLineCount is only meaningful after the TextView has been laid out, so the
				// line check is posted to run after layout.
				holder.CONTENT.post(new Runnable() 
				{
					public void run() 
					{
						try
						{
							if(type == null || type.equals("5") || type.equals("6") || type.equals("9"))
							{
								if(t_holder != null && t_holder.CONTENT != null && t_holder.SHOWALL != null)
								{
									int t_count = t_holder.CONTENT.getLineCount();
									// For example, a 12-line text with the label not already
									// showing the collapse text is cut to 8 lines with the open
									// label shown; if the label already shows the collapse text,
									// the full 10000-line limit is kept. Text of 8 lines or fewer
									// hides the toggle.
									if(t_count > m_maxLineCount_close)
									{
										if(!t_holder.SHOWALL.getText().equals(m_strShowAll_close))
										{
											t_holder.SHOWALL.setText(m_strShowAll_open);
											t_holder.CONTENT.setMaxLines(m_maxLineCount_close);
										}
										else
											t_holder.CONTENT.setMaxLines(m_maxLineCount_open);
										
										t_holder.SHOWALL.setVisibility(View.VISIBLE);
									}
									else
										t_holder.SHOWALL.setVisibility(View.GONE);
								}
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
			}
			else
			{
				holder.CONTENT.setVisibility(View.GONE);
			}
			//### 答案
			holder.ANSWER.setText(getItem(position).getAnswer());
			//### TIME
			holder.TIME.setVisibility(View.VISIBLE);
			if(!getItem(position).getTime().equals(""))
				holder.TIME.setText(getItem(position).getTime());
			else
			{
				holder.TIME.setVisibility(View.GONE);
			}
			//### 点赞数
			holder.ZAN.setText(getItem(position).getZan()+"");
			
			//### set position
			holder.LL.setTag(position);
			// Tags are reset on every bind, so a recycled view always reports the position it
			// currently shows.
			holder.ZAN.setTag(position);
			holder.SHARE.setTag(position);
			
			//### set listener
			holder.LL.setOnClickListener(this);
			
			holder.layout_doZan.setTag(position);
			holder.layout_share.setTag(position);
			holder.layout_fuzhi.setTag(position);
			
			holder.layout_doZan.setOnClickListener(this);
			holder.layout_share.setOnClickListener(this);
			holder.layout_fuzhi.setOnClickListener(this);
			
			// Types "5", "6" and "9" use SHOWALL as the expand/collapse toggle; every other type
			// uses it as an open button.
			if(type != null && (type.equals("5") || type.equals("6") || type.equals("9")))
			{
				holder.SHOWALL.setTag(position);
				holder.SHOWALL.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						try
						{
							if(t_holder != null && t_holder.CONTENT != null && t_holder.SHOWALL != null)
							{
								// Expanding lifts the line limit and switches the label to the
								// collapse text; collapsing restores 8 lines and calls
								// setSelection with this row's position, so the list jumps to the
								// row that just shrank.
								if(((String)t_holder.SHOWALL.getText()).equals(m_strShowAll_open))
								{
									t_holder.CONTENT.setMaxLines(m_maxLineCount_open);
									
									t_holder.SHOWALL.setText(m_strShowAll_close);
								}
								else
								{
									t_holder.CONTENT.setMaxLines(m_maxLineCount_close);

									t_holder.SHOWALL.setText(m_strShowAll_open);
									
									int position = (Integer)v.getTag();
	
									m_listView.setSelection(position);
								}
							}
						}
						catch(Exception ex)
						{
						}
					}
				});
			}
			else
			{
				// Type "12" hides the button, although its click branch below could still reveal
				// the answer.
				if(holder != null && holder.SHOWALL != null)
				{
					holder.SHOWALL.setText("打开");
					
					holder.SHOWALL.setTag(position);
					
					holder.SHOWALL.setVisibility(View.VISIBLE);
					
					if(type != null && type.equals("12"))
						holder.SHOWALL.setVisibility(View.GONE);
					
					holder.SHOWALL.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try
							{
								int position = (Integer)(v.getTag());
								
								// Same branching as the row tap in onClick, except that types "5",
								// "6" and "9" reach the last branch here.
								if (type.equals("13")) 
								{
									Intent it = new Intent(mContext, ActivityTasteTest.class);
									it.putExtra("id", getItem(position).getId());
									mContext.startActivity(it);
								} else if (type.equals("12")) {
									String answer = getItem(position).getP1();
									if(answer == null || answer.equals(""))
										answer = "抱歉，服务器暂无答案";
									// Writing P1 into the item's answer and notifying makes the
									// next getView show it in the answer area; an empty P1 gets
									// the fallback text.
									getItem(position).setAnswer(answer);
									notifyDataSetChanged();
								}
								else
								{
									Intent it = new Intent(mContext, ActivityCommenListItem.class);
									it.putExtra("position", position);
									
									it.putExtra("flag_share", m_bFlagShare);
									it.putExtra("type", type);
									mContext.startActivity(it);
								}
							}
							catch (NullPointerException e) 
							{
								
							}catch (Exception e) {
							}
						}
					});
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while binding returns a newly inflated row with no data filled in.
			if (mContext != null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.commemlist_item, null);
			}
		}
		return convertView;
	}
	
	/**
	 * Written only by the share branch of onClick.
	 */
	String content;
	
	public void onClick(View v) 
	{
		try
		{
			// Every view that has this adapter as its listener was tagged with its row position in
			// getView.
			int position = (Integer)(v.getTag());
			
			switch(v.getId())
			{
			// Row tap: type "13" opens ActivityTasteTest with the item id, type "12" reveals the
			// answer, types "5", "6" and "9" do nothing, and every other type opens
			// ActivityCommenListItem with the position, share flag and type.
			case R.id.id_layoutXiaohua:
				
				if (type.equals("13")) 
				{
					Intent it = new Intent(mContext, ActivityTasteTest.class);
					it.putExtra("id", getItem(position).getId());
					mContext.startActivity(it);
				} 
				else if (type.equals("12")) 
				{
					String answer = getItem(position).getP1();
					if(answer == null || answer.equals(""))
						answer = "抱歉，服务器暂无答案";
					getItem(position).setAnswer(answer);
					notifyDataSetChanged();
				}
				else if(type != null && (type.equals("5") || type.equals("6") || type.equals("9") ))
				{
					// 这些类型点击不跳转
				}
				else
				{
					Intent it = new Intent(mContext, ActivityCommenListItem.class);
					it.putExtra("position", position);
					
					it.putExtra("flag_share", m_bFlagShare);
					it.putExtra("type", type);
					mContext.startActivity(it);
				}
				
				break;
			case R.id.id_layoutDoZan:
				
				// An item already liked only shows a toast and returns before doZan.
				if(getItem(position).getIfZaned())
				{
					Toast.makeText(mContext, "已经加赞了", Toast.LENGTH_SHORT).show();
					return;
				}
				
				ActivityCommonList.doZan(position);
				
				break;
			case R.id.id_layoutDoShare:
				
				content = getItem(position).getContent();
				
				String t_addValue_share = "";
				
				if(m_bFlagShare)
					t_addValue_share += "article/";
				
				// The URL is BASE_ID, then "default/", CPublic.GetTime(),
				// ActivityCommonList.mUrllink, "article/" when the share flag is set, and the item
				// id; with the flag set and id 42 it ends in "/article/42".
				String t_url = Parameters.BASE_ID+"default/"+CPublic.GetTime()+"/"+ActivityCommonList.mUrllink+"/"+t_addValue_share+getItem(position).getId();
				
				Bundle t_bundle = new Bundle();
				
				t_bundle.putString("sharecontent", content);
				t_bundle.putString("shareurl", t_url);
				t_bundle.putString("sharetitle", getItem(position).getTitle());
				
				try
				{
					// If decoding the share icon runs out of memory, the bundle is opened without
					// a bitmap.
					t_bundle.putParcelable("sharebitmap", BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon4));
				}
				catch(OutOfMemoryError ex)
				{
				}
				CPublic_ShareData.OpenShareView(mContext, t_bundle);
				
				break;
			case R.id.id_layoutDoFuZhi:
				
				// Title and content are joined with no separator.
				String t_copy = getItem(position).getTitle()+getItem(position).getContent();
				CPublic.CopyContents(mContext, t_copy);
				
				break;
			}
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
		}
		catch(NullPointerException ex)
		{
		}
		catch(Exception ex)
		{
		}
	}
}
