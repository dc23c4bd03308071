// Stand-in for the Baidu map SDK: an entry of the offline city list.
package com.baidu.mapapi.map;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** 1 for a province holding childCities, 2 for a city. */
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities;
}
