/*
 * Shows a row of category tabs and a pull-to-refresh list of entries for the selected category;
 * tapping an entry opens its content URL in Activity_web_share. onCreate fetches the categories as
 * XML, builds one TextView tab per category and calls doSelect, which resets paging, highlights
 * the tab at m_index and asks getdata for page one. getdata posts a paged request and appends the
 * parsed entries to m_dataListItem, which ShareListAdapter renders. m_nowPage and m_ifFinish
 * record how many pages have loaded and whether the last has arrived. A header pull restarts the
 * current category from page one, and a footer pull loads its next page.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.lhj.util.CPublic;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.Parameters;
import com.ralvanor.view.PullToRefreshView;

import entity.Classify;
import entity.CommenListItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Activity_ShareUrl extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	public static final String INTENTLEY_SHAREURL = "shareurl";
	public static final String INTENTKEY_TITLE = "name";
	/**
	 * Index of the selected tab into both m_itemsClassify and m_textViewsClassify. It is static,
	 * so its value outlives this activity and is the starting selection of the next instance.
	 */
	public static  int m_index = 0;
	private TextView m_textViewTitle = null;
	private Button m_buttonBack = null;
	private ProgressDialog m_dialog = null;
	private LinearLayout m_layoutClassify = null;
	private ListView m_listViewContent = null;
	private PullToRefreshView m_refreshView = null;
	private ShareListAdapter m_adapter = null;
	private String m_strTitle = "";
	private String m_strShareUrl = "";
	private FinalBitmap m_fb = null;
	private Boolean m_ifFinish = false;
	/**
	 * Categories parsed from the first request; position i matches tab i in m_textViewsClassify.
	 */
	public Vector<Classify> m_itemsClassify = new Vector<Classify>();
	private Vector<TextView> m_textViewsClassify = new Vector<TextView>();
	/**
	 * Number of pages loaded so far for the current category; the next request asks for m_nowPage
	 * + 1.
	 */
	private int m_nowPage = 0;
	/**
	 * Backing list for ShareListAdapter; it is cleared on a tab change or header refresh and
	 * appended to by each page response.
	 */
	public Vector<CommenListItem> m_dataListItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareurl);
		
		// Any exception during setup, including a missing extras bundle, ends in the failure toast
		// at the bottom instead of a crash.
		try {
			
			m_strTitle = getIntent().getExtras().getString(INTENTKEY_TITLE);
			m_strShareUrl =  getIntent().getExtras().getString(INTENTLEY_SHAREURL);
			m_textViewTitle = (TextView)findViewById(R.id.name);
			m_textViewTitle.setText(m_strTitle);
			
			m_buttonBack = (Button)findViewById(R.id.back);
			m_buttonBack.setOnClickListener(this);
			m_dialog = DialogUtil.getDialog(this);
			
			m_fb = Afinal.getFb(this);
			
			m_dataListItem = new Vector<CommenListItem>();
		
			m_layoutClassify = (LinearLayout)findViewById(R.id.classifys);
			m_listViewContent = (ListView)findViewById(R.id.lv);
			m_refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
			m_refreshView.setOnHeaderRefreshListener(this);
			m_refreshView.setOnFooterRefreshListener(this);
			// Fetches the category list with parent id 0; its answer builds the tab strip.
			AjaxParams params = new AjaxParams();
			params.put("serv", "19");
            params.put("type", "17");
			params.put("pid", "0");
			Afinal.getFh().post(Parameters.BASE_URL,params, new AjaxCallBack<Object>() {
				public void onStart() {
                    DialogUtil.showDialog(m_dialog);
					super.onStart();
				}
	
				public void onSuccess(Object t) {
					// The tab views are rebuilt from scratch on every answer, so old tabs and
					// their vectors are cleared first.
					try {
						if(m_dialog!=null){
							m_dialog.dismiss();
						}
						if(m_layoutClassify!=null){
							m_layoutClassify.removeAllViews();
						}
						XmlPullParser parser = Xml.newPullParser(); 
						parser.setInput(new StringReader((String) t));
						int type = parser.getEventType();
						Classify item = null;
						if(m_itemsClassify!=null){
							m_itemsClassify.clear();
						}
						if(m_textViewsClassify!=null){
							m_textViewsClassify.clear();
						}
						// An item element starts a new Classify, and id and name children are read
						// only once an item is open. The item is stored at its end tag, and a msg
						// element anywhere shows a failure toast.
						while (type != XmlPullParser.END_DOCUMENT) {
							String title = parser.getName();
							switch (type) {
							case XmlPullParser.START_TAG:
								if (title.equals("item")) {
									item = new Classify();
								} else if (item != null) {
									if (title.equals("id"))
										item.setId(parser.nextText());
									else if (title.equals("name"))
										item.setName(parser.nextText());
								}
								if(title.equals("msg")){
									Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
								}
								break;
							case XmlPullParser.END_TAG:
								if (title.equals("item")) {
									if(item!=null){
										m_itemsClassify.add(item);
									}
								}
								break;
							}
							type = parser.next();
						}
						// Tabs share the screen width: 4 or fewer categories split it evenly (1080
						// px with 3 tabs gives 360 px each), and more than 4 get a quarter each
						// (270 px at 1080).
						int t_width = CPublic.SCREENSIZE.widthPixels/ 4;
						if(m_itemsClassify!=null&&m_itemsClassify.size()<=4){
							t_width = CPublic.SCREENSIZE.widthPixels/m_itemsClassify.size();
						}
						for (int i = 0; i <m_itemsClassify.size(); i++) {
							TextView fe = new TextView(getApplicationContext());
							fe.setText(m_itemsClassify.get(i).getName());
							fe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
							fe.setPadding(CPublic.dip2px(getApplicationContext(), 4), CPublic.dip2px(getApplicationContext(), 6), CPublic.dip2px(getApplicationContext(), 4), CPublic.dip2px(getApplicationContext(), 6));
							fe.setWidth(t_width);
							fe.setMaxLines(1);
							fe.setSingleLine(true);
							fe.setEllipsize(TextUtils.TruncateAt.END);
							fe.setGravity(Gravity.CENTER);
							m_layoutClassify.addView(fe);
							m_textViewsClassify.add(fe);
						}
						// Each tab stores its index as a string tag, and the click handler parses
						// it back into m_index before reselecting.
						for (int i = 0; i <m_textViewsClassify.size(); i++) {
							m_textViewsClassify.get(i).setTag(String.valueOf(i));
							m_textViewsClassify.get(i).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									m_index = Integer.parseInt((String)v.getTag());
									doSelect();
								}
							});
						}
						// Selects the tab at the current m_index and loads its first page.
						doSelect();
					} catch (XmlPullParserException e) {
						Toast.makeText(getApplicationContext(), "没有返回数据", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						Toast.makeText(getApplicationContext(), "没有返回数据", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (IOException e) {
						Toast.makeText(getApplicationContext(), "没有返回数据", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "初始化界面失败", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
	
				public void onFailure(Throwable t,String strMsg) {
					Toast.makeText(getApplicationContext(), "请求数据失败",Toast.LENGTH_SHORT).show();
					if(m_dialog!=null){
						m_dialog.dismiss();
					}
					super.onFailure(t,strMsg);
				};
			});
			m_adapter = new ShareListAdapter(Activity_ShareUrl.this);
			m_listViewContent.setAdapter(m_adapter);
			// Row positions map straight onto m_dataListItem; the bounds check skips taps beyond
			// the loaded data.
			m_listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					if(m_dataListItem!=null&&arg2<m_dataListItem.size()){
						Intent it = new Intent(Activity_ShareUrl.this,Activity_web_share.class);
						it.putExtra("url", m_dataListItem.get(arg2).getContent());
						startActivity(it);
					}
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, "初始化界面失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	/**
	 * Renders m_dataListItem rows from the share_item layout, caching the row's views in a
	 * ViewHolder stored as the view tag.
	 */
	public class ShareListAdapter extends BaseAdapter{
		Context m_context = null;
		public ShareListAdapter(Context v_context) {
			m_context = v_context;
		}
		@Override
		public int getCount() {
			return m_dataListItem==null?0:m_dataListItem.size();
		}

		@Override
		public CommenListItem getItem(int position) {
			return m_dataListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		private class ViewHolder {
			TextView NAME = null;
			ImageView IMAGE = null;
			TextView TIME = null;
			TextView USERNAME = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// A fresh row is inflated only when there is no recycled view; otherwise the
				// holder is read from the recycled view's tag.
				if (convertView == null&&m_context!=null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(m_context).inflate(R.layout.share_item, null);
					holder.NAME = (TextView) convertView.findViewById(R.id.name);
					holder.IMAGE = (ImageView) convertView.findViewById(R.id.image);
					holder.TIME = (TextView) convertView.findViewById(R.id.id_textViewTime);
					holder.USERNAME = (TextView) convertView.findViewById(R.id.id_textViewUserName);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.NAME.setText(getItem(position).getName());
				// The time is formatted by CPublic.HandleTime, and the user name is read straight
				// from the item's public field.
				holder.TIME.setText(CPublic.HandleTime(getItem(position).getTime()));
				holder.USERNAME.setText(getItem(position).m_strUserName);
				if(m_fb!=null){
					// The image URL is Parameters.BASE_ID followed by the item's p2 value, with
					// the same placeholder bitmap passed for both the loading and failure images.
					m_fb.display(holder.IMAGE,Parameters.BASE_ID+getItem(position).getP2(),Afinal.loadBitmap,Afinal.loadBitmap);
				}
				return convertView;
			} catch (Exception e) {
			} catch (Error e) {
			}
			// Reached only when an exception or error was thrown above: the row becomes an empty
			// LinearLayout after a toast.
			Toast.makeText(getApplicationContext(), "初始化界面失败", Toast.LENGTH_SHORT).show();
			return new LinearLayout(m_context);
		}

	}
	@Override
	public void onClick(View v_view) {
		if (v_view != null) {
			int t_id = v_view.getId();
			switch (t_id) {
			case R.id.back:
				this.finish();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Resets paging and the list, then restyles every tab: the one at m_index gets white text and
	 * the selected background and triggers getdata, while the rest get the title color and no
	 * background. If m_index is past the last tab, nothing is highlighted or loaded.
	 */
	private void doSelect(){
		try {
			m_nowPage = 0;
			m_ifFinish = false;
			if(m_itemsClassify!=null&&m_textViewsClassify!=null&&m_itemsClassify.size()!=0&&m_textViewsClassify.size()!=0){
				if(m_dataListItem!=null){
					m_dataListItem.clear();
				}
				if(m_adapter!=null){
					m_adapter.notifyDataSetChanged();
				}
				for (int i = 0; i < m_itemsClassify.size(); i++) {
					if(i==m_index){
						m_textViewsClassify.get(i).setTextColor(Color.WHITE);
						m_textViewsClassify.get(i).setBackgroundResource(R.drawable.xiangche_item2);
						getdata(m_itemsClassify.get(i).getId());
					}else{
						m_textViewsClassify.get(i).setTextColor(getResources().getColor(R.color.titlecolor));
						m_textViewsClassify.get(i).setBackgroundResource(0);
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "初始化界面失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(m_itemsClassify!=null&&m_index<m_itemsClassify.size()){
			getdata(m_itemsClassify.get(m_index).getId());
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		m_nowPage = 0;
		m_ifFinish = false;
		if(m_dataListItem!=null){
			m_dataListItem.clear();
		}
		if(m_adapter!=null){
			m_adapter.notifyDataSetChanged();
		}
		if(m_itemsClassify!=null&&m_index<m_itemsClassify.size()){
			getdata(m_itemsClassify.get(m_index).getId());
		}
	}
	@Override
	protected void onDestroy(){
		if(m_fb!=null){
			m_fb.onDestroy();
		}
        super.onDestroy();
    }
    @Override
	protected void onResume(){
		if(m_fb!=null){
			m_fb.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onPause(){
		if(m_fb!=null){
			m_fb.onPause();
		}
		super.onPause();
	}

	
	private void getdata(String id) {
		// Once the last page has loaded, no request is sent; the toast is shown and the footer
		// spinner is closed.
		if(m_ifFinish){
			Toast.makeText(getApplicationContext(), "加载完了", Toast.LENGTH_LONG).show();
			if(m_refreshView!=null){
				m_refreshView.onFooterRefreshComplete();
			}
		}else{
			AjaxParams params = new AjaxParams();
			params.put("serv", "19");
            params.put("type", "2");
			params.put("pid", id);
			// Pages are 1-based: with m_nowPage at 0 this asks for page 1.
			params.put("page", String.valueOf(m_nowPage+1));
			params.put("count", "2");
			Afinal.getFh().post(Parameters.BASE_URL,params, new AjaxCallBack<Object>() {
				public void onStart() {
					if(m_dialog!=null){
						m_dialog.show();
					}
					super.onStart();
				}
	
				public void onSuccess(Object t) {
					try {
						// The page count rises as soon as any answer arrives, before parsing, so
						// the total check below compares against the pages received including this
						// one.
						m_nowPage++;
						if(m_dialog!=null){
							m_dialog.dismiss();
						}
						XmlPullParser parser = Xml.newPullParser(); 
						parser.setInput(new StringReader((String) t));
						int type = parser.getEventType();
						CommenListItem item = null;
						while (type != XmlPullParser.END_DOCUMENT) {
							String title = parser.getName();
							switch (type) {
							case XmlPullParser.START_TAG:
								// The server total is compared with the pages loaded: with a total
								// of 3, the third successful answer sets m_ifFinish and later
								// footer pulls send no request.
								if(title.equals("total")){
									int count = Integer.parseInt(parser.nextText().trim());
									if(m_nowPage == count){
										m_ifFinish = true;
									}
								}
								if (title.equals("item")) {
									item = new CommenListItem();
								} else if (item != null) {
									if (title.equals("id")){
										item.setId(parser.nextText());
									}else if (title.equals("name")){
										item.setName(parser.nextText());
									}else if (title.equals("param1")){
										item.setP1(parser.nextText());
									}else if (title.equals("param2")){
										item.setP2(parser.nextText());
									}else if (title.equals("content")){
										item.setContent(parser.nextText());
									}else if (title.equals("regdate")){
										item.setTime(parser.nextText());
									}else if (title.equals("username")){
										item.m_strUserName=parser.nextText();
									}
								}
								// A msg element shows its own text in a toast.
								if(title.equals("msg")){
									Toast.makeText(getApplicationContext(), "提交失败"+parser.nextText().toString(),Toast.LENGTH_LONG).show();
								}
								break;
							case XmlPullParser.END_TAG:
								if (title.equals("item")) {
									if(item!=null){
										// Entries are appended one by one and the list is
										// refreshed after each, so rows appear as they are parsed.
										m_dataListItem.add(item);
										if(m_adapter!=null){
											m_adapter.notifyDataSetChanged();
										}
										m_refreshView.onRefreshComplete();
										Log.v("test", "解析完一个");
									}
								}
								break;
							}
							type = parser.next();
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}catch (Exception e) {
					}
					// An answer without items, an empty page say, ends the refresh too.
					m_refreshView.onRefreshComplete();
					super.onSuccess(t);
				}
	
				// A failed page leaves m_nowPage unchanged, so the next pull asks for the same
				// page again.
				public void onFailure(Throwable t,String strMsg) {
					if(m_dialog!=null){
						m_dialog.dismiss();
					}
					if(m_refreshView!=null){
						m_refreshView.onRefreshComplete();
					}
					super.onFailure(t,strMsg);
				};
			});
		}
	}
}
