/*
 * Shows a tabbed, paged list of news items loaded from a server as XML. onCreate posts a category
 * request (serv 19, type 2, pid 0), parses the reply into Classify entries and builds one
 * clickable tab per entry. doSelect highlights the tab at mIndex and starts paging that category
 * through getdata. getdata posts page-numbered requests and appends each parsed CommenListItem to
 * the static data vector shown by NewsAdapter, while mNowPage and mIfFinish let footer pulls load
 * the next page and header pulls restart from page one.
 */
package com.obrovel.wisdomtreasury.major;

import adapter.NewsAdapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DensityUtil;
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

/**
 * Handles its own click and pull-to-refresh callbacks; the static fields data, mItems, mIndex and
 * mUrllink outlive any single instance of this activity.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityNews extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView lv;
	private static final String TAG = "ActivityWelcome";
	private PullToRefreshView refreshView;
	/**
	 * Last page requested; getdata increments it before each request, so 0 means nothing is loaded
	 * yet for the current tab.
	 */
	private int mNowPage = 0;
	/**
	 * Set once the server's total page count equals mNowPage; getdata sends no more requests until
	 * doSelect or a header refresh clears it.
	 */
	private Boolean mIfFinish = false;
	private static NewsAdapter adapter;
	/**
	 * Latest created instance, used as the context for FinalBitmap and the screen-width lookup.
	 */
	private static ActivityNews ma = null;
	/**
	 * Static list backing the adapter; it is cleared when leaving so old items do not linger in
	 * the shared vector.
	 */
	public static Vector<CommenListItem> data = null;
	private Vector<TextView> mTvs = new Vector<TextView>();
	private LinearLayout mLlClassify = null;
	public static String mUrllink = "";
	private ProgressDialog dialog = null;
	/**
	 * Selected tab index into both mItems and mTvs, which are filled in step, so one index names a
	 * category and its tab.
	 */
	public static int mIndex = 0;
	public static Vector<Classify> mItems = new Vector<Classify>();
	private FinalBitmap fb = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		dialog = DialogUtil.getDialog(this);
		ma = this;
		fb = Afinal.getFb(ma);
		mUrllink = getIntent().getStringExtra("urllink");
		findViewById(R.id.back).setOnClickListener(this);
		mLlClassify = (LinearLayout) findViewById(R.id.classifys);
		lv = (ListView) findViewById(R.id.lv);
		data = new Vector<CommenListItem>();
		// The adapter receives this same vector, so later add and clear calls followed by
		// notifyDataSetChanged update the list in place.
		adapter = new NewsAdapter(this, data, "2",fb);
		lv.setAdapter(adapter);
		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(getApplicationContext(),
						ActivityCommenListItem.class);
				// Passes the clicked row's position, with type 2 matching the type sent in every
				// request here.
				it.putExtra("position", arg2);
				it.putExtra("type", "2");
				startActivity(it);
			}

		});

		// pid 0 asks for the category list itself rather than the items of one category.
		AjaxParams params = new AjaxParams();
		params.put("serv", "19");
		params.put("type", "2");
		params.put("pid", "0");
		Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				DialogUtil.showDialog(dialog);
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				if (dialog != null)
					dialog.dismiss();
				mLlClassify.removeAllViews();
				XmlPullParser parser = Xml.newPullParser();
				Classify classify = null;
				int event;
				String strKey;
				try {
					parser.setInput(new StringReader((String) t));
					event = parser.getEventType();
					// Both lists are cleared before parsing so a repeated success does not
					// duplicate tabs.
					mItems.clear();
					mTvs.clear();
					while (event != XmlPullParser.END_DOCUMENT) {
						// getName is null for text events, but equals is only called under
						// START_TAG and END_TAG, where a name exists.
						strKey = parser.getName();
						switch (event) {
						case XmlPullParser.START_TAG:
							// Each item tag starts a new Classify; id and name tags are read only
							// after an item has started.
							if (strKey.equals("item")) {
								classify = new Classify();
							} else if (classify != null) {
								if (strKey.equals("id")) {
									// nextText reads the element's text and leaves the parser on
									// its end tag, which the following next call then passes.
									classify.setId(parser.nextText());
								} else if (strKey.equals("name")) {
									classify.setName(parser.nextText());
								}
							}
							// A msg tag carries a server error text, shown after a failure prefix.
							if (strKey.equals("msg"))
								Toast.makeText(getApplicationContext(),
										"提交失败" + parser.nextText(),
										Toast.LENGTH_LONG).show();
							break;
						case XmlPullParser.END_TAG:
							// The Classify is stored at its closing tag, once its id and name have
							// been read.
							if (strKey.equals("item")) {
								if (classify != null) {
									mItems.add(classify);
								}
							}
							break;
						default:
							break;
						}
						event = parser.next();
					}
					for (int i = 0; i < mItems.size(); i++) {
						TextView tv = new TextView(getApplicationContext());
						tv.setText(mItems.get(i).getName());
						tv.setTextSize(18);
						tv.setPadding(0, 6, 0, 6);
						// Tabs split the screen width evenly, for example a 1080-pixel screen with
						// 3 categories gives each tab 360.
						tv.setWidth(DensityUtil.getWidth(ma) / mItems.size());
						tv.setGravity(Gravity.CENTER);
						mLlClassify.addView(tv);
						mTvs.add(tv);
					}
					for (int i = 0; i < mTvs.size(); i++) {
						// The tag holds the tab index as a string so the click listener can
						// recover it with parseInt and store it in mIndex.
						mTvs.get(i).setTag(i + "");
						mTvs.get(i).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mIndex = Integer.parseInt((String) v
												.getTag());
										doSelect();
									}
								});
					}
					// Selects the tab at the current mIndex, 0 on first load, and fetches its
					// first page.
					doSelect();
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Toast.makeText(getApplicationContext(), "请求失败" + strMsg,
						Toast.LENGTH_LONG).show();
				if (dialog != null)
					dialog.dismiss();
				super.onFailure(t, strMsg);
			}
		});
	}

	private void doSelect() {
		// Resets paging so the newly selected category starts again from page one.
		mNowPage = 0;
		mIfFinish = false;
		// Nothing can be selected before the category request has filled both lists.
		if (mItems.size() == 0 || mTvs.size() == 0) {
			return;
		}
		data.clear();
		adapter.notifyDataSetChanged();
		// Only the tab at mIndex is highlighted and fetched; every other tab gets the title color
		// and no background.
		for (int i = 0; i < mItems.size(); i++) {
			if (i == mIndex) {
				mTvs.get(i).setTextColor(Color.WHITE);
				mTvs.get(i)
						.setBackgroundResource(R.drawable.xiangche_item2);
				getdata(mItems.get(i).getId());
			} else {
				mTvs.get(i).setTextColor(getResources().getColor(R.color.titlecolor));
				mTvs.get(i).setBackgroundResource(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Lifecycle calls are forwarded so FinalBitmap pauses, resumes and releases its image
		// loading with the activity.
		fb.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		fb.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		fb.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		data.clear();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			data.clear();
			finish();
			break;
		}
	}

	/**
	 * Fetches the next page of items for category id and appends them to data.
	 */
	private void getdata(String id) {
		// After the last page, a footer pull only shows a message and closes the footer.
		if (mIfFinish) {
			Toast.makeText(getApplicationContext(), "加载完了", Toast.LENGTH_LONG)
					.show();
			refreshView.onFooterRefreshComplete();
		} else {
			// Incremented before the request so pages start at 1; onFailure undoes this.
			mNowPage += 1;
			AjaxParams params = new AjaxParams();
			params.put("serv", "19");
			params.put("type", "2");
			params.put("pid", id);
			params.put("page", mNowPage + "");
			params.put("count", "2");
			Afinal.getFh().post(Parameters.BASE_URL, params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					if (dialog != null)
						dialog.show();
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					dialog.dismiss();
					XmlPullParser parser = Xml.newPullParser();
					CommenListItem item = null;
					int event;
					String strKey;
					try {
						parser.setInput(new StringReader((String) t));
						event = parser.getEventType();
						while (event != XmlPullParser.END_DOCUMENT) {
							strKey = parser.getName();
							switch (event) {
							case XmlPullParser.START_TAG:
								// the last page has been reached when the total page count equals the current page
								if (strKey.equals("total")) {
									// With total 3, the third successful load sets mIfFinish, and
									// the next footer pull only shows the done message.
									if (mNowPage == Integer.parseInt(parser
											.nextText().trim())) {
										mIfFinish = true;
									}
								}
								if (strKey.equals("item")) {
									item = new CommenListItem();
								} else if (item != null) {
									if (strKey.equals("id")) {
										item.setId(parser.nextText());
									} else if (strKey.equals("name")) {
										item.setName(parser.nextText());
									} else if (strKey.equals("param1")) {
										// param1 and param2 are stored as the item's p1 and p2
										// fields.
										item.setP1(parser.nextText());
									} else if (strKey.equals("param2")) {
										item.setP2(parser.nextText());
									}
								}
								if (strKey.equals("msg"))
									Toast.makeText(getApplicationContext(),
											"提交失败" + parser.nextText(),
											Toast.LENGTH_LONG).show();
								break;
							case XmlPullParser.END_TAG:
								if (strKey.equals("item")) {
									if (item != null) {
										// Items show up one by one as each closes, and the refresh
										// indicator is closed when the first one arrives.
										data.add(item);
										adapter.notifyDataSetChanged();
										refreshView.onRefreshComplete();
										Log.v("test", "解析完一个");
									}
								}
								break;
							default:
								break;
							}
							event = parser.next();
						}
					} catch (XmlPullParserException e1) {
						e1.printStackTrace();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					dialog.dismiss();
					// The page was not loaded, so the next pull asks for it again.
					mNowPage -= 1;
					// Closing the indicator lets the user pull again to retry the same page.
					refreshView.onRefreshComplete();
					super.onFailure(t, strMsg);
				}
			});
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Before the categories load there is no id to page, so the footer is closed instead of
		// left spinning.
		if (mItems.size() == 0) {
			refreshView.onFooterRefreshComplete();
			return;
		}
		getdata(mItems.get(mIndex).getId());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mItems.size() == 0) {
			return;
		}
		// A header pull restarts the current category from page one, clearing the shown items
		// first.
		mNowPage = 0;
		mIfFinish = false;
		data.clear();
		adapter.notifyDataSetChanged();
		getdata(mItems.get(mIndex).getId());
	}

}
