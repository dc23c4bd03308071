/*
 * A clickable RelativeLayout tile that fills its own child views with data fetched from a server.
 * Each doGet* method builds a parameter map holding a service number, the caller's user, key, ron
 * and version values, and request-specific fields. It then starts the waiting image with WaitStart
 * and runs an Http_Util.HttpAsyncTaskImpl against the shared BASE_URL. That task's onResult calls
 * WaitStop and, on RetSuccess, writes values from the result map into child views looked up by id,
 * so the inflated layout must provide those ids. A click first reaches the optional
 * OnMetroItemClick listener and then the normal View click handling.
 */
package com.obrovel.wisdomtreasury.major;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetor.lhj.util.GetBitmapThread;
import com.obrovel.wisdomtreasury.major.mymap.Parameters;
import com.cyvevel.util.Http_Util;
import com.cyvevel.util.UI_Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MetroItem extends RelativeLayout implements Animation.AnimationListener{

	private static final String TAG = "MetroItem";
	
	public String mParamTitle = new String();
	public String mParamContent = new String();
	public int mParamBkgImage = 0;
	public int mParamIcon = 0;
	public int mMajorType = 0;
	public int mMinorType = 0;
	private Point mLastTouch = new Point();
	
	public static final int ST_NORMAL = 0;
	public static final int ST_FILM = 1;	// 电影
	public static final int ST_WEATHER = 2;	// 天气
	public static final int ST_STOCK = 3;	// 股票
	public static final int ST_ASTRO = 4;	// 星座
	public static final int ST_KNOWLEDGE = 5;	// 知底
	
	/**
	 * Knowledge type codes; doGetKnowledge sends its int type as a decimal string, and this
	 * sequence has no value 11.
	 */
	public static final int KNOWLEDGE_STORY = 1;
	public static final int KNOWLEDGE_NEWS = 2;
	public static final int KNOWLEDGE_PHILOSOPHY = 3;
	public static final int KNOWLEDGE_BELLRING = 4;
	public static final int KNOWLEDGE_JOKE = 5;
	public static final int KNOWLEDGE_SENTENCE = 6;
	public static final int KNOWLEDGE_PICTURE = 7;
	public static final int KNOWLEDGE_COMMONTEL = 8;
	public static final int KNOWLEDGE_SMS = 9;
	public static final int KNOWLEDGE_LIFESENSE = 10;
	public static final int KNOWLEDGE_TEST = 12;
	public static final int KNOWLEDGE_TASTETEST = 13;
	public static final int KNOWLEDGE_OCEAN = 14;
	
	/**
	 * Null until setOnMetroItemClick is called; performClick checks for null before each use.
	 */
	private OnMetroItemClick mOnOnMetroItemClick = null;
	
	public interface OnMetroItemClick {
		/**
		 * onMetroItemClick
		 * @param v : the MetroItem that was clicked
		 */
		void onMetroItemClick(MetroItem v);
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the callback off.
	 */
	public void setOnMetroItemClick(OnMetroItemClick ref) {
		mOnOnMetroItemClick = ref;
	}

	/**
	 * Both shorter constructors chain down to the three-argument one, so every instance gets the
	 * same click and touch setup.
	 */
	public MetroItem(Context context) {
		this(context, null);
	}

	public MetroItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Clickable and focusable are set so the view takes part in click handling and performClick
	 * can run; the touch listener is a single shared UI_Util instance.
	 */
	public MetroItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setClickable(true);
		setFocusable(true);
		setOnTouchListener(UI_Util.OnTouchListenerEffect);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#performClick()
	 */
	@Override
	public boolean performClick() {
		// The custom listener runs before super.performClick, which runs any standard
		// OnClickListener and returns whether one was called.
		Log.d(TAG, "mOnOnMetroItemClick.onMetroItemClick");
		if( null != mOnOnMetroItemClick ) 
			mOnOnMetroItemClick.onMetroItemClick(this);
		return super.performClick();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Pass-through override with behaviour identical to the superclass; the same holds for
		// dispatchDraw, onInterceptTouchEvent and onTouchEvent below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bRet = super.onInterceptTouchEvent(ev);
		return bRet;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bDispatch = super.onTouchEvent(event);
		return bDispatch;
	}
	
	/**
	 * Shows and animates img_waiting; if the layout has no such view this does nothing. Each
	 * doGet* method calls this before starting its task and calls WaitStop first in onResult.
	 */
	private void WaitStart() {
        ImageView aniImage = (ImageView)findViewById(R.id.img_waiting);
        if (aniImage != null) {
            aniImage.setVisibility(View.VISIBLE);
            Animation animation_waiting_r = AnimationUtils.loadAnimation(getContext(), R.anim.animation_waiting_r);
            aniImage.startAnimation(animation_waiting_r);            
        }
    }
            
    /**
     * INVISIBLE keeps the image's layout space; clearAnimation stops the animation started by
     * WaitStart.
     */
    private void WaitStop() {
        ImageView aniImage = (ImageView)findViewById(R.id.img_waiting);
        if (aniImage != null) {
            aniImage.setVisibility(View.INVISIBLE);
            aniImage.clearAnimation();
        }
    }
   
	/**
	 * Empty callbacks required by Animation.AnimationListener.
	 */
	public void onAnimationStart(Animation animation) {}
	public void onAnimationEnd(Animation animation) {}
	public void onAnimationRepeat(Animation animation) {}  
	
	/**
	 * Sends service 5 with a location. When Parameters.MYGEOPOINT is set, its E6 values are sent
	 * as decimal strings; otherwise the values saved in the default SharedPreferences are used.
	 */
	public void doGetWeather(final String userid, final String iv, final String ron, final String sid, String softver, Context context){
        HashMap<String, String> t_params = new HashMap<String, String>();
        t_params.put("serv", "5");
        t_params.put("user", userid);
        t_params.put("key", iv);
        t_params.put("ron", ron);
        if(Parameters.MYGEOPOINT!=null){
        	t_params.put("lon", String.valueOf(Parameters.MYGEOPOINT.getLatitudeE6()));
            t_params.put("lat", String.valueOf(Parameters.MYGEOPOINT.getLongitudeE6()));     
        }
        else{
        	// Each preference read falls back to "111" when its key is missing.
        	final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            t_params.put("lon", settings.getString(Parameters.SpLat, "111"));
            t_params.put("lat", settings.getString(Parameters.SpLoc, "111"));	
        }
        t_params.put("sid", sid);
        // The mobile field is always sent as an empty string.
        t_params.put("mobile", "");
        t_params.put("ver", softver);
           
	    WaitStart();		 //显示等待状态
	    // The request parameters go in through the constructor; only onResult is overridden, to
	    // update this tile.
	    Http_Util.HttpAsyncTaskImpl wdTask = new Http_Util.HttpAsyncTaskImpl(t_params, com.obrovel.ydq.util.Parameters.BASE_URL){ 
	    
	      @Override
	      protected void onResult(Http_Util.HttpResult result) {
	    	// Called before the status switch, so the waiting image stops whether or not the
	    	// request succeeded.
	    	WaitStop();
	    	// Only RetSuccess updates the views; any other status leaves the previous text in place.
	    	switch (result.mStatus) {
	          case Http_Util.HttpResult.RetSuccess:  
	            // A key missing from the map gives null. TextView.setText(null) shows empty text,
	            // but string concatenation prints "null", e.g. a missing sd gives a title ending
	            // in "湿度 null".
	            String area = result.mMapResult.get("area");
	        	String weather = result.mMapResult.get("weather");
	        	String temp = result.mMapResult.get("temp");
	        	String sd = result.mMapResult.get("sd");
	        	String wind = result.mMapResult.get("wind");
	        	String time = result.mMapResult.get("time");
	        	String icon = result.mMapResult.get("icon");	
	        	
                TextView tv = (TextView) findViewById(R.id.metroitem_name);
                if (tv != null) {
					tv.setText(area);
				}
                tv = (TextView) findViewById(R.id.metroitem_title);
                if (tv != null) {
					tv.setText(wind + "   湿度 " + sd);
				}
                tv = (TextView) findViewById(R.id.metroitem_ext1);
                if (tv != null) {
					tv.setText(weather + "  " + temp);
				}
                
    			try {                        			        
                	// The icon value from the result is handed to GetBitmapThread, whose callback
                	// sets the drawable on metroitem_img. The catch blocks below only cover errors
                	// thrown while that object is being constructed.
                	new GetBitmapThread(icon, 0, 0, 0, new GetBitmapThread.CallBack_GetBitmapThread(){
        				@Override
        				public void getBitmapDrawable(Drawable v_drawable, int v_position, int v_index) {
        					// This local iv shadows the method's iv parameter inside the callback.
        					final ImageView iv = (ImageView) findViewById(R.id.metroitem_img);
        					iv.setImageDrawable(v_drawable);
        				}            			
                	});
    			} catch (OutOfMemoryError e) {
    				e.printStackTrace();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}    			
    	        // Forces a redraw after the child views have changed.
    	        invalidate(); 
	            break;
	          default:
	            break;
	        } 
	       }      
	    };
	    // The "" argument carries no data; the parameters were already given to the constructor.
	    wdTask.execute("");                   
 	}
	
	 /**
	  * Sends service 7 with the knowledge type as a decimal string, e.g. KNOWLEDGE_JOKE becomes
	  * "5".
	  */
	 public void doGetKnowledge(final String userid, final String iv, final String ron, int type, String softver, Context context){
		  HashMap<String, String> t_params = new HashMap<String, String>();
	       t_params.put("serv", "7");
	       t_params.put("user", userid);
	       t_params.put("key", iv);
	       t_params.put("ron", ron);
	       t_params.put("type", Integer.toString(type));
	       t_params.put("ver", softver);  
	           
		  WaitStart();	 //显示等待状态
		    Http_Util.HttpAsyncTaskImpl wdTask = new Http_Util.HttpAsyncTaskImpl(t_params, com.obrovel.ydq.util.Parameters.BASE_URL){ 
		    
		      @Override
		      protected void onResult(Http_Util.HttpResult result) {
		    	// The whole handler is inside try, so an exception after WaitStop is logged and
		    	// swallowed, and the views keep whatever was already written.
		    	try{
		    		WaitStop();
			    	  switch (result.mStatus) {
			          case Http_Util.HttpResult.RetSuccess:
			        	String t_name = result.mMapResult.get("name");
			        	String t_text = result.mMapResult.get("text");
			        	Log.v(TAG+": 知底", "title: "+t_name+ "text: "+t_text);
			        	TextView tv = (TextView) findViewById(R.id.metroitem_name);
		                // The name is replaced only when it is non-null and non-empty, so a blank
		                // name keeps the previous heading. The text below is written even when it
		                // is null.
		                if (tv != null && !"".equals(t_name) && t_name!=null) {
							tv.setText(t_name);
						}
		                tv = (TextView) findViewById(R.id.metroitem_title);
		                if (tv != null) {
		                	tv.setText(t_text);
		    			}	    			
		                invalidate();
			            break;
			          default:
			            break;
			        } 
		    	}
		    	catch (OutOfMemoryError e) {
    				e.printStackTrace();
    			} 	catch (NullPointerException e) {
	    				e.printStackTrace();
    			} catch (Exception e) {
    				e.printStackTrace();
    		} 
		        
		       }      
		    };
		    wdTask.execute("");                     
     }
	
	/**
	 * Sends service 6 with the astro value.
	 */
	public void doGetAstro(final String userid, final String iv, final String ron, final String astro, String softver, Context context){
        HashMap<String, String> t_params = new HashMap<String, String>();
        t_params.put("serv", "6");
        t_params.put("user", userid);
        t_params.put("key", iv);
        t_params.put("ron", ron);
        t_params.put("astro", astro);
        t_params.put("ver", softver);
           
	    WaitStart();		 //显示等待状态
	    Http_Util.HttpAsyncTaskImpl wdTask = new Http_Util.HttpAsyncTaskImpl(t_params, com.obrovel.ydq.util.Parameters.BASE_URL){ 
	    
	      @Override
	      protected void onResult(Http_Util.HttpResult result) {
	    	WaitStop();
	    	 switch (result.mStatus) {
	          case Http_Util.HttpResult.RetSuccess:
	        				
	        	// Each replace makes a single left-to-right pass, so runs of newlines shrink step
	        	// by step. Four CRLFs become two after the triple pass and one after the double
	        	// pass, but five become three and then two.
	        	String txt = result.mMapResult.get("text");
	        	txt = txt.replace("\r\n\r\n\r\n", "\r\n");
	        	txt = txt.replace("\r\n\r\n", "\r\n");
	        	txt = txt.replace("\n\n\n", "\n");
	        	txt = txt.replace("\n\n", "\n");
	        	
	        	Log.e(TAG + ": 星座", txt);
	        	// Takes everything after the first CRLF. When there is none, indexOf returns -1,
	        	// so substring starts at 1 and only the first character is dropped.
	        	String t_text = txt.substring(txt.indexOf("\r\n") + "\r\n".length());

	            // The parse walks forward through txt. strTime runs up to and including the first
	            // "日", strAstro up to and including the next "座", and strContext up to but not
	            // including the next "贵". Each stage runs only if the earlier marker was found;
	            // otherwise the later strings stay "".
	            int iPosStart = 0;
	            int iPosEnd = 0;
	            String strTime = "";
	            String strAstro = "";
	            String strContext = "";
	            
	            String strSub = "日";
	            iPosEnd = txt.indexOf(strSub, iPosStart);
	            if( iPosEnd >= 0 ) {
	            	strTime = txt.substring(iPosStart, iPosEnd + strSub.length());
	            	strTime = strTime.replace("\r\n", "");
	            	strTime.replace("\n", "");
	            	iPosStart = iPosEnd + strSub.length();
	            	
	            	strSub = "座";
	            	iPosEnd = txt.indexOf(strSub, iPosStart);
		            if( iPosEnd >= 0 ) {
		            	strAstro = txt.substring(iPosStart, iPosEnd + strSub.length());
		            	strAstro = strAstro.replace("\r\n", "");
		            	strAstro = strAstro.replace("\n", "");
		            	iPosStart = iPosEnd + strSub.length();
		            	
		            	strSub = "贵";
		            	iPosEnd = txt.indexOf(strSub, iPosStart);
			            if( iPosEnd >= 0 ) { 
			            	strContext = txt.substring(iPosStart, iPosEnd);
			            	iPosStart = iPosEnd + strSub.length();
			            
			            	strSub = "\r\n";
			            	// If the context contains the separator, the first separator-length
			            	// characters and the final character are cut off. For example,
			            	// "\r\nabc\r" becomes "abc".
			            	if( strContext.indexOf(strSub) >= 0 ) {
			            		strContext = strContext.substring(strSub.length(), strContext.length() - 1);
			            	} else {
			            		strSub = "\n";
			            		if( strContext.indexOf(strSub) >= 0 )
			            			strContext = strContext.substring(strSub.length(), strContext.length() - 1);
			            	}
			            }
		            }
	            }
				
	            // The name view shows the text after the first line, and the title view shows the
	            // parsed context, which is "" when the markers are missing.
	            TextView tv = (TextView) findViewById(R.id.metroitem_name);
                tv.setText(t_text);
                
				tv = (TextView) findViewById(R.id.metroitem_title);
				
				tv.setText(strContext);                           
                
                // set icon image
                ImageView iv = (ImageView) findViewById(R.id.metroitem_img);
                // Maps the parsed sign to an asset name. An unmatched or empty strAstro leaves
                // astroName "", so no asset is loaded and the old image stays.
                if (iv != null) {
                	String astroName = "";
                	if( "白羊座".equals(strAstro) )
                		astroName = "belier";
                	else if( "水瓶座".equals(strAstro) )
                		astroName = "verseau";
                	else if( "金牛座".equals(strAstro) )
                		astroName = "taureau";
                	else if( "射手座".equals(strAstro) )
                		astroName = "sagittaire";
                	else if( "天秤座".equals(strAstro) )
                		astroName = "balance";
                	else if( "处女座".equals(strAstro) )
                		astroName = "vierge";
                	else if( "巨蟹座".equals(strAstro) )
                		astroName = "cancer";
                	else if( "双子座".equals(strAstro) )
                		astroName = "gemeaux";
                	else if( "天蝎座".equals(strAstro) )
                		astroName = "scorpion";
                	else if( "摩羯座".equals(strAstro) )
                		astroName = "capricorn";
                	else if( "狮子座".equals(strAstro) )
                		astroName = "lion";
                	else if( "双鱼座".equals(strAstro) )
                		astroName = "poissonsor";
                	
                	if( !astroName.equals("") ) {
	                	try {
		        	        // Loads assets/astro/<name>.png. Any IO failure or decode error is
		        	        // logged, and the icon stays unchanged.
		        	        InputStream is = getResources().getAssets().open("astro/" + astroName + ".png");
		        	        BitmapFactory.Options t_opts = new BitmapFactory.Options();
		        			t_opts.inPurgeable = true;//同时设置才会有效
		        			t_opts.inInputShareable = true;//当系统内存不够时候图片自动被回收
		        			t_opts.inDither=false;      //DITHER 是抖动的意思,即略微偏离了图片本来是样子           
		        			t_opts.inJustDecodeBounds = false;
	
		        	        // The new Rect receives the image's padding as an out-parameter and is
		        	        // not used afterwards.
		        	        Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(), t_opts);
		        	        Drawable iconDrawable = new BitmapDrawable(bitmap);
		        	        iv.setImageDrawable(iconDrawable);
		        	    } catch( FileNotFoundException e1) {
		        	    	 Log.e(TAG, "File not found");
		        	    	 e1.printStackTrace();
		        	    } catch( IOException e1) {
		        	    	Log.e(TAG, "IO exception");
		        	    	e1.printStackTrace();
		        	    } catch (OutOfMemoryError e) {
		    				e.printStackTrace();
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}               
                	} 
                }
    
	            invalidate();
	            break;
	          default:
	            break;
	        } 
	       }      
	    };
	    wdTask.execute("");
	}
	
	/**
	 * Sends service 8 with the stock code. Only the two codes handled below change what is shown.
	 */
	public void doGetStock(final String userid, final String iv, final String ron, final String code, String softver, Context context){
        HashMap<String, String> t_params = new HashMap<String, String>();
        t_params.put("serv", "8");
        t_params.put("user", userid);
        t_params.put("key", iv);
        t_params.put("ron", ron);
        t_params.put("code", code);
        t_params.put("ver", softver);
           
	    WaitStart();		 //显示等待状态
	    Http_Util.HttpAsyncTaskImpl wdTask = new Http_Util.HttpAsyncTaskImpl(t_params, com.obrovel.ydq.util.Parameters.BASE_URL){ 
	    
	      @Override
	      protected void onResult(Http_Util.HttpResult result) {
	        	
	    	Log.e(TAG + ": 股票", "线程返回=>" + result.mMapResult.get("msg"));
	    	WaitStop();
			switch (result.mStatus) {
	        case Http_Util.HttpResult.RetSuccess:
	        	// On success the info block is made visible again if a failure had hidden it.
	        	View v = findViewById(R.id.ll_info);
	        	if( v != null && v.getVisibility() != View.VISIBLE ) {
	        		v.setVisibility(View.VISIBLE);
	        	}

	        	String stockName = result.mMapResult.get("name");
	        	String stockCode = result.mMapResult.get("code");
	        	String curPrice = result.mMapResult.get("price");
	        	String up = result.mMapResult.get("change");
	        	String per = result.mMapResult.get("percent");        	
	        	Log.e(TAG + ": 股票", "线程返回:" + stockName + ", " + stockCode + ", " + curPrice + ", " + up + ", " + per);

	        	// 显示股票
	        	if( "sh000001".equals(stockCode) ) {
	        		TextView tv = (TextView) findViewById(R.id.stock_price1);
	        		if( tv != null )
	        			tv.setText(curPrice);
	        		
	        		TextView tvPercent = (TextView) findViewById(R.id.stock_percent1);
	        		if( tvPercent != null )
	        			tvPercent.setText(per + "%");
	        		
	        		// 显示涨跌标志
	        		ImageView iv = (ImageView) findViewById(R.id.stock_flag1);
	        		v = findViewById(R.id.stock_p_bkg1);
	        		
	        		// A percent above zero gives opaque red text (ARGB 0xFFFF0000) with the up
	        		// flag and red background. Zero or negative, e.g. "0.00", gives opaque green.
	        		// A non-numeric percent makes Float.valueOf throw, and nothing in this handler
	        		// catches it.
	        		if( Float.valueOf(per).floatValue() > 0 ) {
	        			tv.setTextColor(0xFFFF0000);
	        			iv.setImageResource(R.drawable.stock_upper);
	        			v.setBackgroundResource(R.drawable.stock_red);
	        		} else {
	        			tv.setTextColor(0xFF00FF00);
	        			iv.setImageResource(R.drawable.stock_lower);
	        			v.setBackgroundResource(R.drawable.stock_green);
	        		}
	        	} else if( "sz399001".equals(stockCode) ) {
	        		TextView tv = (TextView) findViewById(R.id.stock_price2);
	        		if( tv != null )
	        			tv.setText(curPrice);
	        		
	        		TextView tvPercent = (TextView) findViewById(R.id.stock_percent2);
	        		if( tvPercent != null )
	        			tvPercent.setText(per + "%");
	        		
	        		// 显示涨跌标志
	        		ImageView iv = (ImageView) findViewById(R.id.stock_flag2);
	        		v = findViewById(R.id.stock_p_bkg2);
	        		
	        		if( Float.valueOf(per).floatValue() > 0 ) {
	        			tv.setTextColor(0xFFFF0000);
	        			iv.setImageResource(R.drawable.stock_upper);
	        			v.setBackgroundResource(R.drawable.stock_red);
	        		} else {
	        			tv.setTextColor(0xFF00FF00);
	        			iv.setImageResource(R.drawable.stock_lower);
	        			v.setBackgroundResource(R.drawable.stock_green);
	        		}
	        	}
	        	
				invalidate();
	            break;
	        // The three failure statuses hide the info block with INVISIBLE, which keeps its layout
	        // space. Other statuses change nothing.
	        case Http_Util.HttpResult.RetFail:
	        case Http_Util.HttpResult.RetDataError:
	        case Http_Util.HttpResult.RetNetError:
	        	v = findViewById(R.id.ll_info);
	        	if( v != null && v.getVisibility() == View.VISIBLE ) {
	        		v.setVisibility(View.INVISIBLE);
	        	}
	            break;
	        default:
	            break;
	        } 
	       }      
	    };
	    wdTask.execute("");                
        
	}
}
