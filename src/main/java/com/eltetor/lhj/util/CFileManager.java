/*
 * Manages the app's storage folders: a root folder, on external storage when it is mounted or in
 * the app's internal files directory otherwise, with an image subfolder and a text subfolder under
 * it. InitData must run first, because CreateFilePath(Context) is what fills the static path
 * fields that the save methods fall back to. InitData then empties the image folder once its
 * contents reach the size limit. The save overloads write an image as JPEG or raw bytes and return
 * the written path, and LoadFile_imgDrawable decodes a saved file back into a drawable.
 */
package com.eltetor.lhj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CFileManager {
	private static String TAG							= "CFileManager";
	
	/** 保存的文件夹 **/
	public static String SAVEFILE_PATH					= "";
	public static String SAVEFILE_NAME					= "懒人宝典";			// 默认值
	
	/** 图片文件夹 FILE>SAVEFILE_NAME>SAVEBITMAP_NAME **/
	public static String SAVEBITMAP_PATH				= "";
	public static String SAVEBITMAP_NAME				= "有图临时图片文件";
	
	/** 文字文件夹 FILE>SAVEFILE_NAME>SAVETXT_NAME **/
	public static String SAVETXT_PATH					= "";
	public static String SAVETXT_NAME					= "调试报告";
	
	/*********************************************************************************
	 * 初始化数据
	 *********************************************************************************/
	public static void InitData(Context v_context){
		// 初始化文件夹
		CreateFilePath(v_context);
		
		// 删除多余的缓存
		DeleteTestFile(SAVEBITMAP_PATH);
	}
	
	
	// 文件夹大小达到5MB时删除
	public static void DeleteTestFile(String v_strFilePath){
		// Any failure while measuring or deleting, such as a missing folder, is printed and
		// ignored.
		try {
			// Whole megabytes, truncated, so this triggers from 5,242,880 bytes.
			// The folder itself is deleted once empty; both save methods recreate it before
			// writing.
			if (CFileManager.getFolderSize(new File(v_strFilePath)) / 1048576 >= 5){
				CFileManager.deleteFolderFile(v_strFilePath, true);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// 删除文件夹下的数据
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
            // A null or empty path does nothing.
            if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);

                    // Children go first, each with deleteThisPath true, because File.delete cannot
                    // remove a directory that still has entries.
                    if (file.isDirectory()) {// 如果下面还有文件
                            File files[] = file.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                    deleteFolderFile(files[i].getAbsolutePath(), true);
                            }
                    }
                    // With false, the top folder survives but is emptied. With true, it is removed
                    // only if every child was actually deleted, since a leftover entry keeps
                    // listFiles non-empty. A path that does not exist is not a directory, so it
                    // reaches the plain delete, which removes nothing.
                    if (deleteThisPath) {
                            if (!file.isDirectory()) {// 如果是文件，删除
                                    file.delete();
                            } else {// 目录
                                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                                            file.delete();
                                    }
                            }
                    }
            }
    }
    
    // 获取文件夹大小（字节）
    public static long getFolderSize(File file) throws Exception{
		long size = 0;
	    // Recurses into subfolders, so nested files count toward the total.
	    File[] fileList = file.listFiles();
	    for (int i = 0; i < fileList.length; i++)
	    {
	        if (fileList[i].isDirectory())
	        {
	            size = size + getFolderSize(fileList[i]);

	        } else {
	            size = size + fileList[i].length();

	        }
	    }
	    // A missing path or a plain file makes listFiles return null, and the loop throws.
	    return size;
	}
	
	
	/*********************************************************************************
	 * 创建文件夹
	 *********************************************************************************/
	public static  void CreateFilePath(Context v_context){
		try {
			
			// /////////////////////////////////////////////////////////////////////////////////////////////////
			// 第一步：创建总路径SAVEFILE_PATH
			// /////////////////////////////////////////////////////////////////////////////////////////////////
			if (isHaveSD()) {
				// 有SD卡的时候保存的文件路径
				SAVEFILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + SAVEFILE_NAME;
			} else {
				// 没有SD卡的时候保存的文件路径
				SAVEFILE_PATH = v_context.getApplicationContext().getFilesDir()
						.getAbsolutePath() + "/" + SAVEFILE_NAME;
			}
			// 创建主文件夹
			CreateFilePath(SAVEFILE_PATH);
			

			// /////////////////////////////////////////////////////////////////////////////////////////////////
			// 第二步：创建图片路径SAVEBITMAP_PATH
			// /////////////////////////////////////////////////////////////////////////////////////////////////
			SAVEBITMAP_PATH = SAVEFILE_PATH + "/" + SAVEBITMAP_NAME;
			// Both subfolders are built from SAVEFILE_PATH, so the root must be assigned before
			// them, in this order.
			CreateFilePath(SAVEBITMAP_PATH);
			
			
			// /////////////////////////////////////////////////////////////////////////////////////////////////
			// 第三步：创建文字路径SAVETXT_PATH
			// /////////////////////////////////////////////////////////////////////////////////////////////////
			SAVETXT_PATH = SAVEFILE_PATH + "/" + SAVETXT_NAME;
			CreateFilePath(SAVETXT_PATH);
			
		} catch (Exception e) {
			// A failure partway through leaves the earlier path fields updated and the later ones
			// at their previous values.
			Log.i(TAG, "InitData，初始化数据出错");
			e.printStackTrace();
		}
	}


	// 判断SD卡是否已挂载
	public static boolean isHaveSD() {
		boolean isSDExit = false;
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and so counts as
		// no card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isSDExit = true;
		}
		return isSDExit;
	}
	
	
	// 创建文件夹
	// 例如:创建一个到file07\text.txt文件，v_strPath传值为  file07
	// 创建text.txt文件，v_strPath传值为  file07\img
	public static void CreateFilePath(String v_strPath){
		File t_filePath = new File(v_strPath);
		// mkdirs also creates missing parent folders; its result is not checked, and a path that
		// exists as a plain file is left as it is.
		if (t_filePath.exists() == false){
			t_filePath.mkdirs();
		}
	}
	
	
	/*********************************************************************************
	 * Save 图片文件
	 *********************************************************************************/
	public static String SaveFile_imgDrawable(String v_strSavePath, String v_strImgName, Drawable v_drawable){
		try{
			String t_strFilePath = "";
			// 创建文件夹
			if (v_strSavePath == null || v_strSavePath.equals("")){
				// A null or empty folder falls back to the image folder, which InitData must
				// already have set.
				CreateFilePath(SAVEBITMAP_PATH);
				t_strFilePath = SAVEBITMAP_PATH + "/" + v_strImgName;
			}else{
				CreateFilePath(v_strSavePath);
				t_strFilePath = v_strSavePath + "/" + v_strImgName;
			}
			
	        // Only a BitmapDrawable works here; any other drawable type throws, and the catch
	        // returns "".
	        Bitmap t_bitmap = ((BitmapDrawable) v_drawable).getBitmap();
	        File t_file = new File(t_strFilePath);
	        
	        // An existing file at the path is replaced, not appended to.
	        if (t_file.exists()){
	        	t_file.delete();
	        	t_file.createNewFile();
	        }
	            
            FileOutputStream t_output = new FileOutputStream(t_file);
            // Written as JPEG at quality 100; JPEG has no alpha channel, so transparent pixels are
            // not kept.
            t_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, t_output);
            t_output.flush();
            t_output.close();
            
            // Success returns the full path written; every failure returns "".
            return  t_strFilePath;
		}catch(Exception e){
			Log.i(TAG, "SaveFile_drawable 报错");
			e.printStackTrace();
			return "";
		}
	}
	
	
	/*********************************************************************************
	 * Save 图片文件
	 *********************************************************************************/
	public static String SaveFile_imgDrawable(String v_strSavePath, String v_strImgName, byte[] v_bytes){
		try{
			String t_strFilePath = "";
			// 创建文件夹
			if (v_strSavePath == null || v_strSavePath.equals("")){
				CreateFilePath(SAVEBITMAP_PATH);
				t_strFilePath = SAVEBITMAP_PATH + "/" + v_strImgName;
			}else{
				CreateFilePath(v_strSavePath);
				t_strFilePath = v_strSavePath + "/" + v_strImgName;
			}
			
	        File t_file = new File(t_strFilePath);
	        
	        if (t_file.exists()){
	        	t_file.delete();
	        	t_file.createNewFile();
	        }
	            
            FileOutputStream t_output = new FileOutputStream(t_file);
            // The bytes go to disk unchanged, in whatever format they already have.
            t_output.write(v_bytes);
            t_output.flush();
            t_output.close();
            
            return  t_strFilePath;
		}catch(Exception e){
			Log.i(TAG, "SaveFile_drawable 报错");
			e.printStackTrace();
			return "";
		}
	}
	
	
	/*********************************************************************************
	 * Load 方法
	 *********************************************************************************/
	// 通过IO流读取图片资源
	public static Drawable LoadFile_imgDrawable(String v_strSavePath){
		Drawable t_resultDrawable = null;
		
		try{
			File t_file = new File(v_strSavePath);
			// A missing path or a directory returns null without opening anything.
			if (t_file.exists() && t_file.isFile()){
				
				FileInputStream t_input = new FileInputStream(v_strSavePath);
				BitmapFactory.Options t_opts = new BitmapFactory.Options();
				t_opts.inInputShareable = true;
				t_opts.inPurgeable = true;
				t_opts.inDither=false;
				// The empty Rect receives any padding the decoder reports.
				t_resultDrawable = new BitmapDrawable(BitmapFactory.decodeStream(t_input, new Rect(), t_opts));
				t_input.close();
			}
		}catch(FileNotFoundException e){
			t_resultDrawable = null;
			e.printStackTrace();
		}catch(OutOfMemoryError e) {
			t_resultDrawable = null;
			e.printStackTrace();
		}catch(Exception e){
			t_resultDrawable = null;
			e.printStackTrace();
		}
		return t_resultDrawable;
	}
	
}
