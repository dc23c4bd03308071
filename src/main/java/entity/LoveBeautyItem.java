/*
 * Holds one picture entry's fields for display, and builds its thumbnail and full-size URLs from
 * param2, id and type on first request, caching the result.
 */
package entity;

import android.widget.TextView;

/**
 * 美眸套图item
 *
 */

public class LoveBeautyItem {
	public String name = "";
	public String id = ""; 
	public String param2 = "";
	public String type = "";// 后缀 .jpg
	public int zan = 0;
	public String smallUrl = "";
	public String bigUrl = "";
	public int width = 0;
	public int height = 0;
	public Boolean ifZaned = false;
	public TextView JiaZan = null;

	public String getId() {
		return id;
	}

	public int getZan() {
		return zan;
	}

	public String getSmallUrl() {
		if (smallUrl.length() == 0) {
			// For example, param2 "a/" and id "7" give "a/thumbnail/7.jpg"; a non-empty smallUrl
			// set beforehand is returned unchanged.
			smallUrl = param2 + "thumbnail/" + id + ".jpg";
		}
		return smallUrl;
	}

	public String getBigUrl() {
		if (bigUrl.length() == 0) {
			bigUrl = param2 + id + type;
		}
		return bigUrl;
	}
}
