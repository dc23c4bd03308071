/*
 * Shows a swipeable pager of item details with one WebView fragment per position, all sharing the
 * activity's static fields. onCreate reads the intent's "type" and points data at another screen's
 * list. Each fragment loads a local HTML template; once it finishes, setdata and getContent post
 * the item id and parse the XML reply into title, date and body. That markup is injected through
 * the page's setContent function. share reads the current page, takes an 80-character excerpt,
 * builds a link from BASE_ID and the item id, and opens the share view.
 */
package com.obrovel.wisdomtreasury.major;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eltetor.lhj.util.CPublic;
import com.obrovel.lhj.share.CPublic_ShareData;
import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.History_Util;
import com.obrovel.ydq.util.Parameters;

import entity.CommenListItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通过ViewPager查看子项详情。针对 通用列表、通用分类列表、新闻的item,均可使用
 * */
public class ActivityCommenListItem extends FragmentActivity
{
	/**
	 * Holds the same list object as the source screen, not a copy. MyAdapter's count and every
	 * fragment's position index into it.
	 */
	private static Vector<CommenListItem>	data	=	new Vector<CommenListItem>();
	MyAdapter						mAdapter;
	public static ViewPager			mPager;
	/**
	 * Replaced from the intent in onCreate. If the intent has no "type" extra it becomes null, the
	 * first equals throws, and the empty catch leaves data and contents as they were.
	 */
	static String					type	=	"3";
	/**
	 * Body text per pager position, written by each getContent reply. Sharing for types "1" and
	 * "16" reads from here, so a page whose reply has not arrived yet shares nothing and shows the
	 * toast.
	 */
	private static String[]			contents		=	null;
	/**
	 * Set to the most recently created instance. The share code uses it for resources and as the
	 * share view's context.
	 */
	private static ActivityCommenListItem ma=null;
	public static final String INTENTKEY_FLAG	=	"flag_share";
	/**
	 * When true, the share URL gets an "article/" segment before the item id.
	 */
	private boolean m_bFlagShare=false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ma = this;
		setContentView(R.layout.activity_commenlistitem);
		int position=0;
		try
		{
			if(getIntent()!=null)
			{
				position=getIntent().getIntExtra("position",0);
				type=getIntent().getStringExtra("type");
				m_bFlagShare	=	getIntent().getBooleanExtra(INTENTKEY_FLAG, false);
			}
			mPager = (ViewPager) findViewById(R.id.vp);
			// For type "16" in history mode the history list is used; otherwise the last list in
			// mItems is used, that is, the most recently added one.
			if (type.equals("16")||type.equals("1")) //是否是解梦、小说的分类详情
			{
				if(History_Util.ifHistory)
				{
					data=ActivityCommonCategoryList.mHistoryItems;
				}
				else
				{
					data=ActivityCommonCategoryList.mItems.get(ActivityCommonCategoryList.mItems.size()-1);
				}
				// Sized to match data so the pager position can index both arrays.
				contents = new String[data.size()];
			}
			else if(type.equals("2")) //是否是新闻
			{
				data=ActivityNews.data;
				contents = new String[data.size()];
			}
			else
			{
				data=ActivityCommonList.mItems;
				contents = new String[data.size()];
			}

		}
		catch(Exception e)
		{
		}
		// Built outside the try, so the pager still gets an adapter when reading the intent fails;
		// the position defaults to 0.
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(position);
	}

	public void back(View v)
	{
		finish();
	}
	public void share(View v)
	{
		try
		{
			// Uses the same type branching as onCreate to pick the link segment of whichever list
			// data came from.
			if (type.equals("16")||type.equals("1"))
			{
				share(ActivityCommonCategoryList.mUrllink);
			}
			else if(type.equals("2"))
			{
				share(ActivityNews.mUrllink);
			}
			else
			{
				share(ActivityCommonList.mUrllink);
			}
		}
		catch (NullPointerException e)
		{
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		catch (Exception e)
		{
		}
	}
	private void share(String mUrllink)
	{
		try
		{
			String content="";
			// News items share getP1, category items share the fetched body, and all others share
			// the item's own getContent.
			if(type.equals("2"))
			{
				content=data.get(mPager.getCurrentItem()).getP1();
			}
			else if (type.equals("16")||type.equals("1"))
			{
				content=contents[mPager.getCurrentItem()];
			}
			else
			{
				content=data.get(mPager.getCurrentItem()).getContent();
			}
			// Trims long text, e.g. a 120-character body is cut to its first 80 characters.
			if(content!=null&&!content.equals("")&&content.length()>80)
				content=content.substring(0,80);
			String t_addValue_share	=	"";
			if(m_bFlagShare)
			{
				t_addValue_share	+=	"article/";
			}
			// For example, link "x", id "42" and the flag set give BASE_ID +
			// "default/<time>/x/article/42".
			String url=Parameters.BASE_ID+"default/"+CPublic.GetTime()+"/"+mUrllink+"/"+t_addValue_share+data.get(mPager.getCurrentItem()).getId();
			if(content!=null&&!content.equals(""))
			{
				Bundle t_bundle	=	new Bundle();
				t_bundle.putString("sharecontent", content);
				t_bundle.putString("shareurl", url);
				t_bundle.putString("sharetitle", data.get(mPager.getCurrentItem()).getTitle());
				try
				{
					// If decoding the icon runs out of memory, the error is caught and the share
					// goes on without a bitmap.
					t_bundle.putParcelable("sharebitmap", BitmapFactory.decodeResource(ma.getResources(), R.drawable.icon4));
				}
				catch(OutOfMemoryError es)
				{
				}
				CPublic_ShareData.OpenShareView(ma, t_bundle);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "未获取到可分享的内容", Toast.LENGTH_LONG).show();
			}
		}
		catch (NullPointerException e)
		{
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	public static class MyAdapter extends FragmentPagerAdapter
	{
		public MyAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Read from the static list on each call, so it reflects whatever list onCreate chose
			// most recently.
			return data.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			return MyFragment.newInstance(position);
		}
	}

	public static class MyFragment extends Fragment
	{
		int			mNum;
		WebView		mWebView;
		/**
		 * Puts the position in the arguments so a fragment the framework recreates still knows
		 * which item it shows.
		 */
		static MyFragment newInstance(int num)
		{
			MyFragment f = new MyFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);
			return f;
		}
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Falls back to position 1 when there are no arguments.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			mWebView = new WebView(getActivity());
			// 支持背景色透明
			mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(false);
			// Exposes the fragment object itself to page scripts under the name "Android".
			mWebView.addJavascriptInterface(this, "Android");
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Returning false lets the WebView load every link itself.
					return 	false;
				}
				@Override
				public void onPageFinished(WebView view, String url)
				{
					// All three branches make the same call. The fetch starts only after the
					// template has finished loading, so the setContent call in getContent targets
					// a loaded page.
					try
					{
						if (type.equals("16")||type.equals("1"))
						{
							setdata(mNum,mWebView);
						}
						else if(type.equals("2"))
						{
							setdata(mNum,mWebView);
						}
						else
						{
							setdata(mNum,mWebView);
						}
					}
					catch (NullPointerException e)
					{
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
					}
					catch (Exception e)
					{
					}
				};
			});
			mWebView.loadUrl("file:///android_asset/web/textview.htm");
			return mWebView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
		}
	}

	static void setdata(int mNum, WebView mWebView)
	{
		try
		{
			// An out-of-range position, or data not yet assigned, is swallowed here and the page
			// stays empty.
			getContent(mNum, mWebView, data.get(mNum).getId());
		}
		catch (NullPointerException e)
		{
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Prepares markup for a single-quoted JavaScript argument inside a javascript: URL.
	 * Backslashes are doubled, % becomes \x25 so no raw percent sign reaches the URL, and CR, LF,
	 * U+2028 and U+2029 are escaped because each would end a JS string literal. For example, a\nb%
	 * becomes a\\nb\\x25.
	 */
	private static String escapeJsString(String v_str)
	{
		StringBuilder t_sb = new StringBuilder(v_str.length());
		for (int i = 0; i < v_str.length(); i++)
		{
			char c = v_str.charAt(i);
			switch (c)
			{
			case '\\': t_sb.append("\\\\"); break;
			case '%': t_sb.append("\\x25"); break;
			case '\r': t_sb.append("\\r"); break;
			case '\n': t_sb.append("\\n"); break;
			case '\u2028': t_sb.append("\\u2028"); break;
			case '\u2029': t_sb.append("\\u2029"); break;
			default: t_sb.append(c); break;
			}
		}
		return t_sb.toString();
	}

	private static void getContent(final int mNum, final WebView mWebView,final String id)
	{
		Log.v("test", "id=" + id);
		AjaxParams params=new AjaxParams();
		// The request always sends serv=19 together with the static type and the item id.
		params.put("serv", "19");
		params.put("type",type);
		params.put("id",id);
		Afinal.getFh().post(Parameters.BASE_URL, params,new AjaxCallBack<Object>()
		{
			@Override
			public void onSuccess(Object t) {
				try
				{
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader((String) t));
					int event = parser.getEventType();
					String title = "";
					String time = "";
					String content = "";
					while (event != XmlPullParser.END_DOCUMENT)
					{
						// getName is null for non-tag events; it is only dereferenced inside the
						// START_TAG case.
						String strKey = parser.getName();
						switch (event)
						{
						case XmlPullParser.START_TAG:
							if (strKey.equals("content"))
							{
								content = parser.nextText();
								// Kept per position so share can reuse the body without fetching
								// it again.
								contents[mNum] = content;
								Log.v("test", "content=" + content);
							}
							if (strKey.equals("regdate"))
							{
								time = parser.nextText();
							}
							if (strKey.equals("name"))
							{
								title = parser.nextText();
								// An empty name falls back to a per-type label, e.g. type "2"
								// gives 新闻. A non-numeric type makes parseInt throw, which the
								// generic catch swallows, and nothing is shown.
								if (title.equals(""))
								{
									switch (Integer.parseInt(type))
									{
									case 1:
										title = "小说";
										break;
									case 2:
										title = "新闻";
										break;
									case 3:
										title = "哲理";
										break;
									case 4:
										title = "铃声";
										break;
									case 5:
										title = "笑话";
										break;
									case 6:
										title = "短句";
										break;
									case 9:
										title = "短信";
										break;
									case 10:
										title = "常识";
										break;
									case 11:
										title = "好好学习";
										break;
									case 14:
										title = "英语";
										break;
									case 16:
										title = "解梦";
										break;
									default:
										break;
									}
								}
							}
							break;
						}
						event = parser.next();
					}
					// The body is HTML-encoded first, then each run of line breaks becomes a
					// paragraph break, e.g. a\r\nb becomes a</p><p>b.
					content = TextUtils.htmlEncode(content).replaceAll("[\\r|\\n]+", "</p><p>");
					// Any apostrophe left in the assembled markup becomes &apos;, so it cannot
					// close the single-quoted argument of setContent.
					String p = ("<h3>" + TextUtils.htmlEncode(title) + "</h3>" + "<span>" + TextUtils.htmlEncode(time) + "</span><p>" + content + "</p>").replaceAll("'", "&apos;");
					mWebView.loadUrl("javascript:setContent('" + escapeJsString(p) + "')");
				}
				catch (XmlPullParserException e)
				{
					e.printStackTrace();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (NullPointerException e)
				{
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
				}
				catch (Exception e)
				{
				}
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}
		});
	}

}
