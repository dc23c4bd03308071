/*
 * Checks a server-hosted XML file for a newer app build, and on request downloads and installs the
 * APK it names. Update() fetches the XML asynchronously and parses it into the fields version,
 * url_down, fileName and tishi. It then compares version with the installed versionCode and, on a
 * mismatch, calls ifDown() to ask the user. Confirming runs doDown(), which streams the file to
 * external storage while driving the shared progress dialog, then hands it to installApk(). The
 * dialog, the parsed fields and downloadHandler are instance state, so one object should run one
 * check at a time.
 */
package com.obrovel.wisdomtreasury.major;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.obrovel.ydq.util.Afinal;
import com.obrovel.ydq.util.Parameters;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TaskForVersion {
	/**
	 * When false, the check runs silently: no wait window and no "already latest" toast. The
	 * failure toast and the update prompt still appear.
	 */
	private Boolean ifNeedShow = false;//是否需要显示等待窗,是否需要显示信息
	public Context mContext = null;
	private ProgressDialog dialog;//等待窗
	private String url = Parameters.BASE_ID + "download/WisdomTreasury_Version.xml";//获取更新配置文件
	/**
	 * Overwritten by each successful parse, together with fileName, tishi and version below;
	 * doDown reads url_down and fileName, and ifDown shows tishi.
	 */
	private String url_down = "";
	private String fileName = "WisdomTreasury.apk";//默认的文件名
	private String tishi = "";//提示
	private int version = 0;//获取到要更新的版本号
	public TaskForVersion(Context context,Boolean isShow){//当需要更新的时候创建的一个构造函数
		this.mContext = context;
		this.ifNeedShow = isShow;

		// The same dialog serves twice: as the wait window during the check, and as the download
		// progress bar. Its max of 100 matches the percentage computed in onLoading.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为水平进度条
        dialog.setMax( 100);
        dialog.setCancelable( true);
        // Pressing the button also dismisses the dialog. It only stops a transfer once doDown has
        // stored a handler, so during the version check it merely hides the window.
        dialog.setButton( "取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	// 检查版本时下载尚未开始
            	if (downloadHandler != null)
            		downloadHandler.stop();
            }
        });
        dialog.setTitle("正在下载新版本！！！");
	}
	/**
	 * Null until doDown starts a download; kept so the cancel button can stop it.
	 */
	private HttpHandler<File> downloadHandler = null;
	/*
	 * 开始更新
	 */
	public void Update(){
		// The request is asynchronous, so Update returns at once and every later step runs from
		// these callbacks.
		Afinal.getFh().get(url, new AjaxCallBack<Object>() {//向服务器返回获取更新的XML文件

			@Override
			public void onStart() {
				if(ifNeedShow)
					dialog.show();
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {//向服务器获取信息失败了,提示用户
				if(ifNeedShow)
					dialog.dismiss();
				Toast.makeText(mContext, "获取产品更新信息失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object t) {//成功从服务器端获取到了服务器端的XML配置文件
				if(ifNeedShow)
					dialog.dismiss();
				Log.v("test", (String)t);
				try {//将返回的数据用XML解析器进行解析
					XmlPullParser xpp = Xml.newPullParser();//创建XML解析器
					xpp.setInput(new StringReader((String)t));//为XML解析器获取回来的数据
					int eventType = xpp.getEventType();
					// getName() is null for non-tag events, so the string checks below fail for
					// them, and only START_TAG is acted on.
					while ((eventType != XmlPullParser.END_DOCUMENT)){
						String nodeName = xpp.getName();
						switch (eventType) { //开始
						case XmlPullParser.START_TAG:
							if ("version".equals(nodeName)) {
								version = Integer.parseInt(xpp.nextText());
							}
							if ("url".equals(nodeName)) {
								url_down = xpp.nextText();
								try {
									// Encoding turns spaces into '+', which is then swapped for
									// %20, and ':' and '/' are restored so the path keeps its
									// structure. For example "dl/a b.apk" becomes "dl%2Fa+b.apk",
									// then "dl%2Fa%20b.apk", then "dl/a%20b.apk". The file name
									// becomes "a%20b.apk".
									url_down = URLEncoder.encode(url_down,"utf-8").replaceAll("\\+","%20");
									url_down = url_down.replaceAll("%3A", ":").replaceAll("%2F", "/");
									fileName = url_down.substring(url_down.lastIndexOf("/")+1);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if ("description".equals(nodeName)) {
								tishi = xpp.nextText();
							}
							break;
						}
						eventType = xpp.next();
					}
					// Any difference triggers the prompt, not only a higher number. If the XML has
					// no version tag, version stays 0.
					if(version != getVersionCode()){//判断版本是否更新了，若更新了则提示是否进行更新
						ifDown();
					} else if(ifNeedShow){
						Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_LONG).show();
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
		});
	}
	/**
	 * 提示版本更新
	 */
	private void ifDown(){
		 Dialog dialog = new AlertDialog.Builder(mContext)// 重建一个alerdialog窗口  
		 .setMessage(tishi)// 设置alerdialog的主题区域内容  
		 .setNegativeButton("取消", new DialogInterface.OnClickListener() {// 设置取消按钮的属性，及固定状态
		     public void onClick(DialogInterface dialog, int whichButton) {  

		     }  
		  })  
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {// 设置确定按钮的属性及固定状态  
		     public void onClick(DialogInterface dialog, int whichButton) { 
		    	 doDown();
		  }  
		  }).create();// 创建
		 dialog.show();// 显示 
	}
	
	/**
	 * 开始下载新版本
	 */
	private void doDown(){
		// Saved under a fixed folder on external storage, using the name taken from the last
		// segment of the download URL.
		final File f = new File(Environment.getExternalStorageDirectory() + "/懒人宝典", fileName);
		downloadHandler = Afinal.getFh().download(url_down, f.getAbsolutePath(), new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
				// Percentage of bytes received. For example, current 500 of count 2000 gives
				// 50000/2000 = 25.
				dialog.setProgress((int)((current*100)/count));
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(File t) {//当下载成功了，那么让手机对app进行更新
				dialog.dismiss();
				// Installs from the same path the download was written to.
				installApk(f.getAbsolutePath());
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				dialog.dismiss();
				super.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				dialog.show();
				super.onStart();
			}
		});
	}
	
	private int getVersionCode() {
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packInfo.versionCode;
	}
    public void installApk(String apkpath) {
        // Returns quietly on a null or blank path, or on a file that does not exist.
        if(apkpath==null || apkpath.trim().equals(""))
            return;
            File file = new File(apkpath);
            if(!file.exists())
                return;
            Intent intent = new Intent();
            // NEW_TASK is required when mContext is not an Activity, because Android rejects
            // startActivity from other contexts without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            mContext.startActivity(intent);
    }

    public void unInstallApk(String apkpath){
    	Uri packageURI = Uri.parse("package:com.demo.CanavaCancel");
    	Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
    	mContext.startActivity(uninstallIntent);
    }
    private void openFile (final File file) {
	 	 Intent intent = new Intent();
		   	 //设置intent的Action属性 
		   	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   	 intent.setAction(Intent.ACTION_VIEW);
		   	 //设置intent的data和Type属性。 
		   	 intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
		   	 //跳转 
		   	 mContext.startActivity(intent);
	}
}
