/*
 * Reads text assets, deletes files, and turns an XML string of Item elements into RackItem objects
 * added to a MetroRack. Both ParseMetroItems overloads walk the XML with a pull parser. An Item
 * start tag creates a fresh RackItem, and its child tags fill the fields by mapping fixed strings
 * to MetroItem, RackItem and drawable constants. The Item end tag hands the finished item to the
 * rack. Small-layout items may be replaced by a stored shortcut from ActivitySetting.getShortcut,
 * looked up by their position among small items. The four-argument overload also records each
 * parsed item in a map by name and reads categarytype; the three-argument overload does neither.
 */
package com.obrovel.ydq.util;

import android.content.Context;
import android.util.Xml;

import com.obrovel.wisdomtreasury.major.ActivitySetting;
import com.obrovel.wisdomtreasury.major.MetroItem;
import com.obrovel.wisdomtreasury.major.MetroRack;
import com.obrovel.wisdomtreasury.major.R;
import com.obrovel.wisdomtreasury.major.RackItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static methods and no fields, so no call depends on an earlier one.
 */
public class File_Util {
	
	/**
	 * 删除指定文件
	 */
	public static void delFile(String strFilePath)
	{
		// A path that does not exist is a no-op.
		File myFilePath = new File(strFilePath);
		if(myFilePath.exists()){
			// The boolean returned by delete is not checked, so the caller cannot tell whether the
			// file was removed.
			myFilePath.delete();
		}
	}
	
	/**
	 * 读取assets目录的指定文件内容
	 */
	public static String getFromAssets( Context context, String fileName){ 
		// Stays empty when anything below throws, so a missing or unreadable asset returns ""
		// rather than null.
		String result = ""; 
	    try { 
	        InputStream in = context.getResources().getAssets().open(fileName); 
	        // The buffer size comes from available(), and a single read call fills it before the
	        // bytes are decoded.
	        int lenght = in.available(); 
	        byte[]  buffer = new byte[lenght]; 
	        in.read(buffer); 
	        in.close();
	        // Decodes as UTF-8, so an asset in another encoding yields altered characters rather
	        // than an error.
	        result = EncodingUtils.getString(buffer, "UTF-8"); 
	    } catch (Exception e) { 
	        // Every exception, including a missing asset, is only printed, and the method still
	        // returns the empty result.
	        e.printStackTrace(); 
	    } 
	    return result; 
	} 
	
	/**
	 * 解析metro配置文件
	 */
	public static void ParseMetroItems(HashMap<String, RackItem> hm, MetroRack mr, String xmlStr, Context context)
	{
		// Null or empty input returns at once, leaving mr and hm untouched.
		if((null == xmlStr) || (xmlStr.equals("")))
		{
			return;
		}
		
		// Counts only items whose layout maps to STYLE_SIZE_S. The n-th such item in document order
		// asks for shortcut slot n, starting at 0. The count restarts at 0 on every call.
		int sizeM = 0;
    	// A new parser is made on each call, so calls share no parser state.
    	XmlPullParser parser = Xml.newPullParser();
    	try 
    	{  
    		RackItem ri = null;
    		// A StringReader gives the parser characters directly, so no input encoding has to be
    		// detected.
    		parser.setInput(new StringReader(xmlStr)); 
    		int event = parser.getEventType();
            
            while(event != XmlPullParser.END_DOCUMENT)
            {
            	switch (event) 
            	{  
                case XmlPullParser.START_DOCUMENT:  
                    break;  
                 
                case XmlPullParser.START_TAG:
                	// Tag names are trimmed and compared case-sensitively, so "item" or "Name"
                	// match none of the branches and are skipped.
                	String strKey = parser.getName().trim();
                	if(("Item").equals(strKey))
                	{
                		// Each Item start tag replaces ri, so fields that an Item never sets keep
                		// whatever defaults RackItem gives them.
                		ri = new RackItem();
                	}
                	else if(("name").equals(strKey))
                	{
                		// nextText returns the element's text and leaves the parser on that
                		// element's end tag, so the END_TAG case below never sees child tags and
                		// only reacts to Item.
                		ri.mName = parser.nextText().trim();
                	}
                	else if(("caption").equals(strKey))
                	{
                		ri.mCaption = parser.nextText().trim();
                	}
                	else if(("categarytype").equals(strKey))
                	{
                		ri.mCategaryType = parser.nextText().trim();
                	}
                	else if(("type").equals(strKey))
                	{
                		// Unrecognised type text falls back to ST_NORMAL.
                		String value = parser.nextText().trim(); 
                		// Five type values need exact text, but ST_KNOWLEDGE is matched by suffix,
                		// so text such as "MY_ST_KNOWLEDGE" also gives ST_KNOWLEDGE.
                		if(value.equals("ST_NORMAL"))
                		{
                			ri.mMajorType = MetroItem.ST_NORMAL;
                		}
                		else if(value.equals("ST_FILM"))
                		{
                			ri.mMajorType = MetroItem.ST_FILM;
                		}
                		else if(value.equals("ST_WEATHER"))
                		{
                			ri.mMajorType = MetroItem.ST_WEATHER;
                		}
                		else if(value.equals("ST_STOCK"))
                		{
                			ri.mMajorType = MetroItem.ST_STOCK;
                		}
                		else if(value.equals("ST_ASTRO"))
                		{
                			ri.mMajorType = MetroItem.ST_ASTRO;
                		}
                		else if(value.endsWith("ST_KNOWLEDGE"))
                		{
                			ri.mMajorType = MetroItem.ST_KNOWLEDGE;
                		}
                		else
                		{
                			ri.mMajorType = MetroItem.ST_NORMAL;
                		}
                		
                	}
                	else if(("subtype").equals(strKey))
                	{
                		String value = parser.nextText().trim(); 
                		// Most subtypes need exact text, but SENTENCE, OCEAN and TEST are matched
                		// by suffix, and any value matching none of them sets mMinorType to 0
                		// rather than to a named constant.
                		if(value.equals("KNOWLEDGE_STORY"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_STORY;
                		}
                		else if(value.equals("KNOWLEDGE_NEWS"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_NEWS;
                		}
                		else if(value.equals("KNOWLEDGE_PHILOSOPHY"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_PHILOSOPHY;
                		}
                		else if(value.equals("KNOWLEDGE_BELLRING"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_BELLRING;
                		}
                		else if(value.equals("KNOWLEDGE_JOKE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_JOKE;
                		}
                		else if(value.endsWith("KNOWLEDGE_SENTENCE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_SENTENCE;
                		}
                		else if(value.equals("KNOWLEDGE_PICTURE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_PICTURE;
                		}
                		else if(value.equals("KNOWLEDGE_COMMONTEL"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_COMMONTEL;
                		}
                		else if(value.equals("KNOWLEDGE_LIFESENSE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_LIFESENSE;
                		}
                		else if(value.equals("KNOWLEDGE_SMS"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_SMS;
                		}
                		else if(value.endsWith("KNOWLEDGE_OCEAN"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_OCEAN;
                		}
                		else if(value.endsWith("KNOWLEDGE_TEST"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_TEST;
                		}
                		else
                		{
                			// A missing subtype tag leaves mMinorType at its RackItem default,
                			// whereas an unknown value forces 0.
                			ri.mMinorType = 0;
                		}
                		
                	}                	
                	else if(("layout").equals(strKey))
                	{
                		// Unrecognised layouts give STYLE_SIZE_M, so they never take the shortcut
                		// path, which needs STYLE_SIZE_S.
                		String value = parser.nextText().trim(); 
                		if(value.equals("STYLE_SIZE_S"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_S;
                		}
                		else if(value.equals("STYLE_SIZE_M"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_M;
                		}
                		else if(value.equals("STYLE_SIZE_L_1"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_1;
                		}
                		else if(value.equals("STYLE_SIZE_L_2"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_2;
                		}
                		else if(value.equals("STYLE_SIZE_L_3"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_3;
                		}
                		else if(value.equals("STYLE_SIZE_L_4"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_4;
                		}
                		else if(value.equals("STYLE_SIZE_L_WEATHER"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_WEATHER;
                		}
                		else if(value.equals("STYLE_SIZE_L_FILM"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_FILM;
                		}
                		else if(value.equals("STYLE_SIZE_L_STOCK"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_STOCK;
                		}
                		else if(value.equals("STYLE_SIZE_L_KNOWLEDGE"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_KNOWLEDGE;
                		}
                		else if(value.equals("STYLE_SIZE_L_ASTRO"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_ASTRO;
                		}
                		else if(value.equals("STYLE_SIZE_XL"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_XL;
                		}
                		else
                		{
                			ri.mType = RackItem.STYLE_SIZE_M;
                			
                		}
                		                		
                	}
                	else if(("background").equals(strKey))
                	{
                		String value = parser.nextText().trim(); 
                		// Most colours need exact text, while BLUE, WHITE and BLACK are matched by
                		// suffix. PURPLE is compared with equals, so "BKG_COLOR_PURPLE1" passes it
                		// and reaches its own branch.
                		if(value.equals("BKG_COLOR_AZURE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_azure;
                		}  
                		else if(value.equals("BKG_COLOR_GREEN"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_green;
                		}
                		else if(value.equals("BKG_COLOR_GR"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_gr;
                		}
                		else if(value.equals("BKG_COLOR_MAZARINE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_mazarine;
                		}
                		else if(value.equals("BKG_COLOR_ORANGE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_orange;
                		}
                		else if(value.equals("BKG_COLOR_PURPLE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_purple;
                		}
                		else if(value.endsWith("BKG_COLOR_BLUE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_blue;
                		}
                		else if(value.endsWith("BKG_COLOR_WHITE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_white;
                		}
                		else if(value.endsWith("BKG_COLOR_BLACK"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_black;
                		}
                		else if(value.equals("BKG_COLOR_PURPLE1"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_purple1;
                		}
                		else if(value.equals("BKG_COLOR_PICTURE2"))
                		{
                			// This value picks a picture drawable instead of one of the mi_bkg_
                			// colour drawables.
                			ri.mBkgImgRes = R.drawable.aimeilv;
                		}
                		else
                		{
                			// Unknown background text stores resource id 0.
                			ri.mBkgImgRes = 0;
                		}
                		
                	}
                	else if(("image").equals(strKey))
                	{
                		// image, title, intro and url are stored as trimmed text with no further
                		// checks, so an empty element gives an empty string.
                		ri.mImagePath = parser.nextText().trim();
                	}
                	else if(("title").equals(strKey))
                	{
                		ri.mStrTitle = parser.nextText().trim();
                	}
                	else if(("intro").equals(strKey))
                	{
                		ri.mStrIntro = parser.nextText().trim();
                	}
                	else if(("url").equals(strKey))
                	{
                		ri.mUrlLink = parser.nextText().trim();
                	}
                	
                	
                // Other tags, including ones nested inside Item, are ignored, and parsing carries
                // on with their contents.
                break;            
                case XmlPullParser.END_TAG:
                	// Unlike start tags, the end tag name is not trimmed before this comparison.
                	if(("Item").equals(parser.getName()))
                	{
	                	// Only small items ask for a shortcut. Every other layout, including the
	                	// STYLE_SIZE_M fallback, adds the parsed item as it is.
	                	if(ri.mType == RackItem.STYLE_SIZE_S)
	                	{
	                		//查看是否有本地快捷方式信息
	                		RackItem riShortcut = ActivitySetting.getShortcut(sizeM, context);
	                		// The counter advances whether or not a shortcut exists, so slots
	                		// follow document order. Example: small items A, B and C with a stored
	                		// shortcut only at slot 1 put A, the shortcut, and then C into the
	                		// rack.
	                		sizeM++;
	                		if(null != riShortcut)
	                		{
	                			//有快捷方式信息，使用快捷方式信息
	                			mr.AddItem(riShortcut);
	                		}
	                		else
	                		{
	                			// With no shortcut stored for this slot, the item parsed from the
	                			// XML goes into the rack.
	                			mr.AddItem(ri);
	                		}
	                	}
	                	else
	                	{
	                		mr.AddItem(ri);
	                	}
	                	
	                	// The map always gets the parsed item, even when the rack got the shortcut
	                	// instead. A repeated name replaces the earlier entry, and an Item with no
	                	// name tag is stored under a null key.
	                	hm.put(ri.mName, ri);
                	}
                	
	            break;
	            }
	            // next() moves past the current event. After a nextText branch, this is the event
	            // after the child's end tag.
	            event = parser.next();
            }
    		
        } 
        catch (XmlPullParserException e) 
        {  
            // A malformed document stops parsing here. Items added to mr and hm before the error
            // stay there, and the rest are dropped without notice.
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
	}
	
	/**
	 * 解析metro配置文件
	 */
	public static void ParseMetroItems(MetroRack mr, String xmlStr, Context context)
	{
		// Null or empty input returns at once and adds nothing to mr.
		if((null == xmlStr) || (xmlStr.equals("")))
		{
			return;
		}
		
		// Same slot counting as the other overload: it starts at 0 on each call and rises once per
		// small item.
		int sizeM = 0;
    	XmlPullParser parser = Xml.newPullParser();
    	try 
    	{  
    		RackItem ri = null;
    		// Characters are read straight from the string, so no encoding is involved.
    		parser.setInput(new StringReader(xmlStr)); 
    		int event = parser.getEventType();
            
            while(event != XmlPullParser.END_DOCUMENT)
            {
            	switch (event) 
            	{  
                case XmlPullParser.START_DOCUMENT:  
                    break;  
                 
                case XmlPullParser.START_TAG:
                	// Names are trimmed and matched case-sensitively. This overload has no
                	// categarytype branch, so that element and its text are ignored.
                	String strKey = parser.getName().trim();
                	if(("Item").equals(strKey))
                	{
                		// A fresh item for each Item element, whose unset fields keep RackItem's
                		// defaults.
                		ri = new RackItem();
                	}
                	else if(("name").equals(strKey))
                	{
                		// nextText leaves the parser on this child's end tag, so only the Item end
                		// tag reaches the END_TAG case.
                		ri.mName = parser.nextText().trim();
                	}
                	else if(("caption").equals(strKey))
                	{
                		ri.mCaption = parser.nextText().trim();
                	}
                	else if(("type").equals(strKey))
                	{
                		// Only ST_KNOWLEDGE is matched by suffix, and any unknown type text
                		// becomes ST_NORMAL.
                		String value = parser.nextText().trim(); 
                		if(value.equals("ST_NORMAL"))
                		{
                			ri.mMajorType = MetroItem.ST_NORMAL;
                		}
                		else if(value.equals("ST_FILM"))
                		{
                			ri.mMajorType = MetroItem.ST_FILM;
                		}
                		else if(value.equals("ST_WEATHER"))
                		{
                			ri.mMajorType = MetroItem.ST_WEATHER;
                		}
                		else if(value.equals("ST_STOCK"))
                		{
                			ri.mMajorType = MetroItem.ST_STOCK;
                		}
                		else if(value.equals("ST_ASTRO"))
                		{
                			ri.mMajorType = MetroItem.ST_ASTRO;
                		}
                		else if(value.endsWith("ST_KNOWLEDGE"))
                		{
                			ri.mMajorType = MetroItem.ST_KNOWLEDGE;
                		}
                		else
                		{
                			ri.mMajorType = MetroItem.ST_NORMAL;
                		}
                		
                	}
                	else if(("subtype").equals(strKey))
                	{
                		// Unknown subtype text gives 0, and a missing tag keeps the RackItem
                		// default.
                		String value = parser.nextText().trim(); 
                		if(value.equals("KNOWLEDGE_STORY"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_STORY;
                		}
                		else if(value.equals("KNOWLEDGE_NEWS"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_NEWS;
                		}
                		else if(value.equals("KNOWLEDGE_PHILOSOPHY"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_PHILOSOPHY;
                		}
                		else if(value.equals("KNOWLEDGE_BELLRING"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_BELLRING;
                		}
                		else if(value.equals("KNOWLEDGE_JOKE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_JOKE;
                		}
                		else if(value.endsWith("KNOWLEDGE_SENTENCE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_SENTENCE;
                		}
                		else if(value.equals("KNOWLEDGE_PICTURE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_PICTURE;
                		}
                		else if(value.equals("KNOWLEDGE_COMMONTEL"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_COMMONTEL;
                		}
                		else if(value.equals("KNOWLEDGE_LIFESENSE"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_LIFESENSE;
                		}
                		else if(value.equals("KNOWLEDGE_SMS"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_SMS;
                		}
                		else if(value.endsWith("KNOWLEDGE_OCEAN"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_OCEAN;
                		}
                		else if(value.endsWith("KNOWLEDGE_TEST"))
                		{
                			ri.mMinorType = MetroItem.KNOWLEDGE_TEST;
                		}
                		else
                		{
                			ri.mMinorType = 0;
                		}
                		
                	}             	
                	else if(("layout").equals(strKey))
                	{
                		// Unknown layout text becomes STYLE_SIZE_M, so such items never take the
                		// shortcut path.
                		String value = parser.nextText().trim(); 
                		if(value.equals("STYLE_SIZE_S"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_S;
                		}
                		else if(value.equals("STYLE_SIZE_M"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_M;
                		}
                		else if(value.equals("STYLE_SIZE_L_1"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_1;
                		}
                		else if(value.equals("STYLE_SIZE_L_2"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_2;
                		}
                		else if(value.equals("STYLE_SIZE_L_3"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_3;
                		}
                		else if(value.equals("STYLE_SIZE_L_4"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_4;
                		}
                		else if(value.equals("STYLE_SIZE_L_WEATHER"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_WEATHER;
                		}
                		else if(value.equals("STYLE_SIZE_L_FILM"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_FILM;
                		}
                		else if(value.equals("STYLE_SIZE_L_STOCK"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_STOCK;
                		}
                		else if(value.equals("STYLE_SIZE_L_KNOWLEDGE"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_KNOWLEDGE;
                		}
                		else if(value.equals("STYLE_SIZE_L_ASTRO"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_L_ASTRO;
                		}
                		else if(value.equals("STYLE_SIZE_XL"))
                		{
                			ri.mType = RackItem.STYLE_SIZE_XL;
                		}
                		else
                		{
                			ri.mType = RackItem.STYLE_SIZE_M;
                			
                		}
                		                		
                	}
                	else if(("background").equals(strKey))
                	{
                		// There is no BKG_COLOR_GR branch here, so that value falls through to
                		// resource id 0 in this overload, unlike in the four-argument one.
                		String value = parser.nextText().trim(); 
                		if(value.equals("BKG_COLOR_AZURE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_azure;
                		}  
                		else if(value.equals("BKG_COLOR_GREEN"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_green;
                		}
                		else if(value.equals("BKG_COLOR_MAZARINE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_mazarine;
                		}
                		else if(value.equals("BKG_COLOR_ORANGE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_orange;
                		}
                		else if(value.equals("BKG_COLOR_PURPLE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_purple;
                		}
                		else if(value.endsWith("BKG_COLOR_BLUE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_blue;
                		}
                		else if(value.endsWith("BKG_COLOR_WHITE"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_white;
                		}
                		else if(value.endsWith("BKG_COLOR_BLACK"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_black;
                		}
                		else if(value.equals("BKG_COLOR_PURPLE1"))
                		{
                			ri.mBkgImgRes = R.drawable.mi_bkg_purple1;
                		}
                		else if(value.equals("BKG_COLOR_PICTURE2"))
                		{
                			ri.mBkgImgRes = R.drawable.aimeilv;
                		}
                		else
                		{
                			// Unknown background text stores resource id 0.
                			ri.mBkgImgRes = 0;
                		}
                		
                	}
                	else if(("image").equals(strKey))
                	{
                		// Stored as trimmed text without checks.
                		ri.mImagePath = parser.nextText().trim();
                	}
                	else if(("title").equals(strKey))
                	{
                		ri.mStrTitle = parser.nextText().trim();
                	}
                	else if(("intro").equals(strKey))
                	{
                		ri.mStrIntro = parser.nextText().trim();
                	}
                	else if(("url").equals(strKey))
                	{
                		ri.mUrlLink = parser.nextText().trim();
                	}
                	
                	
                // Unmatched tags and their children are skipped, and parsing continues.
                break;            
                case XmlPullParser.END_TAG:
                	// Compared without trimming, unlike the start tag name.
                	if(("Item").equals(parser.getName()))
                	{
	                	// Only STYLE_SIZE_S items consult stored shortcuts, and everything else is
	                	// added as parsed.
	                	if(ri.mType == RackItem.STYLE_SIZE_S)
	                	{
	                		//查看是否有本地快捷方式信息
	                		RackItem riShortcut = ActivitySetting.getShortcut(sizeM, context);
	                		// Incremented even when no shortcut is found, so slot n always means
	                		// the n-th small item in document order.
	                		sizeM++;
	                		if(null != riShortcut)
	                		{
	                			//有快捷方式信息，使用快捷方式信息
	                			mr.AddItem(riShortcut);
	                		}
	                		else
	                		{
	                			// Falls back to the parsed item when the slot has no stored
	                			// shortcut.
	                			mr.AddItem(ri);
	                		}
	                	}
	                	else
	                	{
	                		// This overload fills no name map, so the rack is its only output.
	                		mr.AddItem(ri);
	                	}
                	}
	            break;
	            }
	            // Advances to the next event, which after a nextText branch is the one following
	            // the child's end tag.
	            event = parser.next();
            }
    		
        } 
        catch (XmlPullParserException e) 
        {  
            // Parsing stops on malformed XML, and items already added to mr remain there.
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
	}
}
