/*
 * Browses a category tree fetched from the server one level at a time, keeping the levels it has
 * opened as a stack. onCreate reads the starting id and type from the intent and calls doGetData.
 * doGetData posts serv 19 with that id as pid, parses the XML reply into items, and pushes them
 * with their pid onto mItems and mPids; the newest level is the one shown. Tapping an item either
 * opens a content or list screen or, for directory items, loads the next level through doGetData.
 * doBack pops levels until one remains, then clears mItems and finishes, while the history label
 * reloads a bookmarked pid and opens the bookmarked item directly.
 */
package com.obrovel.wisdomtreasury.major;

import adapter.CommenCategoryListAdapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.History_Util;
import com.obrovel.ydq.util.Parameters;

import entity.CommenListItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityCommonCategoryList extends FinalActivity{
	private View head;
	private TextView headTv;
	private View foot;
	private TextView footTv;
	/**
	 * Category kind from the intent: it is sent with every request and decides what a tap does, so
	 * "1" and "16" walk the tree while other values open a list screen.
	 */
	private String type ="";

	/**
	 * mId is the pid for the next doGetData call; mPid takes that value once a reply is parsed and
	 * is what a content tap saves with the bookmark.
	 */
	private String mId ="";
	private String mPid = "";
	// The pid of each level on the mItems stack, so Back gives mPid the pid of the level shown.
	private Vector<String> mPids = new Vector<String>();

	private CommenCategoryListAdapter mAdapter = null;

	@ViewInject(id = R.id.title)
	TextView mTvTitle;

	/**
	 * Static, so it holds the urllink extra of the last instance created; it is passed unchanged
	 * to every screen opened from here.
	 */
	public static String mUrllink = "";

	@ViewInject(id = R.id.list)
	ListView mLvList;

	@ViewInject(click = "doBack", id = R.id.back)
	Button mBtnBack;

	//历史记录标签
	private TextView mTvHistory = null;

	private ProgressDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commoncategorylist);

		mTvHistory = (TextView) findViewById(R.id.history);

		History_Util.init(this);

		// The header and footer rows are not filled by the adapter: their text is set to the first
		// and last item names of the shown level after each load or back step.
		head = LayoutInflater.from(this).inflate(R.layout.commemcategorylist_item_first, null);
		foot = LayoutInflater.from(this).inflate(R.layout.commemcategorylist_item_last, null);
		headTv =(TextView) head.findViewById(R.id.name);
		footTv = (TextView) foot.findViewById(R.id.name);

		//创建进度条
		dialog = DialogUtil.getDialog(this);

		// Must exist before doGetData runs, because a reply that finds mItems null is dropped
		// without being shown.
		mItems = new Vector<Vector<CommenListItem>>();
		mHistoryItems = new Vector<CommenListItem>();

		type = getIntent().getStringExtra("type");
		mUrllink = getIntent().getStringExtra("urllink");
		mTvTitle.setText(getIntent().getStringExtra("name"));
		mId = getIntent().getStringExtra("id");
		// The reply comes back asynchronously, so the header and footer added below are attached
		// before any reply sets an adapter.
		doGetData();
		mLvList.addHeaderView(head);
		mLvList.addFooterView(foot);
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header row as 0 and is used directly as an index into the
				// shown level, so the header stands for the first item.
				doClikItem(position);
			}
		});

		if (type.equals("1"))
			mTvHistory.setVisibility(View.VISIBLE);
		else
			mTvHistory.setVisibility(View.GONE);

		mTvHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//加入历史记录判断后再进行跳转
				if(History_Util.hasHistory(getApplicationContext())) {
					//根据历史记录中的pid调出上次中止的item
					doGetHistoryData(History_Util.pid);
				} else {
					Toast.makeText(getApplicationContext(), "没有书签", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	//点击事件
	private void doClikItem(int position) {
		// Types 3, 10, 11, 13 and 16 open their screens with sharing off; every other type keeps
		// it on.
		boolean t_bShareFlag = true;
		try {
			if(type!=null&&(type.equals("3")||type.equals("13")||type.equals("10")||
					type.equals("11")||type.equals("16")))
				t_bShareFlag = false;
			if(type!=null&&(type.equals("16")||type.equals("1"))) {				
				if(mItems!=null&&mItems.get(mItems.size()-1).get(position).getIfFile()!=0) {
					//如果当前页面最后一组的点击的item的isfile等于0 则为目录，不为0则为内容
					//保存的历史记录标签
					History_Util.ifHistory = false;
					// The tapped position and the current mPid are saved as the bookmark;
					// ifHistory is false for a tap and set true only when doGetHistoryData opens
					// the item.
					History_Util.save(getApplicationContext(), position, mPid);
					Intent it = new Intent(getApplicationContext(), ActivityCommenListItem.class);
					it.putExtra("position", position);
					it.putExtra("flag_share", t_bShareFlag);
					it.putExtra("type", type);
					it.putExtra("id", mItems.get(mItems.size()-1).get(position).getId());
					it.putExtra("name", mItems.get(mItems.size()-1).get(position).getName());
					it.putExtra("urllink", mUrllink);
					startActivity(it);
				} else {
					if(mItems!=null&&mItems.size()>0) {
						// A directory item's id becomes the next pid; its level is pushed only if
						// the reply holds items.
						mId = mItems.get(mItems.size()-1).get(position).getId();
						doGetData();
					}
				}
			} else {
				// Other types have a single level here, so a tap always opens the list screen for
				// that item.
				Intent it = new Intent(getApplicationContext(), ActivityCommonList.class);
				it.putExtra("type", type);
				it.putExtra("flag_share", t_bShareFlag);
				it.putExtra("id", mItems.get(mItems.size()-1).get(position).getId());
				it.putExtra("name", mItems.get(mItems.size()-1).get(position).getName());
				it.putExtra("urllink", mUrllink);
				startActivity(it);			
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a position outside the shown level, is only printed, so
			// the tap does nothing.
			e.printStackTrace();
		}
	}

	public void doBack(View v) {
		doBack();
	}

	/**
	 * Stack of loaded levels, newest last; static, so it outlives this instance until doBack sets
	 * it to null.
	 */
	public static Vector<Vector<CommenListItem>> mItems = null;
	private void doBack() {
		// mPids grows and shrinks together with mItems, so with two or more levels a pid is still
		// left after the pop; with levels for pids A, B, C, Back drops C and mPid becomes B.
		if(mItems!=null&&mItems.size()>1) {
			mItems.remove(mItems.size()-1);
			mPids.remove(mPids.size()-1);
			mPid = mPids.lastElement();
			if(headTv!=null)
				headTv.setText(mItems.get(mItems.size()-1).get(0).getName());
			if(footTv!=null)
				footTv.setText(mItems.get(mItems.size()-1).get(mItems.get(mItems.size()-1).size()-1).getName());
			showFoot();
			// A new adapter is built for the uncovered level, since the old one holds the popped
			// list.
			mAdapter = new CommenCategoryListAdapter(getApplicationContext(), mItems.get(mItems.size()-1));
			if(mLvList!=null)
				mLvList.setAdapter(mAdapter);
		} else {
			// With the stack cleared, a reply that arrives after finish hits the null check in
			// doGetData and pushes nothing.
			mItems = null;
			finish();
		}
	}

	/**
	 * Filled only by doGetHistoryData, and static like mItems.
	 */
	public static Vector<CommenListItem> mHistoryItems = null; 

	// The header shows the first item and the footer the last, so a level of one item has no footer.
	private void showFoot() {
		// removeFooterView just returns false when the footer is already gone, and addFooterView
		// runs only when none is attached, so the footer never appears twice.
		if(mItems.get(mItems.size()-1).size()==1)
			mLvList.removeFooterView(foot);
		else if(mLvList.getFooterViewsCount()==0)
			mLvList.addFooterView(foot);
	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	/**
	 * Loads the children of mId; each reply is parsed into a fresh list, and the shown level
	 * changes only when that list has items.
	 */
	public void doGetData() {
		AjaxParams params = new AjaxParams();
		params.put("serv", "19");
		params.put("type", type);
		params.put("pid", mId);
		Afinal.getFh().post(Parameters.BASE_URL,params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				if(dialog!=null)
					DialogUtil.showDialog(dialog);
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {

				if(t!=null) {
					Log.v("test", (String)t);
					if(dialog!=null)
						dialog.dismiss();
					try {
						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(new StringReader((String)t));
						int event = parser.getEventType();
						Vector<CommenListItem> items = new Vector<CommenListItem>();
						CommenListItem item = null;
						// getName is null outside tags, so strKey is read only in the START_TAG
						// and END_TAG cases; child tags before the first item tag are skipped
						// because item is still null.
						while(event!=XmlPullParser.END_DOCUMENT) {
							String strKey = parser.getName();
							switch(event) {
							case XmlPullParser.START_TAG:
								// A new item tag replaces item; the previous one was already added
								// at its end tag.
								if(strKey.equals("item")) {
									item = new CommenListItem();
								} else if(item!=null){
									// A non-numeric isfile makes parseInt throw, and the catch
									// below then drops the whole reply, so nothing is pushed.
									if(strKey.equals("id"))
										item.setId(parser.nextText());
									else if(strKey.equals("name"))
										item.setName(parser.nextText());
									else if(strKey.equals("isfile"))
										item.setIfFile(Integer.parseInt(parser.nextText()));		//设置isfile字段 1为内容， 0为目录
								}
								mPid = mId;		//在解析xml时将全局参数pid保存
								// A msg tag carries server error text shown as a toast; items
								// parsed from the same reply are still used.
								if (strKey.equals("msg"))
									Toast.makeText(getApplicationContext(), "提交失败"+parser.nextText(),Toast.LENGTH_LONG).show();
								break;
							case XmlPullParser.END_TAG:
								if(strKey.equals("item")) {
									if(item!=null)
										items.add(item);
								}
								break;
							default:
								break;
							}
							event = parser.next();

						}						
						//提取为全局变量
						if(mItems!=null) {
							// An empty level is not pushed: the view keeps showing the level before
							// it, and mPid goes back to that level's pid.
							if(items.size()>0) {
								mItems.add(items);
								mPids.add(mPid);
							} else if(mPids.size()>0)
								mPid = mPids.lastElement();
						} else {
							// Reached only after doBack cleared the stack; the throw skips display
							// and lands in the general catch.
							throw new Exception();
						}
						// Runs even when nothing was pushed, so an empty reply redraws the level
						// already on top.
						if(mItems.size()>0&&mItems.get(mItems.size()-1).size()>0) {
							headTv.setText(mItems.get(mItems.size()-1).get(0).getName());
							footTv.setText(mItems.get(mItems.size()-1).get(mItems.get(mItems.size()-1).size()-1).getName());
							showFoot();
							mAdapter = new CommenCategoryListAdapter(getApplicationContext(), mItems.get(mItems.size()-1));
							mLvList.setAdapter(mAdapter);
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch(NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if(dialog!=null)
					dialog.dismiss();
				// On a network failure the dialog closes and the stack and mPid stay as they were.
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	//历史记录书签
	public void doGetHistoryData(String pid) {
		// Fetches the level for a bookmarked pid without touching mItems, mPids or mPid, then
		// opens the bookmarked item directly.
		AjaxParams params = new AjaxParams();
		params.put("serv", "19");
		params.put("type", type);
		params.put("pid", pid);
		Afinal.getFh().post(Parameters.BASE_URL,params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				if(dialog!=null)
					DialogUtil.showDialog(dialog);
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {

				if(t!=null) {
					Log.v("test", (String)t);
					if(dialog!=null)
						dialog.dismiss();
					try {
						//只保留本次请求返回的条目，使书签位置对应当前pid
						if(mHistoryItems!=null)
							mHistoryItems.clear();
						XmlPullParser parser = Xml.newPullParser();
						parser.setInput(new StringReader((String)t));
						int event = parser.getEventType();
						CommenListItem item = null;
						while(event!=XmlPullParser.END_DOCUMENT) {
							String strKey = parser.getName();
							switch(event) {
							case XmlPullParser.START_TAG:
								if(strKey.equals("item")) {
									item = new CommenListItem();
								} else if(item!=null){
									if(strKey.equals("id"))
										item.setId(parser.nextText());
									else if(strKey.equals("name"))
										item.setName(parser.nextText());
									else if(strKey.equals("isfile"))
										item.setIfFile(Integer.parseInt(parser.nextText()));		//设置isfile字段 1为内容， 0为目录
								}
								break;
							case XmlPullParser.END_TAG:
								if(strKey.equals("item")) {
									if(item!=null)
										mHistoryItems.add(item);
								}
								break;
							default:
								break;
							}
							event = parser.next();

						}						
						// History_Util.index is used as a position in the list just parsed for the
						// bookmarked pid, and ifHistory is set true, the opposite of a tap in
						// doClikItem.
						if(mHistoryItems!=null&&mHistoryItems.size()!=0) {
							//转向到对应的item
							Intent it = new Intent(getApplicationContext(), ActivityCommenListItem.class);
							it.putExtra("position", History_Util.index);
							it.putExtra("type", type);
							it.putExtra("id", mHistoryItems.get(History_Util.index).getId());
							it.putExtra("name", mHistoryItems.get(History_Util.index).getName());
							it.putExtra("urllink", mUrllink);
							History_Util.ifHistory = true;
							startActivity(it);
						} else {
							Toast.makeText(getApplicationContext(), "获取书签内容失败", Toast.LENGTH_LONG).show();
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch(NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if(dialog!=null)
					dialog.dismiss();
				Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}
		});
	}
}
