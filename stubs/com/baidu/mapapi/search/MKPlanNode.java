// Stand-in for the Baidu map SDK: the start or end of a route search, given by a point or, when it has none, by a name.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
