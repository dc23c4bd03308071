// Stand-in for the Baidu map SDK: the link that a share search answers.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
	public String url;
}
