// Stand-in for the Baidu map SDK: a share link; no share request is ever sent, so none is made.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
	public String url;
}
