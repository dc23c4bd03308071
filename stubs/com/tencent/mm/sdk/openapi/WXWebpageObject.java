// Stand-in for the WeChat SDK: a web page that a WeChat message links to.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
