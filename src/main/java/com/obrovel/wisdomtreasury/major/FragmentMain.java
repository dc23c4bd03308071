/*
 * Builds the main tools screen: a flipping banner of three layouts, three metro racks filled from
 * asset XML files, and an expandable list fed by the same parsed items, with a button that
 * switches between grid and list. Rack taps go through onItemClicked into doOnItemClicked, which
 * picks a target activity by the item's name and passes it a type code, a link or a fixed web URL.
 * Static fields keep the banner and racks of the last created view so the static helpers can reach
 * them. A separate upload path sends a usage record to the server on a pool thread and scans the
 * XML reply.
 */
package com.obrovel.wisdomtreasury.major;

import adapter.ToolsListAdapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltetor.lhj.util.CPublic;
import com.obrovel.wisdomtreasury.major.mymap.AroundSearchAct;
import com.obrovel.wisdomtreasury.major.mymap.StartAndEndAct;
import com.obrovel.wisdomtreasury.major.mymap.StartAndEndForTaxiCostAct;
import com.obrovel.ydq.util.File_Util;
import com.obrovel.ydq.util.Parameters;
import com.obrovel.ydq.util.Statistical_Util;
import com.cyvevel.flip.GFlipViewGroup;

import entity.User;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("ValidFragment")
public class FragmentMain extends Fragment implements MetroRack.OnMetroItemClickedListener,MetroItem.OnMetroItemClick
{
	/**
	 * Root view inflated in onCreateView; every setup lookup goes through it.
	 */
	private View v;			//网格的结构
	private LayoutInflater mInflater;
	private ExpandableListView mList;
	private ToolsListAdapter mListAdapter;
	/**
	 * ParseMetroItems fills it for every rack, and it is then handed to the list adapter, so the
	 * list and the grid show the same items.
	 */
	private HashMap<String,RackItem> mListData = null;
	private Dialog mDialogDownloadBaiduMap = null;
	private View mViewBaiduMap = null;
	private Button mBtnSure = null;
	private Button mBtnCancel = null;
	/**
	 * ma, contentView and mMetroRacks are set in onCreateView. The static methods below
	 * dereference them, so they need a view to have been created first; only
	 * UpdateShortcutMetros does nothing without one.
	 */
	public static FragmentMain ma=null;
	private String mUrl = "";
	/**
	 * Cached pool that runs upload tasks, creating threads as needed.
	 */
	private final ExecutorService POOL_THREAD = Executors.newCachedThreadPool();
	private LinearLayout mFlipView;
	/**
	 * Static, so the static setMetroType reaches the banner of the most recently created view.
	 */
	private static GFlipViewGroup contentView;
	private View mListContentView;
	private View mMetroContentView;
	/**
	 * Null until the first onCreateView, after which it holds only the racks actually found in the
	 * layout.
	 */
	private static Vector<MetroRack> mMetroRacks = null;
	public static TextView mTxtViewUserInfo = null;
	private String strRon;	
	Animation animationUpIn, animationDownIn, animationUpOut, animationDownOut;			

	/**
	 * Order matters: ma and the root view are set first, because InitMajorItems and InitBtns look
	 * everything up through v.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{		
		ma=this;
		mInflater = inflater;
		v = mInflater.inflate(R.layout.fragment_main,null);  //屏幕总div   
		InitMajorItems();	
		InitBtns();
		return v;
	}
	
	/**
	 * Reapplies Parameters.mUISpec on each resume, so a change made while the fragment was hidden
	 * takes effect.
	 */
	@Override
	public void onResume()
	{
		contentView.setMetroType(Parameters.mUISpec);
		super.onResume();
	}

	
	/**
	 * Only items tagged with a RackItem are acted on; other taps are ignored.
	 */
	public void onItemClicked(MetroRack mr,MetroItem mi)
	{			
		if(mi.getTag() instanceof RackItem)
		{
			RackItem ri = (RackItem)mi.getTag();
			doOnItemClicked(ri);
		}
	}
	
	/**
	 * Records a statistics event for every tap, then compares the name with fixed names in order,
	 * and the first match wins. Content categories map to type codes through gotoActivity, travel
	 * entries open fixed web pages through toWeb, and any other item with a non-empty link opens
	 * ActivityCommon. A name that matches nothing and has an empty link does nothing.
	 */
	public void doOnItemClicked(RackItem ri)
	{
		Statistical_Util.doStatistical(strRon, ri.mName, getActivity());
			
				if("地图交通".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), StartAndEndAct.class);
					startActivity(t_intent);
				}
				else if ("周边搜索".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), AroundSearchAct.class);
					startActivity(t_intent);
				}
				else if ("打车记费".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), StartAndEndForTaxiCostAct.class);
					startActivity(t_intent);
				}
				else if ("有图".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), ActivityPictures.class);
					t_intent.putExtra("urllink", ri.mUrlLink);
					startActivity(t_intent);
				}
				else if ("通讯录备份".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), ActivityContactsBackup.class);
					startActivity(t_intent);
				}
				else if ("每日正能量".equals(ri.mName))
				{
					gotoActivity("6",ri.mUrlLink);
				}
				else if ("学英语".equals(ri.mName))
				{
					gotoActivity("14",ri.mUrlLink);
				}
				else if ("趣味测试".equals(ri.mName))
				{
					gotoActivity("13",ri.mUrlLink);
				}
				else if ("哲理故事".equals(ri.mName))
				{
					gotoActivity("3", ri.mUrlLink);
				}
				else if ("好好学习".equals(ri.mName))
				{
					gotoActivity("11", ri.mUrlLink);
				}
				else if ("幽默笑话".equals(ri.mName))
				{
					gotoActivity("5", ri.mUrlLink);
				}
				else if ("考考你".equals(ri.mName))
				{
					gotoActivity("12", ri.mUrlLink);
				}
				else if ("生活常识".equals(ri.mName))
				{
					gotoActivity("10", ri.mUrlLink);
				}
				else if ("周公解梦".equals(ri.mName))
				{
					gotoActivity("16", ri.mUrlLink);
				}
				else if ("小说".equals(ri.mName))
				{
					gotoActivity("1", ri.mUrlLink);
				}
				else if ("短信".equals(ri.mName))
				{
					gotoActivity("9", ri.mUrlLink);
				}
				else if ("云笔记".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), ActivityMemos.class);
					startActivity(t_intent);
				}
		        else if ("订酒店".equals(ri.mName))
		        {
		        	String t_strUrl = "http://m.ctrip.com/html5/hotel/?allianceid=ALLIANCE_ID&sid=SID";
		        	toWeb(t_strUrl);
		        }
		        else if ("订机票".equals(ri.mName))
		        {
		        	String t_strUrl = "http://m.ctrip.com/html5/Flight/?allianceid=ALLIANCE_ID&sid=SID";
		        	toWeb(t_strUrl);
		        }
		        else if ("航班动态".equals(ri.mName))
	        	{
	        	String t_strUrl = "http://m.ctrip.com/html5/Flight/Schedule/";
	        	toWeb(t_strUrl);
	        	}
		        else if ("度假旅游".equals(ri.mName))
	        	{
	        	String t_strUrl = "http://m.ctrip.com/html5/tickets/?allianceid=ALLIANCE_ID&sid=SID";
	        	toWeb(t_strUrl);
	        	}
		        else if ("火车票".equals(ri.mName))
	        	{
	        	String t_strUrl = "http://m.ctrip.com/html5/trains/?allianceid=ALLIANCE_ID&sid=SID";
	        	toWeb(t_strUrl);
	        	}
		        else if ("新闻".equals(ri.mName))
	        	{
	        		// Uses ActivityMain.ma as the context instead of getActivity().
	        		Intent it = new Intent(ActivityMain.ma,ActivityNews.class);
	        		it.putExtra("urllink", ri.mUrlLink);
	        		startActivity(it);
	        	}
		        else if ("精彩分享".equals(ri.mName))
				{
					Intent t_intent = new Intent(getActivity(), Activity_ShareUrl.class);
					t_intent.putExtra("name", ri.mName);
					t_intent.putExtra("shareurl", ri.mUrlLink);
					startActivity(t_intent);
				}
		        else if(!ri.mUrlLink.equals(""))
				{
	   				Intent it = new Intent(getActivity(),ActivityCommon.class);
	   				it.putExtra("Caption", ri.mCaption);
	   				// makeTail runs just before ActivityCommon starts; its effect lives in
	   				// Parameters.
	   				Parameters.makeTail();
	    			it.putExtra("Urltype", ri.mUrlLink);
	    			it.putExtra("Name", ri.mName);
	    			startActivity(it);
		        }

	}

	/**
	 * Opens ActivityWeb with the address under the "url" extra.
	 */
	private void toWeb(String t_strUrl)
	{
		Intent it = new Intent(getActivity(), ActivityWeb.class);
		it.putExtra("url", t_strUrl);
		startActivity(it);
	}

	/**
	 * Picks the screen by type code: 6, 14, 5 and 12 go to ActivityCommonList; 3, 11, 10, 13, 16,
	 * 1 and 9 go to ActivityCommonCategoryList. It then sets the display name for that code plus
	 * id "0", the type and the link. For example, "16" opens the category list with distance 2.
	 */
	private void gotoActivity(String type,String urllink) {

		Intent it = null;
		if (type.equals("6") || type.equals("14") || type.equals("5")  || type.equals("12")) {
			it = new Intent(getActivity(), ActivityCommonList.class);
		} else if (type.equals("3")  || type.equals("11")
					|| type.equals("10") || type.equals("13") || type.equals("16") || type.equals("1") 
					|| type.equals("9")) 
			{
			it = new Intent(getActivity(), ActivityCommonCategoryList.class);
		}
		if (type.equals("6")) {
			it.putExtra("name", "每日正能量");
		} else if (type.equals("14")) {
			it.putExtra("name", "学英语");
		} else if (type.equals("5")) {
			it.putExtra("name", "幽默笑话");
		} else if (type.equals("12")) {
			it.putExtra("name", "考考你");
		} else if (type.equals("3")) {
			it.putExtra("name", "哲理故事");
		} else if (type.equals("11")) {
			it.putExtra("name", "好好学习");
		} else if (type.equals("10")) {
			it.putExtra("name", "生活常识");
		} else if (type.equals("13")) {
			it.putExtra("name", "趣味测试");
		} else if (type.equals("16")) {
			it.putExtra("name", "周公解梦");
		}else if (type.equals("1")) {
			it.putExtra("name", "小说");
		}else if (type.equals("9")) {
			it.putExtra("name", "短信");
		}
		// Only codes 16 and 1 carry the distance extra.
		if (type.equals("16") || type.equals("1"))
			it.putExtra("distance", 2);
		it.putExtra("id", "0");
		it.putExtra("type", type);
		it.putExtra("urllink", urllink);
		startActivity(it);
	}

	/**
	 * The exchange button darkens on touch through a shared listener and switches between the
	 * metro view and the list view.
	 */
	private void InitBtns()
	{
		v.findViewById(R.id.btn_exchange).setOnTouchListener(com.obrovel.wisdomtreasury.major.mymap.Parameters.touchDarkEffect);
        v.findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Toggle between the metro view and the list view
				if(mMetroContentView.getVisibility() == View.INVISIBLE)
				{
					mMetroContentView.setVisibility(View.VISIBLE);					
					mListContentView.setVisibility(View.INVISIBLE);	
					v.findViewById(R.id.btn_exchange).setBackgroundResource(R.drawable.ic_grid_change);
				}
				else
				{
					mMetroContentView.setVisibility(View.INVISIBLE);					
					mListContentView.setVisibility(View.VISIBLE);
					v.findViewById(R.id.btn_exchange).setBackgroundResource(R.drawable.ic_list_change);
				}
			}
		});
	}

	/**
	 * The banner is built first, then the racks, then the list. The adapter is created only after
	 * the loop, so mListData already holds the items of all racks.
	 */
	private void InitMajorItems()
	{
		mMetroContentView = v.findViewById(R.id.metro_contentview);
		mListContentView = v.findViewById(R.id.List_contentview);	
		mList = (ExpandableListView)v.findViewById(R.id.List_of_contentview);
	
		mFlipView = (LinearLayout) v.findViewById(R.id.layout_glview);
		// Each new view replaces the static banner reference.
		contentView = new GFlipViewGroup(getActivity());
		View layout1 = View.inflate(getActivity(), R.layout.activity_main1, null);
		View layout2 = View.inflate(getActivity(), R.layout.activity_main2, null);
		View layout3 = View.inflate(getActivity(), R.layout.activity_main3, null);
		contentView.addFlipView(layout1);
		contentView.addFlipView(layout2);
		contentView.addFlipView(layout3);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
		mFlipView.addView(contentView, params);
		contentView.startFlipping();
		contentView.setMetroType(Parameters.mUISpec);
				
		mMetroRacks = new Vector<MetroRack>();		
		mListData = new HashMap<String,RackItem>();
		
		// ids and cfg are parallel arrays: rack k is filled from cfg[k].
		int[] ids = { R.id.metroRack1, R.id.metroRack2, R.id.metroRack3};
		String[] cfg = { "metroitems/metroitems1.xml",
				"metroitems/metroitems2.xml", "metroitems/metroitems3.xml" };
		
		for (int k = 0; k < ids.length; ++k) {
			MetroRack mr = (MetroRack) v.findViewById(ids[k]);
			// A rack missing from the layout is skipped and never added to mMetroRacks.
			if (mr != null) {
				mr.setOnMetroItemClickedListener(this);
				File_Util.ParseMetroItems(mListData, mr, File_Util
						.getFromAssets(getActivity(), cfg[k]), getActivity());
				mr.startAutoRefresh();
				mMetroRacks.add(mr);
			}
		}
		// The adapter takes ActivityMain.ma as its context.
		mListAdapter = new ToolsListAdapter(ActivityMain.ma,mListData);
		mList.setAdapter(mListAdapter);   
		mList.setGroupIndicator(null);   
		mList.setDivider(null); 
		// Every group starts expanded.
		for (int i = 0; i < mListAdapter.getGroupCount(); i++)
		{
		    mList.expandGroup(i);
		}		
	}

	public static void setMetroType(int type) {
		contentView.setMetroType(type);
	}

	/**
	 * Forces an immediate refresh on each stored rack.
	 */
	public void forceRefreshMetroItem()
	{
		for (int k = 0; k < mMetroRacks.size(); ++k)
		{
			MetroRack mr = mMetroRacks.get(k);
			if (mr != null)
			{
				mr.forceAutoRefresh();
			}
		}
	}
	
	/**
	 * Returns quietly when no view has been created yet.
	 */
	public static void UpdateShortcutMetros()
	{
		if (mMetroRacks == null)
			return;
		for (int k = 0; k < mMetroRacks.size(); ++k)
		{
			MetroRack mr = mMetroRacks.get(k);
			if (mr != null)
			{
				mr.UpdateShortcutItem();
			}
		}
	}
	
	/**
	 * Returns the items of every rack except the small (STYLE_SIZE_S) ones.
	 */
	public static Vector<RackItem> GetAllRackItems()
	{
		// Builds a fresh vector on each call, in rack order and then in each rack's item order.
		Vector<RackItem> vecItems = new Vector<RackItem>();
		for (int k = 0; k < mMetroRacks.size(); ++k)
		{
			MetroRack mr = mMetroRacks.get(k);
			if (mr != null)
			{
				for (int j = 0; j < mr.mVecItems.size(); ++j)
				{
					RackItem ri = mr.mVecItems.get(j);
					if (ri.mType != RackItem.STYLE_SIZE_S)
					{
						vecItems.add(ri);
					}
				}
			}
		}
		return vecItems;
	}

	@Override
	public void onMetroItemClick(MetroItem mi) {
		
	}
	
    /**
     * Builds a query with serv 16, the function name and the app version, adding user, key and ron
     * only when User.IFLANDED is set. It appends the query to BASE_URL and queues the request on
     * the pool. Any failure is swallowed.
     */
    private void UploadFunctionData(String v_strName)
    {
    	try
    	{
	    	AjaxParams params = new AjaxParams();
			params.put("serv", "16");
			params.put("func", v_strName);
			params.put("ver", CPublic.VersionName);
			if (User.IFLANDED)
			{
				params.put("user", User.name);
				params.put("key", User.password);
				params.put("ron", User.gap);
			}
			String t_strHttpUrl = Parameters.BASE_URL + params.getParamString();
	    	Thread_UploadFunctionData t_tread = new Thread_UploadFunctionData(t_strHttpUrl);
	    	POOL_THREAD.execute(t_tread);
    	}
    	catch (Error | Exception e)
    	{
    	}
    }
    
    /**
     * Extends Thread, but the pool runs it only as a Runnable.
     */
    private class Thread_UploadFunctionData extends Thread
    {
    	private String m_strHttpUrl = "";
    	public Thread_UploadFunctionData(String v_strHttpUrl)
    	{
    		m_strHttpUrl = v_strHttpUrl;
    	}
    	
    	@Override
    	public void run()
    	{
    		try
    		{
				// Fetches the reply on the pool thread, not the UI thread.
				String t_resultXml = CPublic.GetResult_ForServer(m_strHttpUrl);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(t_resultXml));
				int event = parser.getEventType();
				boolean t_bBreak = false;
				// Stops at the end of the document or at a ret tag whose text is "1". Any other
				// ret value, such as "0", lets scanning continue.
				while(event != XmlPullParser.END_DOCUMENT && !t_bBreak)
				{
					switch (event)
					{
						case XmlPullParser.START_TAG:
							if(parser.getName().trim().equals("ret"))
							{						
								// nextText leaves the parser on the closing tag, and the next()
								// below moves past it.
								String t_strRet = parser.nextText().toString().trim();
								if (t_strRet.equals("1"))
								{
									Log.i("test!!!!!!!!!!!!!", "统计信息发送成功");
									t_bBreak = true;
								}
							}
							break;
					}
					event = parser.next();
				}
    		}
    		catch (Error | Exception e)
    		{
    		}
    	}
    }
}
