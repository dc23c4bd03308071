/*
 * Shows a paged list of items that a server returns as XML, and lets the user praise an item.
 * onCreate reads the intent extras and picks a start-up path by type code: either doGetId resolves
 * an id and then calls doGetData, or doGetData is called directly. Each doGetData call asks for
 * the next page and appends the parsed items to the shared mItems vector behind mAdapter. Pulling
 * the footer loads another page, and pulling the header resets paging and reloads. Static fields
 * expose mType, mItems, mAdapter and the current instance so the static doZan can post a praise
 * and update the row.
 */
package com.obrovel.wisdomtreasury.major;

import adapter.CommenListAdapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.DialogUtil;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;
import com.ralvanor.view.PullToRefreshView;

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
public class ActivityCommonList extends FinalActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * These fields are static so that the static doZan can reach the current type, list and
	 * adapter without an instance.
	 */
	public static String mType = "";
	public static String mUrllink = "";
	public static int mIndex = 0;
	public static Vector<CommenListItem> mItems = null;
	public static CommenListAdapter mAdapter = null;
	/**
	 * Set to the latest created instance in onCreate, and used by doZan as the Context for the
	 * version lookup and toasts.
	 */
	private static ActivityCommonList ma = null;
	@ViewInject(id = R.id.list)
	ListView mLvList;
	@ViewInject(id = R.id.title)
	TextView mTvTitle;
	private String mName = "";
	private String mId = "";

	/**
	 * Becomes true when the loaded page number equals the reply's total value. Only
	 * onHeaderRefresh clears it.
	 */
	private Boolean mIfFinish = false;
	/**
	 * This is the page most recently requested, with 0 meaning none yet. doGetData increments it
	 * before posting, and onFailure takes it back.
	 */
	private int mNowPage = 0;
	@ViewInject(id = R.id.back, click = "doBack")
	Button mBtnBack;
	private PullToRefreshView refreshView = null;
	private ProgressDialog dialog = null;

	/**
	 * Read from the "flag_share" extra, defaulting to false, and passed to the adapter.
	 */
	private boolean m_bFlagShare = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonlist);
		ma = this;
		// A fresh vector replaces the static list on each creation, so the adapter below is bound
		// to this instance's list.
		mItems = new Vector<CommenListItem>();
		dialog = DialogUtil.getDialog(this);
		Intent it = getIntent();
		mName = it.getStringExtra("name");
		mType = it.getStringExtra("type");
		mId = it.getStringExtra("id");
		mUrllink = it.getStringExtra("urllink");
		mTvTitle.setText(mName);
		if (getIntent() != null) {
			m_bFlagShare = getIntent().getBooleanExtra("flag_share", false);
		}

		// Must come after mItems and mType are assigned, because the adapter is built from both.
		mAdapter = new CommenListAdapter(this, mLvList, mItems, mType, m_bFlagShare);
		mLvList.setAdapter(mAdapter);
		// Types 6, 14, 5 and 12 first resolve an id, while types 3, 11, 10, 13 and 9 load at once.
		// Any other type starts empty until the user pulls.
		if (mType.equals("6") || mType.equals("14") || mType.equals("5")
				|| mType.equals("12")) {
			doGetId();
		} else if (mType.equals("3") || mType.equals("11") || mType.equals("10")
				|| mType.equals("13") || mType.equals("9")) {
			doGetData();
		}

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Bound as the back button's click handler through ViewInject. Nulling mItems makes later load
	 * callbacks skip adding items, because they check for null.
	 */
	public void doBack(View v) {
		if (mItems != null) {
			mItems.clear();
		}
		mItems = null;
		finish();
	}

	@Override
	public void onBackPressed() {
		if (mItems != null) {
			mItems.clear();
		}
		mItems = null;
		super.onBackPressed();
	}

	/**
	 * Posts serv 19 with the type and the intent's id as pid. Each id element in the reply
	 * overwrites mId and starts a doGetData, so the list loads under the resolved id.
	 */
	public void doGetId() {
		AjaxParams params = new AjaxParams();
		params.put("serv", "19");
		params.put("type", mType);
		params.put("pid", mId);
		Afinal.getFh().post(Parameters.BASE_URL, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						if (dialog != null) {
							DialogUtil.showDialog(dialog);
						}
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
							XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
							parser.setInput(new StringReader((String) t)); // 设置输入流
							int eventType = parser.getEventType();
							// Only START_TAG events are acted on, and every other event just
							// advances the parser.
							while (eventType != XmlPullParser.END_DOCUMENT) {
								String strKey = parser.getName();
								switch (eventType) {
								case XmlPullParser.START_TAG:
									// nextText reads the element's text and moves the parser to
									// its end tag.
									if (strKey.equals("id")) {
										mId = parser.nextText();
										doGetData();
									}
									if (strKey.equals("msg")) {
										Toast.makeText(getApplicationContext(),
												"提交失败", Toast.LENGTH_LONG)
												.show();
									}
									break;
								}
								eventType = parser.next();
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						Toast.makeText(getApplicationContext(),
								"请求失败", Toast.LENGTH_LONG).show();
						if (dialog != null) {
							dialog.dismiss();
						}
						super.onFailure(t, strMsg);
					}
				});

	}

	/**
	 * When mIfFinish is set, this only stops the refresh spinner and shows a toast. Otherwise it
	 * posts the type, pid, the next page number and a fixed count of 2.
	 */
	public void doGetData() {
		if (mIfFinish) {
			refreshView.onRefreshComplete();
			Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_LONG).show();
		} else {
			mNowPage += 1;
			Log.v("test", "获取幽默笑话id=" + mId);
			AjaxParams params = new AjaxParams();
			params.put("serv", "19");
			params.put("type", mType);
			params.put("pid", mId);
			params.put("page", mNowPage + "");
			params.put("count", "2");
			Afinal.getFh().post(Parameters.BASE_URL, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							DialogUtil.showDialog(dialog);
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							Log.v("test", "笑话" + t);
							try {
								if (dialog != null) {
									dialog.dismiss();
								}
								XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
								// Child tags fill the current item only after the first item start
								// tag has been seen. Before that, only total and msg have an
								// effect.
								CommenListItem item = null;
								parser.setInput(new StringReader((String) t)); // 设置输入流
								int eventType = parser.getEventType();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									String strKey = parser.getName();
									switch (eventType) {
									case XmlPullParser.START_TAG:
										// For example, if the reply for page 1 has total 1,
										// mIfFinish is set and the next footer pull makes no
										// request.
										if (strKey.equals("total")) {
											if (mNowPage == Integer
													.parseInt(parser.nextText()
															.trim())) {
												mIfFinish = true;
											}
										}
										if (strKey.equals("item")) {
											item = new CommenListItem();
										} else if (item != null) {
											if (strKey.equals("id")) {
												item.setId(parser.nextText());
											} else if (strKey.equals("name")) {
												String strName = parser
														.nextText().trim();
												// A name longer than 20 characters is cut to its
												// first 20.
												if (strName.length() > 20) {
													strName = strName.substring(
															0, 20);
												}
												item.setTitle(strName);
											} else if (strKey
													.equals("content")) {
												item.setContent(parser
														.nextText().trim());
											} else if (strKey.equals("regdate")) {
												item.setTime(parser.nextText());
											} else if (strKey.equals("praise")) {
												// The praise and isfile texts are trimmed and parsed
												// as ints.
												item.setZan(Integer
														.parseInt(parser
																.nextText()
																.trim()));
											} else if (strKey.equals("param1")) {
												item.setP1(parser.nextText());
											} else if (strKey.equals("param2")) {
												item.setP2(parser.nextText());
											} else if (strKey.equals("isfile")) {
												item.setIfFile(Integer
														.parseInt(parser
																.nextText()
																.trim()));
											} else if (strKey.equals("username")) {
												item.m_strUserName = parser
														.nextText();
											} else if (strKey.equals("usericon")) {
												item.m_strIconUrl = parser
														.nextText();
											}

										}
										if (strKey.equals("msg")) {
											Toast.makeText(
													getApplicationContext(),
													"提交失败",
													Toast.LENGTH_LONG).show();
										}
										break;
									// The item is added to the list only when its closing tag is
									// reached, in the order the items appear.
									case XmlPullParser.END_TAG:
										if (parser.getName().equals("item")) {
											if (item != null) {
												// mItems is null once the user has left through
												// doBack or the back key, so the parsed item is
												// dropped.
												if (mItems != null) {
													mItems.add(item);
												}
											}

										}
										break;
									}
									eventType = parser.next();
								}
								// This runs only if the whole reply parses. A parser or IO
								// exception jumps to the catches and skips both the spinner stop
								// and the redraw.
								refreshView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// The page was not loaded, so the next pull asks for it again.
							mNowPage -= 1;
							refreshView.onRefreshComplete();
							super.onFailure(t, strMsg);
						}
					});
		}

	}

	/**
	 * Pulling the footer requests the page after mNowPage, unless mIfFinish is already set.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		doGetData();
	}

	/**
	 * Resetting the flag and the page to 0 makes the next doGetData ask for page 1. Clearing the
	 * list and redrawing first empties the screen before the new rows arrive.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mIfFinish = false;
		mNowPage = 0;
		if (mItems != null) {
			mItems.clear();
		}
		mAdapter.notifyDataSetChanged();
		doGetData();
	}

	/**
	 * Posts serv 24 with praise 1 for the item at position, plus the app version. If the reply's
	 * ret is "1", the item is marked praised and its count rises by one, for example from 4 to 5.
	 * The outer catch also covers a null mItems or an invalid position when the request is built.
	 */
	public static void doZan(final int position) {
		try {
			AjaxParams params = new AjaxParams();
			params.put("serv", "24");
			params.put("type", mType);
			params.put("id", mItems.get(position).getId() + "");
			params.put("praise", "1");
			// 版本号
			params.put("ver", Ver_Util.getCurrentVersion(ma));
			Afinal.getFh().post(Parameters.BASE_URL, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							try {
								XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
								parser.setInput(new StringReader((String) t)); // 设置输入流
								int eventType = parser.getEventType();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									String strKey = parser.getName();
									switch (eventType) {
									case XmlPullParser.START_TAG:
										if (strKey.equals("ret")) {
											String strRet = parser.nextText();
											// The list may have been cleared or nulled while the
											// request was in flight, so it is checked again before
											// the item is updated.
											if ("1".equals(strRet)
													&& mItems != null
													&& mItems.size() != 0) {
												mItems.get(position).setIfZaned(
														true);
												mItems.get(position).setZan(mItems.get(position).getZan() + 1);
												mAdapter.notifyDataSetChanged();
											}
										}
										if (strKey.equals("msg")) {
											Toast.makeText(ma, "提交失败",
													Toast.LENGTH_LONG).show();
										}
										break;
									}
									eventType = parser.next();
								}
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch(NullPointerException e) {

							} catch(Exception e) {
								e.printStackTrace();
							}
							Log.v("test", "成功" + t);
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A failed praise is only logged, and the item is left unchanged.
							Log.v("test", "失败");
							super.onFailure(t, strMsg);
						}
					});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
