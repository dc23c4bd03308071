/*
 * Shows the images of the category chosen in ActivityPictures in a swipeable gallery, reading its
 * static datas, mIndex and mItems lists, and starts at the position passed in the intent. A tap on
 * an image fades the title and menu bars out or back in, and each selection change rewrites the
 * like label from the item's count. When the gallery builds a view at the end of the list, the
 * adapter asks ActivityPictures for the next page and refreshes when its callback fires. Images
 * come from CBitmapManager or are fetched by GetBitmapThread, with the vertical padding remembered
 * per URL in a static map. Liking posts to the server and updates the item only after an XML ret
 * of 1, and sharing builds a link from the selected item's id for CPublic_ShareData.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.lhj.util.CBitmapManager;
import com.eltetor.lhj.util.CMyGallery;
import com.eltetor.lhj.util.CMyImageView;
import com.eltetor.lhj.util.CPublic;
import com.eltetor.lhj.util.GetBitmapThread;
import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Ver_Util;

import entity.LoveBeautyItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description:查看图片的Activity
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityPicture extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * These views are static so the static methods dorefreshData, doAdd and doZan can reach them;
	 * each onCreate overwrites them with the newest instance's views.
	 */
	private static TextView mTvZan;// 赞
	private static TextView mTvShare;// 分享
	private static TextView mTvCategary;// 分类
	private static TextView mTvAdd;
	/**
	 * Set in onCreate and used as the context for doZan's version lookup, its toasts, the share
	 * view and the image views the adapter creates.
	 */
	private static ActivityPicture activity;// 图片页
	private Button mBtnBack;// 返回按钮

	private CMyGallery m_galleryImg;// 展示所有图片选项卡
	private RelativeLayout m_layoutZan;// 赞布局
	private RelativeLayout m_layoutShare;// 分享布局
	private LinearLayout m_layoutFengge;// 风格布局
	private RelativeLayout mLlTitl;// 选项卡标题布局
	private LinearLayout mLlMenu;// 选项卡菜单布局

	/**
	 * Keyed by big-image URL and filled only by the download callback in getView. It holds the
	 * vertical padding to reapply when the same image later comes from CBitmapManager's cache.
	 * Being static, it outlives this activity. A cached drawable with no entry here yet gets the
	 * bars' heights, as the download callback stores them.
	 */
	private static Hashtable<String, Data_picture> m_mapData = new Hashtable<String, Data_picture>();// 缓存数据
	/**
	 * Starting gallery index, from the "position" extra, 0 when absent.
	 */
	private int m_position;// 点击图片时获取的index位置
	/**
	 * Page number handed to getdata; it starts from the "page" extra and each finished load adds
	 * one.
	 */
	private int m_page = -1;// 当前页数
	/**
	 * Passed to getdata along with the page and replaced by the flag each load callback reports.
	 */
	private boolean m_bIsFinish = false;
	/**
	 * Keeps getView from asking for another page while one request is pending; only the load
	 * callback clears it.
	 */
	private boolean m_bLoadingData = false;// 判断是否执行分页加载数据

	/**
	 * @param savedInstanceState
	 * @ Description: 初始化值 ，加载数据到图片显示的选项卡，赞和分享监听函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);

		// Must be set before the gallery and the static methods run, since they use it as their
		// context.
		activity = this;
		mLlTitl = (RelativeLayout) findViewById(R.id.ll_title);
		mLlMenu = (LinearLayout) findViewById(R.id.ll_menu);
		m_layoutFengge = (LinearLayout) findViewById(R.id.ll_fengge);// 风格
		m_layoutZan = (RelativeLayout) findViewById(R.id.id_layoutZan);// 赞
		m_layoutShare = (RelativeLayout) findViewById(R.id.id_layoutShare);// 分享

		mTvZan = (TextView) findViewById(R.id.zan);// 赞字体
		mTvShare = (TextView) findViewById(R.id.share);// 分享字体
		mTvCategary = (TextView) findViewById(R.id.categary);// 分类
		mBtnBack = (Button) findViewById(R.id.back);// 返回

		mTvAdd = (TextView) findViewById(R.id.add);
		mLlTitl.bringToFront();// 保存原始的Z轴位置，并将View移到到其所有同级View的顶部以显示它
		mLlMenu.bringToFront();

		m_bIsFinish = false;
		// Any exception here, such as mItems being null or mIndex out of range, skips the rest of
		// the setup, so the gallery is left without an adapter or listeners.
		try {
			// TODO 通过逻辑数据索引加载图片页分类
			mTvCategary.setText(ActivityPictures.mItems.get(
					ActivityPictures.mIndex).getName());// 通过下标获取到选中图片的分类名称，设置到分类上
			m_position = getIntent().getIntExtra("position", 0);
			m_page = getIntent().getIntExtra("page", 0);

			m_bIsFinish = getIntent().getBooleanExtra("isFinish", false);

			// TODO 展示所有图片
			// 展示所有图片选项卡
			m_galleryImg = (CMyGallery) findViewById(R.id.id_GalleryImage);
			m_galleryImg.setAdapter(new MyImgAdapter());// 绑定适配器
			// The selection is made before the listeners exist, so the label for the first image
			// is set by the explicit dorefreshData call at the end.
			m_galleryImg.setSelection(m_position);// 选中指定位置的图片
			/**
			 * @Description: 设置计时回调是否要在移动过程中发生。如果设置为FALSE 计时回调将只在选择更改并且松开的时候触发，默认值为 true。
			 *               如果设置为 false回调将只在选择更改并且松开的时候触发。
			 */
			m_galleryImg.setCallbackDuringFling(false);

			/**
			 * @Description: 当选项卡中的选项单击时触发事件监听器
			 */
			m_galleryImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A tap toggles both bars: if the title is visible, both fade from 1 to 0 over
					// 500 ms and become GONE; otherwise both fade back in and become VISIBLE. Only
					// the title's visibility is checked, and one animation object drives both bars
					// so they fade together.
					float tAlpha_Begin = 1.0f;
					float tAlpha_End = 0.0f;
					try {
						if (mLlTitl != null && mLlMenu != null
								&& mLlTitl.getVisibility() == View.VISIBLE) {
							AlphaAnimation alphaAnimation = new AlphaAnimation(
									tAlpha_Begin, tAlpha_End);
							alphaAnimation.setDuration(500);// 设置动画执行时间
							mLlTitl.setAnimation(alphaAnimation);
							mLlMenu.setAnimation(alphaAnimation);
							mLlTitl.setVisibility(View.GONE);
							mLlMenu.setVisibility(View.GONE);
						} else if (mLlTitl != null && mLlMenu != null) {
							AlphaAnimation alphaAnimation = new AlphaAnimation(
									tAlpha_End, tAlpha_Begin);
							alphaAnimation.setDuration(500);// 设置动画执行时间
							mLlTitl.setAnimation(alphaAnimation);
							mLlMenu.setAnimation(alphaAnimation);
							mLlTitl.setVisibility(View.VISIBLE);
							mLlMenu.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The like label follows the image that the gallery settles on.
			m_galleryImg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					dorefreshData(arg2);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// TODO 点击赞、分享等小标图片按钮
			m_layoutZan.setOnClickListener(this);// 赞
			m_layoutShare.setOnClickListener(this);// 分享
			mBtnBack.setOnClickListener(this);// 返回
			// TODO 更新界面数据
			dorefreshData(m_position);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * @Description: 点击事件返回和赞和分享
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.id_layoutZan:
				// The liked flag lives only on the item in the static vector; once a successful
				// doZan sets it, further taps show a toast and send nothing.
				if (ActivityPictures.datas.get(ActivityPictures.mIndex).get(
						m_galleryImg.getSelectedItemPosition()).ifZaned) {
					// 喜爱过就不好用重复提交
					Toast.makeText(ActivityPicture.this, "已经加赞了",
							Toast.LENGTH_LONG).show();
				} else {
					// 给本地图片加赞

					doZan(ActivityPictures.datas.get(ActivityPictures.mIndex),
							m_galleryImg.getSelectedItemPosition());
				}
				break;
			// The link is BASE_ID, "default/", CPublic.GetTime(), "/", m_urlShare, "/" and the
			// selected item's id, joined in that order.
			case R.id.id_layoutShare:

				// 分享图片展示地址
				String url = Parameters.BASE_ID
						+ "default/"
						+ CPublic.GetTime()
						+ "/"
						+ ActivityPictures.m_urlShare
						+ "/"
						+ ActivityPictures.datas.get(ActivityPictures.mIndex)
								.get(m_galleryImg.getSelectedItemPosition())
								.getId();
				String t_strImageUrl = "";

				// A failed lookup leaves t_strImageUrl at its initial value and the share view
				// still opens with the link.
				try {
					int t_position = m_galleryImg.getSelectedItemPosition();
					t_strImageUrl = ActivityPictures.datas.get(
							ActivityPictures.mIndex).get(t_position)
							.getBigUrl();
				} catch (Exception e) {
				}
				// 弹出一个分享的界面
				Bundle t_bundle = new Bundle();
				t_bundle.putString("sharetitle", "图片分享");
				t_bundle.putString("sharecontent", "来自懒人宝典的图片分享。");
				t_bundle.putString("shareurl", url);
				t_bundle.putString("imageurl", t_strImageUrl);
				CPublic_ShareData.OpenShareView(activity, t_bundle);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加赞的动画
	 */
	private static void doAdd() {
		// Does nothing until onCreate has bound mTvAdd. The label moves 100 px right and 20 px up
		// while fading from 1 to 0 over 1000 ms; setFillAfter keeps it at that faded end state
		// instead of snapping back.
		if (mTvAdd != null) {
			TranslateAnimation translateAnimation;
			AlphaAnimation alphaAnimation;
			final float tTranslate_Begin_X = 0f;// 初始化偏移的位置
			final float tTranslate_End_X = 100f;
			final float tTranslate_Begin_Y = 0f;
			final float tTranslate_End_Y = -20f;
			final float tAlpha_Begin = 1f;
			final float tAlpha_End = 0f;
			AnimationSet set = new AnimationSet(true);
			translateAnimation = new TranslateAnimation(tTranslate_Begin_X,
					tTranslate_End_X, tTranslate_Begin_Y, tTranslate_End_Y);
			alphaAnimation = new AlphaAnimation(tAlpha_Begin, tAlpha_End);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setFillAfter(true);
			translateAnimation.setDuration(1000);// 设置动画执行时间
			alphaAnimation.setDuration(1000);// 设置动画执行时间
			mTvAdd.setVisibility(View.VISIBLE);
			mTvAdd.startAnimation(set);
		}
	}

	/**
	 * @Description: 加载赞的数量
	 */
	public static void dorefreshData(int position) {
		// Sets the label to "喜爱" followed by the count of the item at position in the current
		// category, e.g. "喜爱6". A null datas leaves it unchanged, and a bad position or unbound
		// label is swallowed silently.
		try {
			if (ActivityPictures.datas != null) {
				mTvZan.setText("喜爱"
						+ ActivityPictures.datas
								.get(ActivityPictures.mIndex).get(position)
								.getZan());
			}
		} catch (Exception e) {
		}

	}

	/**
	 * @Description: 赞自己记录并向服务器提交
	 */
	public static void doZan(final Vector<LoveBeautyItem> data,
			final int position) {
		// No request is sent unless data exists, position is below its size and an activity has
		// been created.
		if (data != null && position < data.size() && activity != null) {
			AjaxParams params = new AjaxParams();
			params.put("serv", "24");
			params.put("type", "7");
			params.put("id", data.get(position).id + "");
			params.put("praise", "1");
			params.put("ver", Ver_Util.getCurrentVersion(activity));
			Afinal.getFh().post(Parameters.BASE_URL, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {

							try {
								// The response body is cast to String and walked as XML; any parse
								// or cast error is only logged, so the item stays unliked.
								XmlPullParser parser = Xml.newPullParser();
								parser.setInput(new StringReader((String) t));
								int event = parser.getEventType();
								String strKey;
								while (event != XmlPullParser.END_DOCUMENT) {
									strKey = parser.getName();
									switch (event) {
									case XmlPullParser.START_TAG:
										if (strKey.equals("ret")) {

											// A ret of "1" marks the item liked, raises its count
											// by one (5 becomes 6), rewrites the label and plays
											// the doAdd animation. Any other value changes
											// nothing.
											if (parser.nextText().equals("1")) {
												// 成功
												if (data != null
														&& position < data
																.size()) {
													data.get(position).ifZaned = true;
													data.get(position).zan = data
															.get(position).zan + 1;
													dorefreshData(position);
													doAdd();
												}
											}
										}
										// Any msg element shows the failure toast, whatever its
										// text and whatever ret said.
										if (strKey.equals("msg")) {
											Toast.makeText(ActivityPicture.activity,
													"提交失败", Toast.LENGTH_LONG)
													.show();
										}
										break;
									}
									event = parser.next();
								}
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}catch (Exception e) {
								e.printStackTrace();
							}

							super.onSuccess(t);
						}

						// A failed request gives the user no feedback and leaves the item as it
						// was.
						@Override
						public void onFailure(Throwable t, String strMsg) {
							// 失败
							super.onFailure(t, strMsg);
						}
					});
		}
	}

	/**
	 * @ClassName: MyImgAdapter
	 * @Description: 加载滑动（选项卡）所有图片的适配器
	 * 
	 */
	private class MyImgAdapter extends BaseAdapter {

		// TODO 选项卡中图片的统计数量
		@Override
		public int getCount() {
			// Reports 0 when datas is null or the category lookup throws, so the gallery shows
			// nothing.
			int t_size = 0;
			try {
				t_size = ActivityPictures.datas == null ? 0
						: ActivityPictures.datas.get(ActivityPictures.mIndex)
								.size();
			} catch (Exception e) {
			}
			return t_size;
		}

		@Override
		public Object getItem(int position) {
			// The gallery uses only positions; items and ids are never read from the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// TODO 选项卡加载图片监听器的设置
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 判断是否让加载下一页
			try {
				// 当不是正在加载和position大于等于 datas.size()-1则加载下一页
				if (position >= ActivityPictures.datas.get(
						ActivityPictures.mIndex).size() - 1
						&& !m_bLoadingData) {
					// 预加载数据
					// 设置允许取数据的判断
					m_bLoadingData = true;
					// 下一页数据的添加
					ActivityPictures.ma_pictures.getdata(m_page,
							m_bIsFinish);

					// TODO 回调接口
					ActivityPictures.ma_pictures
							.SetOnCallBackPicture(new ActivityPictures.CallBackForPicture() {

								// Registered each time a page is requested: building a view at
								// position size-1 or beyond, e.g. 19 of 20 items, with no load
								// pending calls getdata with the current page and flag and then
								// installs this callback.
								@Override
								public void CallBackPicture(
										boolean v_bIsFinish) {

									try {
										m_bLoadingData = false;
										// A view opened with page 2 first requests page 2, then 3
										// after this callback runs.
										m_page++;// 表示下一页
										m_bIsFinish = v_bIsFinish;
										// 刷新数据
										if (MyImgAdapter.this != null) {
											// Makes the gallery re-read getCount, so the newly
											// appended items become reachable.
											MyImgAdapter.this
													.notifyDataSetChanged();
										}
									} catch (Exception e) {
									}
								}
							});
				}

			} catch (NullPointerException e) {
			} catch (Exception e) {
			}

			CMyImageView t_imgView = null;
			try {
				// The gallery also builds the neighbours of the image selected; the label is the
				// selected one's.
				dorefreshData(m_galleryImg.getSelectedItemPosition());
				/**
				 * @param datas[position].getBigUrl()图片的路径
				 * @Description: 加载图片
				 * @return Drawable
				 */
				Drawable t_drawable = CBitmapManager
						.loadImageDrawable(ActivityPictures.datas.get(
								ActivityPictures.mIndex).get(position)
								.getBigUrl());

				// Reused views are cast back to CMyImageView; every view this adapter returns is
				// one.
				if (convertView != null) {
					t_imgView = (CMyImageView) convertView;
				} else {
					t_imgView = new CMyImageView(activity);
				}
				// The tag is the big URL; the download callback compares against it to tell
				// whether the view has since been reused for another image.
				t_imgView.setTag(ActivityPictures.datas.get(
						ActivityPictures.mIndex).get(position)
						.getBigUrl());
				// Cache hit: padding comes from m_mapData, or if the URL has none yet, from the
				// bars' current heights. With a menu of 120 px, a title of 90 and a style bar of
				// 60, bottom is 120 and top is 150.
				if (t_drawable != null) {
					String t_strKey = (String) t_imgView.getTag();
					Data_picture t_object = m_mapData.get(t_strKey);
					if (t_object == null)
						t_object = new Data_picture(mLlMenu.getHeight(),
								mLlTitl.getHeight() + m_layoutFengge.getHeight());
					t_imgView.setPadding_Vertical(
							t_object.m_paddingBottom,
							t_object.m_paddingTop);
					t_imgView.SetIsZoom(true);
					BitmapDrawable t_imgDraw = (BitmapDrawable) t_drawable;
					t_imgView.setImageBitmap(t_imgDraw.getBitmap());
				} else {
					// Cache miss: a placeholder scaled to half the screen width, centred and not
					// zoomable, until the download finishes.
					t_imgView.SetIsZoom(false);
					t_imgView
							.setImageDrawable(CBitmapManager.HandleBitmap(
									getApplicationContext(),
									R.drawable.loading_img,
									CPublic.SCREENSIZE.widthPixels / 2));
					t_imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				t_imgView.setBackgroundColor(Color.TRANSPARENT);
				t_imgView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.FILL_PARENT));

				// Only a cache miss starts a download thread, once per getView call for that view.
				if (t_drawable == null) {
					final CMyImageView view = t_imgView;
					final String t_strUrl = (String) t_imgView.getTag();
					/**
					 * @Description: 异步下载对应URL的图片
					 * 
					 */
					new GetBitmapThread(t_strUrl, 0, 0, 0,
							new GetBitmapThread.CallBack_GetBitmapThread() {
								@Override
								public void getBitmapDrawable(
										Drawable v_drawable,
										int v_position, int v_index) {
									// A null drawable shows the broken-image picture at full
									// screen width, but only while the view still carries this
									// URL.
									try {
										if (v_drawable != null
												&& view != null) {
											// The padding is stored under the URL downloaded.
											// getView re-tags a recycled view, so the bitmap goes
											// on the view only while it still shows that URL.
											String t_strKey = t_strUrl;
											// The padding is stored even if the view has moved on,
											// so the next cache hit for this URL reuses it.
											m_mapData
													.put(t_strKey,
															new Data_picture(
																	mLlMenu.getHeight(),
																	mLlTitl.getHeight()
																			+ m_layoutFengge
																					.getHeight()));
											if (!t_strKey.equals(view.getTag()))
												return;
											// The arguments go bottom first, then top, the same
											// order the cache-hit path reads from Data_picture.
											view.setPadding_Vertical(
													mLlMenu.getHeight(),
													mLlTitl.getHeight()
															+ m_layoutFengge
																	.getHeight());
											view.SetIsZoom(true);
											BitmapDrawable t_imgDraw = (BitmapDrawable) v_drawable;
											view.setImageBitmap(t_imgDraw
													.getBitmap());
										} else if (t_strUrl.equals(view.getTag())) {
											view.setImageDrawable(CBitmapManager
													.HandleBitmap(
															getApplicationContext(),
															R.drawable.loadimg_break,
															CPublic.SCREENSIZE.widthPixels));
										}
									} catch (OutOfMemoryError e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
				return t_imgView;
			} catch (OutOfMemoryError e) {
			} catch (NullPointerException e) {
			} catch (Exception e) {
			}
			// Reached only when building the view threw; returns a fresh untagged placeholder, for
			// which no download is started.
			t_imgView = new CMyImageView(activity);
			t_imgView.SetIsZoom(false);
			t_imgView.setImageDrawable(CBitmapManager.HandleBitmap(
					getApplicationContext(), R.drawable.loading_img,
					CPublic.SCREENSIZE.widthPixels / 2));
			t_imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			return t_imgView;
		}
	}

	/**
	 * @ClassName: Data_picture
	 * @Description: 当前图片
	 * 
	 */
	private static class Data_picture {
		public int m_paddingTop = 0;// y轴的偏移
		public int m_paddingBottom = 0;// y轴的偏移

		/**
		 * Takes bottom before top, matching the order in which both call sites pass the menu
		 * height and the title-plus-style height.
		 */
		public Data_picture(int v_paddingBottom, int v_paddingTop) {
			m_paddingBottom = v_paddingBottom;
			m_paddingTop = v_paddingTop;
		}
	}

}
