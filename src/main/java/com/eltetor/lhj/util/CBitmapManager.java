/*
 * Keeps decoded images in memory keyed by URL, and scales images down while decoding them.
 * saveImageDrawable wraps each drawable in a soft reference inside a static table.
 * loadImageDrawable reads it back until the garbage collector clears it, and clearTable detaches
 * every cached drawable and empties the table. Both HandleBitmap overloads decode twice: first
 * only the size, then the pixels with a sample size derived from the target width.
 */
package com.eltetor.lhj.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Iterator;

public class CBitmapManager {

	/*********************************************************************************
	 * 常量 - 类
	 *********************************************************************************/
	private static class Class_bitmapSave {
		/** 常量对象 **/
		public SoftReference<Drawable> m_ref	= null;
		/**
		 * Starts as "" and no constructor here assigns it.
		 */
		public String m_strSavePath							= "";
		
		
		/**
		 * v_imgURL is not stored; only the drawable is kept, and only softly, so memory pressure
		 * can reclaim it.
		 */
		public Class_bitmapSave(String v_imgURL, Drawable v_drawable){
			m_ref = new SoftReference<Drawable>(v_drawable);
		}
		
		// 根据图片地址生成文件名：去掉协议头和主机名，并去除路径中的 "/"
		public static String getFileName(String v_imgURL){
			String t_strImgName = v_imgURL.substring(v_imgURL.indexOf(":")+3);
			return t_strImgName.substring(t_strImgName.indexOf("/")+1).replaceAll("/", "");
		}
	}
	
	
	/*********************************************************************************
	 * 常量
	 *********************************************************************************/
	/** 缓存列队数组 **/
	private static Hashtable<String, Class_bitmapSave> TABLE_BITMAP = new Hashtable<String, Class_bitmapSave>();
	
	
	/*********************************************************************************
	 * 内存中读取 图片
	 *********************************************************************************/
	// 根据地址读图片
	public static Drawable loadImageDrawable(String v_strUrl) {
		Drawable t_result = null;
		try{
			// Gives null when the URL was never saved or its soft reference has already been
			// cleared; a null URL throws inside Hashtable, is caught, and also gives null.
			if (TABLE_BITMAP.containsKey(v_strUrl)){
				Class_bitmapSave t_classBS = TABLE_BITMAP.get(v_strUrl);
				
				// 查找是否有数据
				t_result = t_classBS.m_ref.get();
				
				if (t_result == null){
					// 文件路径是否有数据
					if (t_classBS.m_strSavePath.equals("") == false){
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			t_result = null;
		}
		return t_result;
	}
	
	
	/*********************************************************************************
	 * 保存[SAVE]
	 *********************************************************************************/
	// 根据图片drawable数据保存信息
	public static void saveImageDrawable(String v_strUrl, Drawable v_drawable) {
		try{
			Class_bitmapSave t_object = new Class_bitmapSave(v_strUrl, v_drawable);
			// Saving again under the same URL replaces the earlier entry.
			TABLE_BITMAP.put(v_strUrl, t_object);
			
		}catch(Exception e){
			e.printStackTrace(); 
		}
	}
	
	
	/*********************************************************************************
	 * 清空缓冲数据[CLEAN]
	 *********************************************************************************/
	public static void clearTable(){
		try{
			Iterator<String> it = TABLE_BITMAP.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				// Each drawable is cast to BitmapDrawable and has its callback removed so it no
				// longer refers to a view; a cleared reference or a different drawable type throws
				// and ends the loop early.
				Class_bitmapSave t_object = TABLE_BITMAP.get(key);
				((BitmapDrawable)t_object.m_ref.get()).setCallback(null);
			}
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Emptied even when an entry's drawable is already gone and the loop above threw.
		TABLE_BITMAP.clear();
	}
	
	
	/*********************************************************************************
	 * 图片缩放处理
	 *********************************************************************************/
	public static Drawable HandleBitmap(Context v_context,int v_resId, int v_targetWidth){
		Drawable t_resultDrawable = null;
		
		try{
			// A target width of 0 means the full screen width from CPublic.SCREENSIZE.
			int targetWidth = (v_targetWidth == 0) ? CPublic.SCREENSIZE.widthPixels : v_targetWidth;
			// 1.读取图片大小
			// 2.计算缩放比例
			// 3.根据缩放比例，处理图片大小
			
			//第一步
			BitmapFactory.Options t_opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight, without allocating pixels.
			t_opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(v_context.getResources(), v_resId, t_opts);
			int t_imgWidth = t_opts.outWidth;      
			int outHeight = t_opts.outHeight; 
			
			
			//第二步
			float t_fScaleWidth = (float)t_imgWidth / targetWidth;
			
			
			//第三步
			t_opts.inPurgeable = true;// 同时设置才会有效
			t_opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			t_opts.inDither=false;
			t_opts.inJustDecodeBounds = false;
			// The width ratio is rounded: a 1440-pixel-wide image at target 480 gives 3.0, so
			// sample size 3. An image narrower than the target rounds to 0, which the decoder
			// treats as 1, meaning no scaling.
			t_opts.inSampleSize = Math.round(t_fScaleWidth); // 设置缩放比例1代表是不缩放，2代表是缩放1/2，3代表是缩放1/3，依次类推.
			t_resultDrawable = new BitmapDrawable(BitmapFactory.decodeResource(v_context.getResources(), v_resId, t_opts));
			
		}catch(Exception e){
		}catch(Error e){
		}
		
		// Any Exception or Error, including running out of memory, leaves the result null.
		return t_resultDrawable;
	}
	
	
	// 根据二进制
	public static Drawable HandleBitmap(byte[] v_bytes, int v_targetWidth){
		Drawable t_resultDrawable = null;
		
		try{
			int t_targetWidth = (v_targetWidth == 0) ? CPublic.SCREENSIZE.widthPixels : v_targetWidth;
			// 1.读取图片大小
			// 2.计算缩放比例
			// 3.根据缩放比例，处理图片大小
			
			//第一步
			BitmapFactory.Options t_opts = new BitmapFactory.Options();
			t_opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(v_bytes, 0, v_bytes.length, t_opts);
			int t_imgWidth = t_opts.outWidth;      
			int t_imgHeight = t_opts.outHeight; 
			
			
			//第二步
			float t_fScaleWidth = (float)t_imgWidth / t_targetWidth;
			float t_fScaleHeight = (float)t_imgHeight / CPublic.SCREENSIZE.heightPixels;
			
			// 缩放比例不小于1
			float t_fScale = t_fScaleWidth;
			// Clamped to at least 1: an image 600 pixels wide at target 800 gives 0.75, which is
			// raised to 1.
			t_fScale = Math.max(t_fScaleWidth, 1);
			
			//第三步
			t_opts.inPurgeable = true;// 同时设置才会有效
			t_opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			t_opts.inDither=false;
			t_opts.inJustDecodeBounds = false;
			// Sampling applies only when the caller passed a width; with 0, the image decodes at
			// full size. Example: 2000 pixels at target 800 gives 2.5, and Math.round makes it 3.
			t_opts.inSampleSize = (v_targetWidth != 0) ? Math.round(t_fScale) : 1; // 设置缩放比例1代表是不缩放，2代表是缩放1/2，3代表是缩放1/3，依次类推.
			t_resultDrawable = new BitmapDrawable(BitmapFactory.decodeByteArray(v_bytes, 0, v_bytes.length, t_opts));
			
		}catch(Exception e){
		}catch(Error e){
		}
		
		// Null bytes fail at v_bytes.length, and that failure, like any decode failure, returns
		// null.
		return t_resultDrawable;
	}

	
}
