/*
 * Holds app-wide map state in static fields that screens read and write directly: route nodes and
 * plans, POI lists, selected points, city names and the offline-city tree. It also has static
 * helpers for distance and time text, bitmaps, touch feedback, package checks and decimal
 * division. getAllCities fills the top-level city lists from an MKOfflineMap and then calls
 * getAllChilds, which builds one child list per parent. defineRoute thins long routes through
 * MKRoute.customizeRoute.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Parameters {
	public static PlanAdapter mPlanAdapter=null;
	public static MKPlanNode stNode = new MKPlanNode();
	public static MKPlanNode enNode = new MKPlanNode();
	public static String PlanContent="";
	public static String PlanTitle="";
	
	public static MKTransitRoutePlan[] mPlans = null;
	public static MKTransitRoutePlan mNowPlan = null;
	public static MKRoute onebuslineroute = null;
	public static MKRoutePlan mNowRoutePlan = null;
	public static final int DRIVE_SELECTED = 0;
	public static final int TRANSIT_SELECTED = 1;
	public static final int WALK_SELECTED = 2;
	public static final int ONEBUSLINE_SELECTED = 3;
	public static int COST = 0;
	
	public static GeoPoint ZoomPoint = null;
	public static String ZoomPointTip = "";
	
	// 距离值
	public static int Distance = 0;
	// 搜索半径
	public static int SearchDistance = 500;
	public static String SearchContent = "";
	
	// 当前分类
	public static ArrayList<String> nowClassifys = new ArrayList<String>();
	
	// 可以选择的所有POI
	public static ArrayList<MKPoiInfo> allPoiInfo = new ArrayList<MKPoiInfo>();
	
	// 当前可以选择的POI
	public static ArrayList<MKPoiInfo> nowPoiInfo = new ArrayList<MKPoiInfo>();
	
	// 已选中的POI
	public static MKPoiInfo selectedPoiInfo = new MKPoiInfo();

	public static String SHARE_URL = "";
	
	public static String MYCITY = "深圳市";
	public static String STARTCITY = "深圳市";
	public static String ENDCITY = "深圳市";
	public static String STARTPLACE = "深圳市";
	public static String ENDPLACE = "深圳市";
	public static String MYPLACE = "深圳市";
	public static String MYADDRESS = "";
	
	public static int RADIUS =0;
	
	// 选择的点
	public static GeoPoint SELECTED_POINT = null;
	public static GeoPoint SELECTED_START_POINT = null;
	public static GeoPoint SELECTED_END_POINT = null;

	public static Boolean IFGETSTART = true;
	
	public static PopupOverlay pop = null;
	
	public static GeoPoint MYGEOPOINT = null;
	public static String SpLoc = "loc";
	public static String SpLat = "lat";
	public static Rect SAVERECT = null;

	public static String SELECTEDPISITION = "选定的位置";
	public static String SELECTEDPISITION_NAME = "选定的位置";
	public static Boolean IF_SELECTED_PISITION_HASNAME = false;
	
	public static int WHICH_ONE_SELECTED = 1 ;
	public static TextView SELECT_TV =null;
	
	/**
	 * Request codes for screens that return a result; the four values differ so the results can be
	 * told apart.
	 */
	public static int SHOW_AROUNDSEARCHFORRESULT = 555;
	public static int OFFLINEDEMO_FORRESULT = 444;
	public static int ONEBUSLINE_FORRESULT = 333;
	public static int SELECTPOINT_FORRESULT = 222;
	
	public static String onebuscity="";
	public static String onebusnum="";
	
	public static int CITY_ID = -1;
	
	public static int item_main = 0;
	public static int selectionitem = 0;
	public static Boolean ifNeedSelecitionitem = false;
	public static String CITY_NAME = "深圳市";
	public static String PROVINCE_NAME = "广东省";
	public static Boolean if_frommain = false;
	public static Boolean if_getcity = false;
	
	public static Boolean ifOfflineCity = false;
	public static Boolean ifInitCities = false;
	
	public static int selecteditem = 0;
	
	/**
	 * Offline-city tree: parents and parents_record hold the top-level records, and allchild,
	 * allchildId and allchild_ifSelected hold one list per parent in the same order. child,
	 * childId, child_ifSelected and child_record are rebuilt for each parent by getAllChilds.
	 */
	public static ArrayList<String> parents = new ArrayList<String>();
	public static ArrayList<MKOLSearchRecord> parents_record = new ArrayList<MKOLSearchRecord>();
	public static ArrayList<ArrayList<String>> allchild = new ArrayList<ArrayList<String>>();
	public static ArrayList<ArrayList<Boolean>> allchild_ifSelected= new ArrayList<ArrayList<Boolean>>();
	public static ArrayList<String> child = new ArrayList<String>();
	public static ArrayList<Boolean> child_ifSelected = new ArrayList<Boolean>();
	public static ArrayList<ArrayList<Integer>> allchildId = new ArrayList<ArrayList<Integer>>();
	public static ArrayList<Integer> childId = new ArrayList<Integer>();
	public static ArrayList<MKOLSearchRecord> child_record = new ArrayList<MKOLSearchRecord>();
	
	/**
	 * Below 1000 the value gets an m suffix; otherwise it is divided by 1000 and shown with one
	 * decimal, so 850 gives "850m" and 1234 gives "1.2km".
	 */
	public static String getDistanceString(int distance){
		return distance<1000?(distance+"m"):(new DecimalFormat("0.0").format(distance/1000d)+"km");
	}
	
	/**
	 * Below 60 the value gets an m suffix; otherwise it shows hours plus leftover minutes,
	 * dropping the minutes when they are zero: 45 gives "45m", 125 gives "2h5m" and 120 gives
	 * "2h".
	 */
	public static String getTimeString(int time){
		return time<60?(time+"m"):((time/60)+"h"+(time%60==0?"":(time%60+"m")));
	}

 /**
  * Keeps as parents only the records whose cityType is not 0, then derives their child lists. A
  * null city list adds no parents, but getAllChilds still runs over the existing entries. Results
  * are appended to the static lists, which are not cleared first.
  */
 public static void getAllCities(MKOfflineMap mOffline, Context context){
  ArrayList<MKOLSearchRecord> records1 = mOffline.getOfflineCityList();
  if(records1!=null)
  {
	   for(MKOLSearchRecord r:records1)
	   {
	    if(r.cityType!=0)
	    {		
	     parents.add(r.cityName);
	     parents_record.add(r);
	    }
	   }
  }
    getAllChilds();
    }

/**
 * Each pass creates fresh child lists and appends them, so allchild, allchildId and
 * allchild_ifSelected each gain one entry per parents_record entry. A cityType 2 record is its own
 * single child, a cityType 1 record contributes its childCities, and any other type gets empty
 * lists. Every selection flag starts false.
 */
private static void getAllChilds() {
 for(int j=0;j<parents_record.size();j++){
     child = new ArrayList<String>();
     childId = new ArrayList<Integer>();
     child_ifSelected = new ArrayList<Boolean>();
     child_record = new ArrayList<MKOLSearchRecord>();
     MKOLSearchRecord r = parents_record.get(j);
    if(r.cityType==2){
     child_record.add(r);
     child.add(r.cityName);
     childId.add(r.cityID);
     child_ifSelected.add(false);
    } else if (r.cityType==1){
    	// child_record becomes the record's own childCities list, not a copy of it.
    	child_record=parents_record.get(j).childCities;
     for (MKOLSearchRecord childRecord : child_record) { 
        child.add(childRecord.cityName);
        childId.add(childRecord.cityID);
        child_ifSelected.add(false);  
     }
    }
    allchild.add(child);
    allchildId.add(childId);
    allchild_ifSelected.add(child_ifSelected);
   }
 

  }
	
	/**
	 * Scales only vertically, from 1 to 1.03 about the view's centre on press and back on release
	 * or cancel. setFillAfter holds the end scale once the animation finishes. Returning false
	 * leaves the event unconsumed, so the view's own touch and click handling still runs.
	 */
	public static final View.OnTouchListener touchScaleEffect = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				ScaleAnimation sa = new ScaleAnimation(1f, 1f, 1f, 1.03f,v.getWidth()/2f, v.getHeight()/2f);
				sa.setFillAfter(true);
				v.setAnimation(sa);
				v.startAnimation(sa);
			}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				ScaleAnimation sa = new ScaleAnimation(1f, 1f, 1.03f, 1f,v.getWidth()/2f, v.getHeight()/2f);
				sa.setFillAfter(true);
				v.setAnimation(sa);
				v.startAnimation(sa);
			}
			return false;
		}
	};
	
	/**
	 * On press the background gets a colour matrix that subtracts 75 from red, green and blue and
	 * leaves alpha alone; release or cancel applies the identity matrix. The view must have a
	 * non-null background. Like the scale effect, it returns false so clicks still fire.
	 */
	public static final View.OnTouchListener touchDarkEffect = new View.OnTouchListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}
			return false;
		}
		
		public final float[] BT_SELECTED = new float[]
        { 1, 0, 0, 0, -75, 0, 1, 0, 0, -75, 0, 0, 1, 0, -75, 0, 0, 0, 1, 0};
		public final float[] BT_NOT_SELECTED = new float[]
        { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
	};
	
	/**
	 * Routes with more than 120 steps are replaced by a custom route through fewer pass-by points;
	 * shorter routes are left as they are. With 150 steps, nowNum is (150-2)/3 = 49: passby[0] to
	 * passby[47] take steps 3, 5, ..., 97, and passby[48] is the route end.
	 */
	public static void defineRoute(MKRoute route){
		int num=route.getNumSteps();
 		if(num>120){
 			int rate=3;
			int nowNum=(num-2)/rate;
			GeoPoint[] passby=new GeoPoint[nowNum];
			for(int i=0;i<nowNum-1;i++){
				passby[i]=route.getStep(i*2+rate).getPoint();
			}
			passby[nowNum-1]=route.getEnd();
			route.customizeRoute(route.getStart(), route.getEnd(), passby);
		}
	}
	
	/**
	 * Copies the drawable resource r into a new ARGB_8888 bitmap of the same size. It then draws
	 * str over it in 20px bold red with the baseline at (20, 26), and any text past the image edge
	 * is clipped. The save and restore pair leaves the drawing unchanged.
	 */
	public static Bitmap getWordBitmap(String str,int r,Context context){
		Bitmap photo=BitmapFactory.decodeResource(context.getResources(), r);
		int width=photo.getWidth();
		int hight=photo.getHeight();
		System.out.println("宽"+width+"高"+hight);
		Bitmap icon = Bitmap.createBitmap(width,hight, Bitmap.Config.ARGB_8888);
	
		Canvas canvas = new Canvas(icon);
		
		Paint photoPaint=new Paint();
		photoPaint.setDither(true);
		photoPaint.setFilterBitmap(true);
		Rect src=new Rect(0, 0, photo.getWidth(), photo.getHeight());
		Rect dst=new Rect(0, 0, width, hight);
		canvas.drawBitmap(photo, src, dst, photoPaint);
		
		Paint textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(20.0f);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.RED);
		
		canvas.drawText(str, 20, 26, textPaint);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
	
		return icon;
	}
	
	/**
	 * Measuring with UNSPECIFIED lets the view take its preferred size, and layout at the origin
	 * gives it those bounds before the drawing cache is built. The returned bitmap is the view's
	 * own cache, so it belongs to the view.
	 */
	public static Bitmap convertViewToBitmap(View view){
		   view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
				   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
		   view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()); 
		   view.buildDrawingCache(); 
		  return view.getDrawingCache(); 
		 }
	
	/**
	 * 验证包名是否存在。
	 * 
	 * @return boolean
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept; a
			// NameNotFoundException from this lookup means the package is absent.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 验证包名是否存在并且版本号>=VersionCode。
	 * 
	 * @return boolean
	 */
	public static boolean checkApkExist(Context context, String packageName,
			int VersionCode) {
		// ret stays false unless the package is found and its major version reaches VersionCode.
		boolean ret = false;
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);

			// The part of versionName before the first dot is compared, so "10.2" counts as 10. A
			// versionName that is missing, or whose part before the first dot is no number, counts
			// as too old.
			int versionName = Integer.parseInt(String.valueOf(context.getPackageManager()
					.getPackageInfo(packageName, 0).versionName)
					.split("\\.")[0]);
			// For example, versionName "3.1" with VersionCode 3 returns true, and with VersionCode
			// 4 returns false.
			if (versionName >= VersionCode) {
				ret = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		} catch (NumberFormatException e) {
			ret = false;
		}
		return ret;
	}

	

	/**
	 * Copies the asset apkName into the app's files directory, then opens it with an ACTION_VIEW
	 * intent for the APK MIME type. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context
	 * that is not an activity.
	 */
	private void installVoiceServiceApk(Context context, String apkName) {

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";

		AssetManager am = context.getAssets();

		try {
			// am.open serves only as an existence check: a missing asset throws and skips the
			// copy. The bytes are read from the classpath stream below.
			am.open(apkName);
			InputStream ins = getClass().getResourceAsStream("/assets/"
					+ apkName);

			FileOutputStream fos = context.openFileOutput(apkName,
					Context.MODE_WORLD_READABLE);
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = ins.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			ins.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String path = context.getFilesDir().getPath() + "/" + apkName;

		File f = new File(path);

		intent.setDataAndType(Uri.fromFile(f), type);

		context.startActivity(intent);
	}

	/**
	 * Checks at most 100 running services and matches serviceName against each service's component
	 * class name.
	 */
	private boolean isStartService(Context ctx, String serviceName) {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> currentService  = manager
				.getRunningServices(100);
		return igrsBaseServiceIsStart(currentService, serviceName);
	}

	private boolean igrsBaseServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		boolean isStart = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) == true) {
				isStart = true;
				break;
			}
		}
		return isStart;
	}
	
	/**
	 * Each double goes through Double.toString, so the BigDecimal holds the short decimal form
	 * rather than the exact binary value. The quotient is rounded half-up to scale digits: div(2,
	 * 3, 2) gives 0.67. A zero divisor makes BigDecimal.divide throw ArithmeticException.
	 */
	public static double div(double v1,double v2,int scale){
		 if(scale<0){  
			    throw new IllegalArgumentException(  
			      "The scale must be a positive integer or zero");  
			    }  
			    BigDecimal b1 = new BigDecimal(Double.toString(v1));  
			    BigDecimal b2 = new BigDecimal(Double.toString(v2));  
			    return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();  
	}
	
	/**
	 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
	 * time zone, using a new formatter on each call.
	 */
	public static String getTime(String formatterstring,long time){
		SimpleDateFormat sdf = new SimpleDateFormat(formatterstring);
		return sdf.format(new Date(time));
	}
	
	 public static class Code { 
	      /**
	       * Null or blank input is returned unchanged. The string is encoded with sourceCode and
	       * decoded back, printing those bytes, then round-tripped through targetCode. An
	       * unsupported encoding is printed and gives null, or gives the sourceCode round trip
	       * when only targetCode fails.
	       */
	      public static String code2code(String strIn, String sourceCode, String targetCode) { 
	         String strOut = null; 
	         if (strIn == null || (strIn.trim()).equals("")) 
	            return strIn; 
	         try { 
	            byte[] b = strIn.getBytes(sourceCode); 
	            for(int j=0;j<b.length;j++) 
	            { 
	               System.out.print((b[j])+"  "); 
	            } 
	            System.out.println(""); 
	            System.out.println("--------------------------------------------------------"); 
	            strOut = new String(b, sourceCode); 
	            b = strOut.getBytes(targetCode); 
	            strOut = new String(b, targetCode);           
	         } 
	         catch (Exception e) { 
	            e.printStackTrace(); 
	         } 
	        return strOut; 
	      } 
	      
	 }
	 
	 /**
	  * The text says north-east when b's latitude equals a's or exceeds it by at most 90 E6 units
	  * (0.00009°), and north-west otherwise. The computed AA value and a degree sign follow.
	  */
	 private String getAngle(GeoPoint a, GeoPoint b) {
		 Boolean ifRight=true;
			String content="";
			if(b.getLatitudeE6()>=a.getLatitudeE6()&&(b.getLatitudeE6()-a.getLatitudeE6())<=90){
				ifRight=true;
			}else{
				ifRight=false;
			}
			double AP=DistanceUtil.getDistance(a, new GeoPoint(b.getLatitudeE6(), a.getLongitudeE6()))/Math.cos(a.getLongitudeE6()/1e6)/4e7*360;
			double DP=DistanceUtil.getDistance(a, b);
			double DA=DistanceUtil.getDistance(b, new GeoPoint(0, 90));
			double AA=Math.asin(Math.sin(DA)*Math.sin(AP)/Math.sin(DP));
			if(ifRight==true){
				content="b在a的北偏东"+AA+"°";
			}else{
				content="b在a的北偏西"+AA+"°";
			}
			return content;
	 }
	 
	 /**
	  * Clickable span that paints in the paint's link colour and keeps the default underline
	  * unless ifLined is false; clicks are forwarded to the wrapped listener.
	  */
	 public static final class IfLinedClickSpan extends ClickableSpan implements View.OnClickListener {
	        private final View.OnClickListener mListener;
	        private final Boolean ifLined;

	        public IfLinedClickSpan(View.OnClickListener l,Boolean boolean1) {
	            mListener = l;
	            ifLined=boolean1;
	        }

	        @Override
	        public void updateDrawState(TextPaint ds) {
	            ds.setColor(ds.linkColor);
	            if(ifLined==false){
	            	ds.setUnderlineText(false);
	            }
	        }

	        @Override
	        public void onClick(View view) {
	            mListener.onClick(view);
	        }
	    }
	 
}
