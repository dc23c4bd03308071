// Stand-in for Baidu Frontia: the names of the media a share can go to.
package com.baidu.frontia.api;

public class FrontiaAuthorization {
	public enum MediaType {
		WEIXIN, QQFRIEND
	}
}
