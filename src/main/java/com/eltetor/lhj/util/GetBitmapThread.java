/*
 * Loads a drawable for an image address, first from the CBitmapManager cache and otherwise by
 * downloading it on a shared cached thread pool, then reports it through a handler. The two
 * constructors differ only in who gets the result: a callback with a position and an index, or an
 * ImageView tagged with the address. The download task writes the enclosing instance's m_drawable,
 * decodes it with m_targetWidth and stores it in the cache before posting to the handler.
 */
package com.eltetor.lhj.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class GetBitmapThread {

	//==============================================================================
	
	/**
	 * 线程池
	 */
	private static final ExecutorService m_threadPool = Executors.newCachedThreadPool();

	//==============================================================================
	
	CallBack_GetBitmapThread m_callBack = null;
	/**
	 * Set either by the cache lookup on the constructing thread or by the download thread, and
	 * read by the handler once its message arrives; null when loading failed.
	 */
	private Drawable m_drawable = null;
	/**
	 * Passed to CBitmapManager.HandleBitmap when a download is decoded; the ImageView constructor
	 * leaves it at 0.
	 */
	private int m_targetWidth = 0;
	private int m_position = 0;		//定位信息
	private int m_index = 0;		//图片的索引，多线程图片加载时使用
	
	@SuppressLint("HandlerLeak")
	public GetBitmapThread(String v_strimgUrl, final int v_targetWidth, int v_position, int v_index, CallBack_GetBitmapThread v_callBack){
		
		// Position and index play no part in loading; they are handed back unchanged so the caller
		// can tell which request a result belongs to.
		m_position = v_position;
		m_index = v_index;
		
		try{
			
			m_callBack = v_callBack;
			m_targetWidth = v_targetWidth;
			
			// The handler binds to the constructing thread's Looper, so the callback runs on that
			// thread. On a thread without a Looper this throws, the catch below swallows it, and
			// no result is delivered.
			final Handler thread_handler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					
					Log.i("GetBitmapThread","AddThread");
					if (m_callBack != null)
						m_callBack.getBitmapDrawable(m_drawable, m_position, m_index);
				}
			};
			
			
			// A cache hit is also delivered through the handler rather than called directly, so
			// the callback runs only after the constructor has returned.
			m_drawable = CBitmapManager.loadImageDrawable(v_strimgUrl);
			// On a cache miss with a null address, neither branch runs and the callback is never
			// called.
			if (m_drawable != null){
				thread_handler.sendEmptyMessage(0);
			}
			else if (v_strimgUrl != null && m_threadPool != null)
				m_threadPool.execute(new GetItemImageThread(v_strimgUrl, thread_handler));
		}
		catch(Exception e){
			Log.i("GetBitmapThread","图片下载失败");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取图片并显示在指定的ImageView中
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public GetBitmapThread(String v_strimgUrl, final ImageView v_imageView){
		
		try{
			// The view keeps the address it was given last, so a late image of an earlier address
			// is not set into a recycled row.
			if (v_imageView != null)
				v_imageView.setTag(v_strimgUrl);
			final Handler thread_handler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					
					Log.i("GetBitmapThread","AddThread");
					if (v_imageView != null && v_strimgUrl.equals(v_imageView.getTag()))
						v_imageView.setImageDrawable(m_drawable);
				}
			};
			
			
			m_drawable = CBitmapManager.loadImageDrawable(v_strimgUrl);
			if (m_drawable != null){
				thread_handler.sendEmptyMessage(0);
			}
			else if (v_strimgUrl != null && m_threadPool != null)
				m_threadPool.execute(new GetItemImageThread(v_strimgUrl, thread_handler));
		}
		catch(Exception e){
			Log.i("GetBitmapThread","图片下载失败");
			e.printStackTrace();
		}
	}
	
	//--------------------------------------Service Part-------------------------------------//

	/**
	 * 获取服务器图片并转成二进制b[]
	 * 
	 * @param v_strImagePath
	 *            图片服务器地址
	 * @return byte[] 图片二进制数据字节
	 */
	private byte[] GetServerImage(String v_strImagePath) {
		
		// Both timeouts are 10 seconds; any failure, such as a malformed address or a timeout, is
		// logged and returns null instead of throwing.
		byte [] t_result;
		try {  
			Log.i("GetItemImageThread", "v_strImagePath URL: " + v_strImagePath);
            URL t_url = new URL(v_strImagePath);//取得资源对象  
            HttpURLConnection t_hc = (HttpURLConnection) t_url.openConnection();  
            t_hc.setConnectTimeout(10000);
            t_hc.setReadTimeout(10000);
            DataInputStream t_dataInput = new DataInputStream(t_hc.getInputStream());
            t_result = readStream(t_dataInput);
            t_dataInput.close();
            t_hc.disconnect();
        } 
		catch (Exception e) {
			Log.i("GetServerImage", "图片加载失败，内存出错!!!!!!!!!!!!");
			e.printStackTrace();
			t_result = null;
        }
		return t_result;
	}

	/**
	 * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
	 * both streams. A very large image can raise OutOfMemoryError here, which the download thread
	 * catches.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{	
		
	    ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = -1;
	 
	    while((len = inStream.read(buffer)) != -1){	
	        outSteam.write(buffer, 0, len);	
	    }
	 
	    outSteam.close();	
	    inStream.close();
	    return outSteam.toByteArray();  
	}	

	/**
	 * Runs on the constructing thread's Looper with the drawable, which is null on failure, and
	 * the position and index given to the constructor.
	 */
	public interface CallBack_GetBitmapThread{
		
		public void getBitmapDrawable(Drawable v_drawable, int v_position, int v_index);
	}
	
	//--------------------------------------Class Part----------------------------------------//
	private class GetItemImageThread extends Thread{
		
		@SuppressLint("HandlerLeak")
		Handler	m_handler = null;
		String m_strImagePath = "";
		
		GetItemImageThread(String v_strImagePath, Handler v_hanlder){
			
			m_strImagePath = v_strImagePath;
			this.m_handler = v_hanlder;
			Log.i("GetItemImageThread","Start");
		}
		
		@Override
		public void run(){
			
			byte Item_ImaData[] = null;
			
			try{
				
				//获取服务器里的图片，并保存在内存中
				Item_ImaData = GetServerImage(m_strImagePath);
				// The decoded drawable is saved under its address, so later requests for the same
				// address find it through loadImageDrawable and skip the download.
				m_drawable = CBitmapManager.HandleBitmap(Item_ImaData, m_targetWidth);
				CBitmapManager.saveImageDrawable(m_strImagePath, m_drawable);
				
				Item_ImaData = null;
			}
			catch(OutOfMemoryError E){
				m_drawable = null;
				E.printStackTrace();
				// On out of memory, the entire image cache is cleared and the result is reported
				// as null.
				CBitmapManager.clearTable();
			}
			catch(Exception e){
				m_drawable = null;
				Log.i("GetItemImageThread","下载图片线程报错");
				e.printStackTrace();
			}
			
			// Sent after success and after either catch, so the receiver is always answered, with
			// a null m_drawable when anything failed.
			m_handler.sendEmptyMessage(0);
		}
	}
}
