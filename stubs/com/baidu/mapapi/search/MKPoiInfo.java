// Stand-in for the Baidu map SDK: a place found by a search (ePoiType 0 a place, 2 a bus line).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String uid;
	public String name;
	public String address;
	public GeoPoint pt;
	public int ePoiType;
	public boolean hasCaterDetails;
}
