/*
 * Shows a two-column, paged wall of pictures grouped into categories that are fetched from the
 * server. onCreate posts one request for the category list. From the reply it builds one tab
 * TextView, one empty item list in datas and one tab state for each category, then selects the
 * first category after 200 ms. doSelect and the pull-to-refresh callbacks reset a category and
 * call getdata, whose reply appends parsed items and calls LoadImg. LoadImg adds sized placeholder
 * ImageViews, tagged with their item index, to the shorter column. Handler_LoadImg then starts one
 * GetBitmapThread per index, and its callback finds the placeholder by that tag and sets the
 * bitmap; mIndex, m_currentPage and m_colHeight must stay in step across all these calls.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixbeBex.Social_Util;

import com.eltetor.lhj.util.CBitmapManager;
import com.eltetor.lhj.util.CMyScrollView;
import com.eltetor.lhj.util.CPublic;
import com.eltetor.lhj.util.GetBitmapThread;
import com.eltetor.lhj.util.MyScrollView_Pictures;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;
import com.ralvanor.view.PullToRefreshView;
import com.ralvanor.view.PullToRefreshView.OnFooterRefreshListener;
import com.ralvanor.view.PullToRefreshView.OnHeaderRefreshListener;

import entity.Classify;
import entity.LoveBeautyItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The HandlerLeak suppression covers the anonymous Handler subclasses and Handler_LoadImg, which
 * as inner classes keep a reference to this activity while their delayed messages wait.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityPictures extends FragmentActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	/*		静态变量		*/
	/**图片列表的Activity**/
	public static ActivityPictures ma_pictures = null;
	/** 分类信息*/
	public static Vector<Classify> mItems = null;
	/** 数据 */
	public static Vector<Vector<LoveBeautyItem>> datas = null;
	/** 新数据 */
	public static Vector<LoveBeautyItem> data = null;
	/**分享信息的链接第三级**/
	public static String m_urlShare = "";
	/** finalBitmap*/
	public static FinalBitmap fb = null;
	/**当前选择的分类**/
	public static int mIndex = -1;
	
	/**类别数组**/
	private Vector<TextView> mTvs = null;
	/** 分类 */
	private LinearLayout mLlClassify = null;
	/** 标签 */
	private List<tab> tabs = null;
	/*		非静态变量		*/
	/**头滑动控件**/
	private CMyScrollView m_myScrollView = null;
	/**列数**/	
	private final int m_colNumber = 2;
	/**内滑动容器**/
	private LinearLayout m_layoutInScrollView = null;
	/**用于装载每列的容器**/
	private ArrayList<LinearLayout> m_arrayOfChlidLinear = null;
	/**每列的高度信息**/
	private int[] m_colHeight = null;
	/**每页最大装载量**/
	private final int m_pageCount = 12;
	/**当前刷新到某页**/
	private int m_currentPage = 0;
	/**下拉刷新的View**/
	private PullToRefreshView m_refreshView = null;
	/**左头图标**/
	private ImageView m_imageViewLeft = null; 
	/**右头图标**/
	private ImageView m_imageViewRight = null;
	/**头标题滑动View**/
	private MyScrollView_Pictures m_scrollHorizontal = null;
	/**回调滑动的对象**/
	public CallBackForPicture m_callBackPicture = null;
	/*
	 * 生命周期对应方法
	 */
	@Override
	protected void onDestroy() {
		// The static item lists are set to null so the parsed items are no longer reachable
		// through these static fields once the activity is destroyed; the FinalBitmap is then told
		// to shut down.
		super.onDestroy();
		datas = null;
		data = null;
		// 释放
		if (fb != null)
			fb.onDestroy();
	}

	@Override
	protected void onResume() {
		// The FinalBitmap is resumed and paused together with the activity, and a garbage
		// collection is requested before the superclass call.
		if (fb != null)
			fb.onResume();
		System.gc();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (fb != null)
			fb.onPause();
		System.gc();
		super.onPause();
	}

	/*
	 * 初始化操作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lovebeauty);

		// ma_pictures must be assigned before Afinal.getFb and before any click handler or dip2px
		// call that uses it.
		ma_pictures = this;

		fb = Afinal.getFb(ma_pictures);

		// Each creation resets the selection to -1 and replaces all the shared lists, so the later
		// doSelect(0) always counts as a change of category.
		mIndex = -1;
		tabs = new Vector<tab>();
		mItems = new Vector<Classify>();
		datas = new Vector<Vector<LoveBeautyItem>>();
		mTvs = new Vector<TextView>();
		data = new Vector<LoveBeautyItem>();
		mLlClassify = (LinearLayout) findViewById(R.id.classifys);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		// The urllink extra becomes a path segment of every share link built in AddImgInLayout; it
		// is null when the intent lacks it.
		m_urlShare = getIntent().getStringExtra("urllink");
		Toast.makeText(getApplicationContext(), "正在初始化图片…", Toast.LENGTH_LONG).show();
		m_scrollHorizontal = (MyScrollView_Pictures) findViewById(R.id.id_scrollHorizontalPic);
		m_scrollHorizontal.InitData();
		// The arrow images are looked up only when there are more than six categories, so these
		// listeners check them for null; reaching one end hides the arrow on that side.
		m_scrollHorizontal
				.SetOnScrollViewListener(new MyScrollView_Pictures.OnScrollViewListener() {
					@Override
					public void OnScrollToRight() {
						if (m_imageViewLeft != null)
							m_imageViewLeft.setVisibility(ImageView.VISIBLE);
						if (m_imageViewRight != null)
							m_imageViewRight.setVisibility(ImageView.INVISIBLE);
					}

					@Override
					public void OnScrollToLeft() {
						if (m_imageViewLeft != null)
							m_imageViewLeft.setVisibility(ImageView.INVISIBLE);
						if (m_imageViewRight != null)
							m_imageViewRight.setVisibility(ImageView.VISIBLE);
					}

					@Override
					public void OnScroll() {
						if (m_imageViewLeft != null)
							m_imageViewLeft.setVisibility(ImageView.VISIBLE);
						if (m_imageViewRight != null)
							m_imageViewRight.setVisibility(ImageView.VISIBLE);
					}
				});
		// The category list is requested with pid 0; getdata uses the same serv and type but sends
		// a category id as pid.
		AjaxParams params = new AjaxParams();
		params.put("serv", "19");
		params.put("type", "7");
		params.put("pid", "0");
		Afinal.getFh().post(Parameters.BASE_URL, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(Object t) {
						try {
							// XML解析（）
							if (mLlClassify != null) {
								// Earlier tab views and category names are cleared before the new
								// reply is parsed.
								mLlClassify.removeAllViews();
							}
							XmlPullParser pullPaser = Xml.newPullParser();
							Classify classify = null;

							pullPaser.setInput(new StringReader((String) t));
							int event = pullPaser.getEventType();

							Log.i("onSuccess", (String) t);
							if (mItems != null)
								mItems.clear();
							if (mTvs != null) {
								mTvs.clear();
							}
							while (event != XmlPullParser.END_DOCUMENT) {
								String strKey = pullPaser.getName();
								switch (event) {
								case XmlPullParser.START_TAG:
									// A Classify is created on each item start tag and filled from
									// the id and name tags that follow; it is added to mItems on
									// the matching item end tag.
									if (strKey.equals("item")) {
										classify = new Classify();
									} else if (classify != null) {
										if (strKey.equals("id")) {
											classify.setId(pullPaser.nextText());
										} else if (strKey.equals("name")) {
											classify.setName(pullPaser
													.nextText());
										}
									}
									// A msg tag anywhere in the reply only shows a failure toast,
									// and parsing carries on.
									if (strKey.equals("msg")) {
										// 提交失败
										Toast.makeText(
												getApplicationContext(),
												"提交失败", Toast.LENGTH_SHORT)
												.show();
									}
									break;
								case XmlPullParser.END_TAG:
									if (mItems != null
											&& strKey.equals("item")
											&& classify != null) {
										mItems.add(classify);
									}
									break;
								}
								event = pullPaser.next();
							}

							// 添加TextView到上面的layout中
							int t_size = 0;
							if (mItems == null)
								t_size = 0;
							else
								t_size = mItems.size();
							if (t_size == 0) {
								// 这里显示类别是空
								Toast.makeText(getApplicationContext(),
										"没有图片数据失败", Toast.LENGTH_LONG).show();
								return;
							}
							int t_width = 0;
							// With more than six categories each tab takes a sixth of the screen
							// width and the strip scrolls, so the arrows are shown, right one
							// first. Otherwise the tabs share the width equally, e.g. four
							// categories on a 1080-pixel screen get 270 pixels each.
							if (t_size == 0 || t_size > 6) {
								t_width = CPublic.SCREENSIZE.widthPixels / 6;
								m_imageViewLeft = (ImageView) findViewById(R.id.id_imgLeft);
								m_imageViewRight = (ImageView) findViewById(R.id.id_imgRight);
								m_imageViewLeft.bringToFront();
								m_imageViewRight.bringToFront();
								m_imageViewLeft
										.setVisibility(ImageView.INVISIBLE);
								m_imageViewRight
										.setVisibility(ImageView.VISIBLE);
							} else {
								t_width = CPublic.SCREENSIZE.widthPixels
										/ t_size;
							}
							// Tabs get 6 dp of padding above and below and 3 dp on each side.
							int t_padding = CPublic.dip2px(ma_pictures, 6);
							for (int i = 0; mItems != null && i < t_size; ++i) {
								TextView tv = new TextView(
										getApplicationContext());
								tv.setText(mItems.get(i).getName());
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
								tv.setMaxLines(1);
								tv.setSingleLine(true);
								tv.setEllipsize(TextUtils.TruncateAt.END);
								tv.setGravity(Gravity.CENTER);
								tv.setPadding(t_padding / 2, t_padding,
										t_padding / 2, t_padding);
								tv.setTextColor(getResources().getColor(
										R.color.titlecolor));
								tv.setBackgroundResource(0);
								if (t_width != 0)
									tv.setWidth(t_width);
								if (mLlClassify != null)
									mLlClassify.addView(tv);
								if (mTvs != null)
									mTvs.add(tv);

								// Each category gets its own item list and tab state at the same
								// position as its TextView, so mIndex addresses mItems, mTvs,
								// datas and tabs alike; this local data shadows the static field.
								Vector<LoveBeautyItem> data = new Vector<LoveBeautyItem>();
								if (datas != null)
									datas.add(data);

								// 创建一位置对应多的标签
								tab tab1 = new tab();
								tab1.setIfFinish(false);
								tab1.setPage(0);
								if (tabs != null)
									tabs.add(tab1);
							}

							for (int i = 0; mTvs != null && i < mTvs.size(); ++i) {
								// The position is stored as a String tag and parsed back on click
								// to pick the category.
								mTvs.get(i).setTag(new String("" + i));
								mTvs.get(i).setOnClickListener(
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// 点击事件
												doSelect(Integer
														.parseInt((String) v
																.getTag()));
											}
										});
							}
							// The first category is selected 200 ms after the tabs are built,
							// which sends the request for its first page.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									doSelect(0);
								}
							}, 200);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "没有图片数据失败",
									Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					// Nothing in this class requests the category list again after a failure, so
					// the screen stays without tabs.
					public void onFailure(Throwable t, String strMsg) {
						try {
							Toast.makeText(getApplicationContext(),
									"没有图片数据失败", Toast.LENGTH_LONG).show();
							if (m_refreshView != null)
								m_refreshView.onRefreshComplete();
							super.onFailure(t, strMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// 初始化图片显示控件
		m_myScrollView = (CMyScrollView) findViewById(R.id.id_MyScrollView_Pictures);
		m_myScrollView.InitData();

		m_arrayOfChlidLinear = new ArrayList<LinearLayout>();
		m_colHeight = new int[m_colNumber];
		for (int i = 0; i < m_colNumber; ++i) {
			m_colHeight[i] = 0;
		}
		m_layoutInScrollView = (LinearLayout) findViewById(R.id.id_layoutMainScroll);
		// Two vertical columns of zero width and weight 1, under a weight sum of 2, split the
		// scroll content into equal halves; m_colHeight records the height added to each so new
		// pictures go to the shorter one.
		m_layoutInScrollView.setWeightSum(m_colNumber);
		for (int i = 0; i < m_colNumber; i++) {
			LinearLayout t_layout = new LinearLayout(this);
			LinearLayout.LayoutParams t_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);

			int t_magin = CPublic.dip2px(ma_pictures, 2);
			t_layout.setPadding(t_magin, t_magin, t_magin, t_magin);
			t_layout.setLayoutParams(t_params);
			t_layout.setOrientation(LinearLayout.VERTICAL);

			m_arrayOfChlidLinear.add(t_layout);
			m_layoutInScrollView.addView(t_layout);
		}
		// This activity handles both the pull-down and pull-up gestures.
		m_refreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		m_refreshView.setOnFooterRefreshListener(this);
		m_refreshView.setOnHeaderRefreshListener(this);
	}

	/*
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		try {
			// With p the current page and n the selected category's loaded item count: if p*12 >
			// n, or the lists are not ready, the next page is requested. If page p+1 would run
			// past n and the category is not finished, the next page is also requested. Otherwise
			// the already loaded items of page p are laid out. Example: p = 1 and n = 20 give 12
			// <= 20 but 24 > 20, so a request is made and its reply calls LoadImg.
			if (datas == null || mIndex >= datas.size()
					|| m_currentPage * m_pageCount > (datas.get(mIndex).size())) {
				// 没有数据了的时候
				getdata(-1, false);
				// The footer spinner is closed after one second even if the reply has not come
				// yet; getdata's callbacks close it too.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (m_refreshView != null)
								m_refreshView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			} else if ((m_currentPage + 1) * m_pageCount > datas.get(mIndex)
					.size()
					&& (tabs.get(mIndex).getIfFinish() == false)) {
				// 这里装载数据
				getdata(-1, false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (m_refreshView != null)
								m_refreshView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 1000);
			} else {
				// 已有数据，直接显示
				// 这里用handler延时加载图片效果，不影响系统界面响应速度
				new Handler() {
					// LoadImg runs 300 ms later on this thread's looper and advances m_currentPage
					// itself.
					public void handleMessage(Message v_msg) {
						try {
							LoadImg();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.sendEmptyMessageDelayed(0, 300);
			}
		} catch (Exception e1) {

		}
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		try {
			// Only the selected category is reset: its page counter and finished flag go back to
			// the start, its items are dropped and the columns emptied. A null list or an
			// out-of-range index ends in the catch below.
			if (mItems.size() != 0) {
				if (tabs == null)
					throw new Exception();
				if (mIndex >= tabs.size())
					throw new Exception();
				tabs.get(mIndex).setPage(0);
				tabs.get(mIndex).setIfFinish(false);
				datas.get(mIndex).clear();
				m_currentPage = 0;

				/* 删除图片显示的额ImageView */
				InitData();
				// The first page is requested only after the header closes, one second later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (m_refreshView != null)
								m_refreshView.onRefreshComplete();
							/* 获取数据 */
							getdata(-1, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 选择类别
	 */
	private void doSelect(int index) {
		// 控制顶部几个类别总【当前状态】
		try {
			Log.v("test", "选择" + index);
			// Selecting the current category again does nothing. A new index resets that
			// category's tab state, its items and the flat data list, restyles the tabs, empties
			// the columns and requests its first page.
			if (index != mIndex) {
				mIndex = index;
				tabs.get(mIndex).setPage(0);
				tabs.get(mIndex).setIfFinish(false);

				// 清空
				datas.get(mIndex).clear();
				datas.get(mIndex).removeAllElements();

				data.clear();
				data.removeAllElements();

				if (mItems == null || mItems.size() == 0 || mTvs == null
						|| mTvs.size() == 0)
					return;
				// The selected tab gets white text on the highlight background; the others return
				// to the title colour with no background.
				for (int i = 0; i < mItems.size(); ++i) {
					if (i == index) {
						mTvs.get(i).setTextColor(Color.WHITE);
						mTvs.get(i).setBackgroundResource(
								R.drawable.xiangche_item2);
					} else {
						mTvs.get(i).setTextColor(
								getResources().getColor(R.color.titlecolor));
						mTvs.get(i).setBackgroundResource(0);
					}
				}

				/* 删除图片显示的额ImageView */
				m_currentPage = 0;
				if (m_refreshView != null)
					m_refreshView.onRefreshComplete();

				InitData();
				int t_size = datas.get(mIndex).size();

				for (int i = 0; i < t_size; ++i) {
					data.add(datas.get(mIndex).get(i));
				}
				/* 获取数据 */
				getdata(-1, false);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 数据刷新之前，初始化原来的布局
	 */
	private void InitData() {
		try {
			// Removes the pictures from both columns and zeroes their recorded heights, so the
			// next LoadImg starts both columns at the top.
			for (int i = 0; i < m_colNumber && i < m_arrayOfChlidLinear.size(); ++i) {
				if (m_arrayOfChlidLinear != null)
					m_arrayOfChlidLinear.get(i).removeAllViews();
			}
			for (int i = 0; i < m_colNumber; ++i) {
				if (m_colHeight != null)
					m_colHeight[i] = 0;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加载图片显示
	 */
	private void LoadImg() throws Exception, NullPointerException,
			ArrayIndexOutOfBoundsException {
		// 设置界面
		int t_layoutMarginLeft = CPublic.dip2px(getApplicationContext(), 2);
		int t_layoutMarginTop = CPublic.dip2px(getApplicationContext(), 2);
		int t_width = CPublic.SCREENSIZE.widthPixels / 2; // 设置为两列屏宽
		// Lays out page m_currentPage of the selected category, item indices p*12 to (p+1)*12 - 1,
		// stopping early at the end of the loaded list.
		for (int i = m_currentPage * m_pageCount; i < (m_currentPage + 1)
				* m_pageCount && datas != null && mIndex < datas.size()
				&& i < datas.get(mIndex).size(); ++i) {
			// 设置动画
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.scale);
			// Each picture is scaled to half the screen width, its height is capped at a third of
			// the screen height, and top and bottom margins are added. Example on 1080x1920: an
			// 800x1200 item scales by 0.675 to 810, is capped at 640, and then gains twice the 2
			// dp margin. A width of 0 gives an infinite scale that the cap limits, unless the
			// height is also 0, which gives NaN and a height of 0.
			float t_fScale = (float) t_width / datas.get(mIndex).get(i).width;

			// 设置图片显示
			ImageView t_imageView = new ImageView(getApplicationContext());
			int t_addHeight = (int) (datas.get(mIndex).get(i).height * t_fScale);
			if (t_addHeight >= CPublic.SCREENSIZE.heightPixels / 3)
				t_addHeight = CPublic.SCREENSIZE.heightPixels / 3;
			t_addHeight += t_layoutMarginTop * 2;
			LinearLayout.LayoutParams t_lp = new LinearLayout.LayoutParams(
					t_width, t_addHeight);

			t_lp.gravity = Gravity.CENTER;
			t_lp.bottomMargin = t_layoutMarginTop;
			t_lp.topMargin = t_layoutMarginTop;
			t_lp.leftMargin = t_layoutMarginLeft;
			t_lp.rightMargin = t_layoutMarginLeft;

			t_imageView.setBackgroundResource(R.drawable.bg_picture);
			// A loading picture with CENTER scaling stands in until the real bitmap arrives.
			t_imageView.setImageDrawable(CBitmapManager.HandleBitmap(
					getApplicationContext(), R.drawable.loading_img,
					CPublic.SCREENSIZE.widthPixels / 2));
			t_imageView.setScaleType(ScaleType.CENTER);
			t_imageView.setLayoutParams(t_lp);
			// The item index is the tag that Handler_LoadImg's callback and AddImgInLayout search
			// for to find this view.
			t_imageView.setTag(i);

			// The column is chosen before its height is increased, so the next picture sees this
			// one's height.
			int t_selectCol = GetMinHeightInColumns();
			addView_HandleEvent(i, t_imageView);
			t_imageView.setAnimation(animation);
			if (m_colHeight != null && t_selectCol < m_colHeight.length)
				m_colHeight[t_selectCol] += t_addHeight;
			if (m_arrayOfChlidLinear != null
					&& t_selectCol < m_arrayOfChlidLinear.size())
				if (t_imageView != null)
					m_arrayOfChlidLinear.get(t_selectCol)
							.addView(t_imageView);
		}
		// This page's bitmaps are fetched 250 ms later. The message carries the category and the
		// page before the increment below, so the handler covers the same index range and skips it
		// if another category was selected in the meantime.
		Handler_LoadImg handler_loadImg = new Handler_LoadImg();
		Message msg_loadImg = new Message();
		Bundle bundle_load = new Bundle();
		bundle_load.putInt(Handler_LoadImg.KEY_INDEX, mIndex);
		bundle_load.putInt(Handler_LoadImg.KEY_PAGE, m_currentPage);
		bundle_load.putInt(Handler_LoadImg.KEY_WIDTH, t_width);
		msg_loadImg.setData(bundle_load);
		handler_loadImg.sendMessageDelayed(msg_loadImg, 250);
		m_currentPage++;
	}

	/*
	 * 添加View控件后，设置点击控件加载大图事件
	 */
	private void addView_HandleEvent(final int v_position, View v_childView) {
		try {
			// Clicking a picture opens ActivityPicture with the item index and the selected
			// category's page counter and finished flag.
			v_childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ma_pictures != null && tabs != null
								&& mIndex < tabs.size()) {
							Intent it = new Intent(ma_pictures,
									ActivityPicture.class);
							it.putExtra("position", v_position);
							it.putExtra("page", tabs.get(mIndex).getPage());
							it.putExtra("isFinish", tabs.get(mIndex)
									.getIfFinish());
							ma_pictures.startActivity(it);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 真正加载图片显示,添加
	 * 
	 * @param v_position
	 *            位置
	 * @param v_drawable
	 *            drawable图片
	 * @throws Exception
	 */
	private void AddImgInLayout(final int v_position, Drawable v_drawable)
			throws Exception {
		try {
			Log.i("AddImgInLayout", "正在添加图片Layout");
			if (v_drawable == null)
				Log.i("AddImgInLayout", "v_drawable == null");
			// The drawable is scaled to half the screen width. Its height is capped at a third of
			// the screen for the view, but the column grows by the uncapped height.
			int t_imgWidth = ((BitmapDrawable) v_drawable).getBitmap()
					.getWidth();
			float t_fScale = (float) (CPublic.SCREENSIZE.widthPixels / 2)
					/ t_imgWidth;
			int t_imgHeight = (int) (((BitmapDrawable) v_drawable).getBitmap()
					.getHeight() * t_fScale);
			int t_addHeight = t_imgHeight;
			if (t_imgHeight >= CPublic.SCREENSIZE.heightPixels / 3)
				t_imgHeight = CPublic.SCREENSIZE.heightPixels / 3;

			View t_view = null;
			boolean t_bBreak = false;
			// Reuses the view already tagged with this index in either column; if none is found,
			// an item layout is inflated into the shorter column and tagged with true.
			for (int i = 0; i < m_colNumber && m_arrayOfChlidLinear != null
					&& t_bBreak == false; ++i) {
				LinearLayout t_childView = m_arrayOfChlidLinear.get(i);
				for (int ii = 0; t_childView != null
						&& ii < t_childView.getChildCount(); ++ii) {
					int t_tag = (Integer) t_childView.getChildAt(ii).getTag();
					if (t_tag == v_position) {
						t_view = t_childView.getChildAt(ii);
						t_bBreak = true;
						break;
					}
				}
			}
			if (t_bBreak == false) {
				int t_selectCol = GetMinHeightInColumns();
				t_view = ma_pictures.getLayoutInflater().inflate(
						R.layout.itemlayout_picture, null);
				m_colHeight[t_selectCol] += t_addHeight;
				t_view.setTag(true);
				m_arrayOfChlidLinear.get(t_selectCol).addView(t_view);
			}

			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) t_view
					.findViewById(R.id.id_imgXiangCheItem);
			// The like count comes from the selected category's list but is written into the
			// JiaZan view of the flat data list's item at the same index.
			data.get(v_position).JiaZan.setText(String
					.valueOf(datas.get(mIndex).get(v_position).zan));
			
			RelativeLayout.LayoutParams t_lp = 
					new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, t_imgHeight);
			t_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.imageView.setLayoutParams(t_lp);
			holder.imageView.setScaleType(ScaleType.CENTER_CROP);
			// A null drawable falls back to the broken-image picture, scaled to half the screen
			// width.
			if (v_drawable != null) {
				holder.imageView.setImageDrawable(v_drawable);
			} else {
				holder.imageView.setImageDrawable(CBitmapManager.HandleBitmap(
						getApplicationContext(), R.drawable.loadimg_break,
						CPublic.SCREENSIZE.widthPixels / 2));
			}
			// The name label is shown only for a non-empty name and is hidden otherwise.
			if (datas.get(mIndex).get(v_position).name != null
					&& !datas.get(mIndex).get(v_position).name.equals("")) {
				if (v_position < datas.get(mIndex).size()) {
					holder.Name.setText(datas.get(mIndex).get(v_position).name);
					holder.Name.setVisibility(View.VISIBLE);
				}
			} else {
				holder.Name.setVisibility(View.GONE);
			}

			// 设置点击监听事件
			// 大图点击事件
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ma_pictures != null && tabs != null
								&& mIndex < tabs.size()) {
							Intent it = new Intent(ma_pictures,
									ActivityPicture.class);
							it.putExtra("position", v_position);
							it.putExtra("page", tabs.get(mIndex).getPage());
							it.putExtra("isFinish", tabs.get(mIndex)
									.getIfFinish());
							ma_pictures.startActivity(it);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// 点赞
			holder.zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ma_pictures != null && tabs != null
								&& mIndex < tabs.size()) {
							if (datas.get(mIndex).get(v_position).ifZaned)
								Toast.makeText(ma_pictures, "已经加赞了", Toast.LENGTH_SHORT).show();
							else
								doZan(data, v_position);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// 分享图片
			holder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ma_pictures != null && tabs != null
								&& mIndex < tabs.size()) {
							String url = "";
							// The share link joins BASE_ID, the default path, CPublic.GetTime, the
							// urllink extra and the item id with slashes.
							url = Parameters.BASE_ID + "default/"
									+ CPublic.GetTime() + "/" + m_urlShare
									+ "/" + datas.get(mIndex).get(v_position).getId();
							if (v_position < datas.get(mIndex).size()) {
								Social_Util.SocialShare(
										"您的好友分享图片",
										ma_pictures,
										"分享",
										datas.get(mIndex).get(v_position)
												.getBigUrl(), url);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Log.i("AddImgInLayout", "添加图片成功");
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.i("AddImgInLayout", "添加图片失败");
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("AddImgInLayout", "添加图片失败");
			e.printStackTrace();
		}
	}

	/*
	 * 返回当前矮的容器下标
	 */
	private int GetMinHeightInColumns() {
		// Returns the first column strictly shorter than column 0, or 0 if none is. With two
		// columns, heights {500, 300} give 1 and {300, 300} give 0, so ties go to the left column.
		int t_result = 0;
		for (int i = 0; i < m_colHeight.length; ++i) {
			if (m_colHeight[i] < m_colHeight[t_result]) {
				t_result = i;
				break;
			}
		}
		return t_result;
	}

	/*
	 * 点击back键，并退出
	 */
	public void onBackPressed() {
		// The category list and tab states are cleared before leaving, so the tab index checks in
		// the click handlers fail for anything still pending.
		if (mItems != null)
			mItems.clear();
		if (tabs != null)
			tabs.clear();
		super.onBackPressed();
	}

	/*
	 * 点击back退出
	 */
	public void back(View v) {
		// Unlike onBackPressed, the on-screen back button finishes without clearing mItems and
		// tabs.
		finish();
	}

	/*
	 * 点赞
	 */
	public void doZan(final Vector<LoveBeautyItem> data, final int position) {
		// Sends a single like (praise 1) for the item at position, together with the app version.
		AjaxParams params = new AjaxParams();
		params.put("serv", "24");
		params.put("type", "7");
		params.put("id", String.valueOf(data.get(position).id));
		params.put("praise", "1");
		params.put("ver", Ver_Util.getCurrentVersion(ma_pictures));
		Afinal.getFh().post(Parameters.BASE_URL, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							XmlPullParser pullPaser = Xml.newPullParser();
							pullPaser.setInput(new StringReader((String) t));
							int event = pullPaser.getEventType();

							while (event != XmlPullParser.END_DOCUMENT) {
								String strKey = pullPaser.getName();
								switch (event) {
								case XmlPullParser.START_TAG:
									// Only a ret value of "1" counts as success: the item is
									// marked liked, its count is raised by one and its JiaZan text
									// is updated. Any other value changes nothing.
									if (strKey.equals("ret")) {
										String s = pullPaser.nextText();
										if (s.equals("1")) {
											// 成功
											if (data != null
													&& position < data.size()) {
												data.get(position).ifZaned = true;
												data.get(position).zan += 1;
												data.get(position).JiaZan
														.setText(String
																.valueOf(data
																		.get(position).zan));
											}
										}
									}
									// A msg tag shows a failure toast but does not stop parsing.
									if (strKey.equals("msg")) {
										// 提交失败
										Toast.makeText(ma_pictures, "提交失败",
												Toast.LENGTH_LONG).show();
									}
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								event = pullPaser.next();
							}// end while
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
						try {
							Toast.makeText(getApplicationContext(), "加载数据失败",
									Toast.LENGTH_LONG).show();
							if (m_refreshView != null)
								m_refreshView.onRefreshComplete();
							super.onFailure(t, strMsg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 获取图片列表分页信息
	 */
	public void getdata(final int v_page, boolean v_bIsFinish) throws Exception {
		// v_page -1 means the page after the tab's counter, e.g. counter 2 requests page 3; the
		// counter itself is advanced only when the reply succeeds.
		if (tabs == null || mIndex >= tabs.size())
			return;
		int t_page = 0;
		if (v_page == -1)
			t_page = tabs.get(mIndex).getPage() + 1;
		else
			t_page = v_page;

		// A finished category, or a caller-declared end, closes the spinner with a toast and sends
		// no request.
		if ((tabs != null && mIndex < tabs.size() && tabs.get(mIndex)
				.getIfFinish()) || v_bIsFinish) {
			if (getApplicationContext() != null)
				Toast.makeText(getApplicationContext(), "加载完了", Toast.LENGTH_SHORT).show();
			if (m_refreshView != null)
				m_refreshView.onRefreshComplete();
			return;
		}

		// 这里进行数据加载
		AjaxParams params = new AjaxParams();
		params.put("serv", "19");
		params.put("type", "7");
		params.put("pid", mItems.get(mIndex).getId());
		params.put("page", "" + t_page);
		params.put("count", "" + m_pageCount);
		final int t_index = mIndex;
		Afinal.getFh().post(Parameters.BASE_URL, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(Object t) {
						// A reply for a category no longer selected is dropped, as Handler_LoadImg
						// drops its messages.
						if (t_index != mIndex)
							return;
						try {
							// Only automatic (v_page -1) requests advance the counter, so a failed
							// request leaves it unchanged and the same page is asked for again.
							if (v_page == -1 && tabs != null
									&& mIndex < tabs.size())
								tabs.get(mIndex).setPage(
										tabs.get(mIndex).getPage() + 1);
							int t_zongPage = 0;

							if (tabs != null && mIndex < tabs.size())
								t_zongPage = tabs.get(mIndex).getPage();

							XmlPullParser pullPaser = Xml.newPullParser();
							LoveBeautyItem t_item = null;

							boolean t_bIsFinish = false;

							pullPaser.setInput(new StringReader((String) t));
							int event = pullPaser.getEventType();
							while (event != XmlPullParser.END_DOCUMENT) {
								String strKey = pullPaser.getName();
								switch (event) {
								case XmlPullParser.START_TAG:
									// total is compared with the advanced counter. Once the
									// counter reaches it, the category is marked finished and
									// later calls stop at the check above; e.g. total 3 finishes
									// when the third page arrives. For an explicit page at or
									// beyond total, only the callback flag is set.
									if (strKey.equals("total")) {
										int t_total = Integer
												.parseInt(pullPaser.nextText()
														.trim());
										if (tabs.get(mIndex).getPage() >= t_total) {
											tabs.get(mIndex).setIfFinish(true);
										} else {
											if (v_page >= t_total)
												t_bIsFinish = true;
										}
									}
									// param3 and param4 hold the pixel width and height that
									// LoadImg scales by. A non-numeric number field throws, which
									// ends parsing in the catch below with a failure toast; items
									// added before that stay.
									if (strKey.equals("item")) {
										t_item = new LoveBeautyItem();
									} else if (t_item != null) {
										if (strKey.equals("id")) {
											t_item.id = pullPaser.nextText();
										} else if (strKey.equals("content")) {
											t_item.type = pullPaser.nextText();
										} else if (strKey.equals("praise")) {
											t_item.zan = Integer
													.parseInt(pullPaser
															.nextText().trim());
										} else if (strKey.equals("param3")) {
											t_item.width = Integer
													.parseInt(pullPaser
															.nextText().trim());
										} else if (strKey.equals("param4")) {
											t_item.height = Integer
													.parseInt(pullPaser
															.nextText().trim());
										} else if (strKey.equals("param2")) {
											t_item.param2 = pullPaser
													.nextText().trim();
										} else if (strKey.equals("name")) {
											t_item.name = pullPaser.nextText()
													.trim();
										}
									}
									if (strKey.equals("msg")) {
										// 提交失败
										Toast.makeText(getApplicationContext(),
												"提交失败", Toast.LENGTH_LONG)
												.show();
									}
									break;
								case XmlPullParser.END_TAG:
									// An item is appended only if no item with the same id is
									// already in the selected category, so overlapping pages do
									// not repeat pictures; if that search itself throws, the item
									// is added anyway.
									if (strKey.equals("item")
											&& t_item != null) {
										boolean t_bIsAdd = true;
										try {
											for (int i = 0; i < datas.get(
													mIndex).size(); ++i) {
												LoveBeautyItem t_object = datas
														.get(mIndex).get(i);
												if (t_object.id
														.equals(t_item.id)) {
													t_bIsAdd = false;
													break;
												}
											}
										} catch (ArrayIndexOutOfBoundsException e) {
											e.printStackTrace();
											t_bIsAdd = true;
										} catch (Exception e) {
											e.printStackTrace();
											t_bIsAdd = true;
										}

										if (t_bIsAdd) {
											if (datas != null
													&& mIndex < datas.size())
												datas.get(mIndex).add(t_item);
											if (data != null)
												data.add(t_item);
										}
									}
									break;
								}
								event = pullPaser.next();
							}// end while
							Log.v("test", "更新数据");
							// 添加布局
							try {
								// Only automatic requests lay out the new page here; a request for
								// an explicit page only fills the lists and reports through the
								// callback.
								if (v_page < 0)
									LoadImg();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (m_callBackPicture != null)
								m_callBackPicture.CallBackPicture(t_bIsFinish);
						} catch (Exception e) {
							if (getApplicationContext() != null)
								Toast.makeText(getApplicationContext(),
										"加载数据失败", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						// The spinner is closed whether parsing succeeded or failed.
						if (m_refreshView != null)
							m_refreshView.onRefreshComplete();
						super.onSuccess(t);
					}

					// The page counter is not advanced, so the next pull asks for the same page
					// again.
					public void onFailure(Throwable t, String strMsg) {
						if (getApplicationContext() != null)
							Toast.makeText(getApplicationContext(), "加载数据失败",
									Toast.LENGTH_LONG).show();
						if (m_refreshView != null)
							m_refreshView.onRefreshComplete();
						if (tabs != null && mIndex < tabs.size())
							tabs.get(mIndex).getPage();
						super.onFailure(t, strMsg);
					}
				});
	}

	/**
	 * 回调装载成功函数体
	 */
	public static interface CallBackForPicture {
		/**
		 * Called at the end of each parsed getdata reply with true only when an explicitly
		 * requested page was at or beyond the server total while the category was not yet
		 * finished.
		 */
		abstract void CallBackPicture(boolean v_bIsFinish);
	}

	/**
	 * 绑定装载成功回调函数
	 * 
	 * @param v_callBack
	 *            装载成功回调
	 */
	public void SetOnCallBackPicture(CallBackForPicture v_callBack) {
		// A null argument is ignored, so a registered callback cannot be removed through this
		// method.
		if (v_callBack != null)
			m_callBackPicture = v_callBack;
	}

	/*
	 * 分类标签状态
	 */
	private class tab {
		/**
		 * Counts the pages received by automatic requests; getdata asks for the page after it and
		 * compares it with the server total.
		 */
		private int page;
		/**
		 * Boxed flag compared with == false in onFooterRefresh, so it must be set before use; each
		 * tab is created with false.
		 */
		private Boolean ifFinish;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public Boolean getIfFinish() {
			return ifFinish;
		}

		public void setIfFinish(Boolean ifFinish) {
			this.ifFinish = ifFinish;
		}

	}

	/**
	 * 将显示内容的组件对象
	 */
	static class ViewHolder {
		TextView share;// 分享度
		TextView zan;// 赞
		ImageView imageView;
		TextView Name;// 昵称
	}

	/**
	 * Receives the category, page and column width posted by LoadImg and starts one bitmap
	 * download for each item index on that page.
	 */
	private class Handler_LoadImg extends Handler {
		/**
		 * These keys must match the ones LoadImg writes into the bundle.
		 */
		public static final String KEY_INDEX = "key_index";
		public static final String KEY_PAGE = "key_page";
		public static final String KEY_WIDTH = "key_width";

		@Override
		public void handleMessage(Message v_msg) {
			try {
				Bundle t_bundle = v_msg.getData();
				int t_index = (Integer) t_bundle.get(KEY_INDEX);
				// A message for a category that is no longer selected is dropped.
				if (t_index != mIndex)
					return;
				int t_currentPage = (Integer) t_bundle.get(KEY_PAGE);
				int t_width = (Integer) t_bundle.get(KEY_WIDTH);
				// The loop covers all twelve indices of the page. On a short last page the lookup
				// past the end throws, the catch below stops the loop, and the threads already
				// started still deliver their bitmaps.
				for (int i = t_currentPage * m_pageCount; i < (t_currentPage + 1)
						* m_pageCount; ++i) {
					// 这里进行装载图片操作
					new GetBitmapThread(datas.get(t_index).get(i)
							.getSmallUrl(), t_width, i, t_index,
							new GetBitmapThread.CallBack_GetBitmapThread() {
								@Override
								public void getBitmapDrawable(
										Drawable v_drawable, int v_position,
										int v_index) {
									try {
										// A bitmap that arrives after the category changed is
										// discarded; otherwise the view whose tag equals the index
										// is searched for across both columns.
										if (v_index == mIndex) {
											boolean t_bBreak = false;
											ImageView imageView = null;
											for (int i = 0; i < m_colNumber
													&& m_arrayOfChlidLinear != null
													&& t_bBreak == false; ++i) {
												LinearLayout t_childView = m_arrayOfChlidLinear
														.get(i);
												for (int ii = 0; t_childView != null
														&& ii < t_childView
																.getChildCount(); ++ii) {
													int t_tag = (Integer) t_childView
															.getChildAt(ii)
															.getTag();
													if (t_tag == v_position) {
														imageView = (ImageView) t_childView
																.getChildAt(ii);
														t_bBreak = true;
														break;
													}
												}
											}
											imageView
													.setScaleType(ScaleType.CENTER_CROP);
											// A null drawable shows the broken-image picture with
											// CENTER_INSIDE instead of the cropped bitmap.
											if (v_drawable != null) {
												imageView
														.setImageDrawable(v_drawable);
											} else {
												imageView
														.setScaleType(ScaleType.CENTER_INSIDE);
												imageView
														.setImageDrawable(CBitmapManager
																.HandleBitmap(
																		getApplicationContext(),
																		R.drawable.loadimg_break,
																		CPublic.SCREENSIZE.widthPixels / 2));
											}
											Animation animation = AnimationUtils
													.loadAnimation(
															getApplicationContext(),
															R.anim.alpha);
											imageView.setAnimation(animation);
										}
									} catch (OutOfMemoryError e) {
									} catch (Exception e) {
									}
								}
							});
				}
			} catch (NullPointerException e) {
			} catch (Exception e) {
			}
			// The pull-to-refresh indicator is closed even when the loop ended on an exception.
			if (m_refreshView != null)
				m_refreshView.onRefreshComplete();
		}
	}
}
