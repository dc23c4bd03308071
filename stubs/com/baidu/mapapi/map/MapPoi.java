// Stand-in for the Baidu map SDK: a place of the map that a tap hit.
package com.baidu.mapapi.map;

public class MapPoi {
	public String strText;
}
