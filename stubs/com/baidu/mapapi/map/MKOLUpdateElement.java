// Stand-in for the Baidu map SDK: the state of one offline map download.
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	/** Percent downloaded. */
	public int ratio;
	/** 1 downloading, 3 paused, 4 finished. */
	public int status;
	/** Bytes of the package. */
	public int serversize;
}
