// Stand-in for Baidu Frontia: what a social share would send.
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {
	private String mTitle, mContent, mLinkUrl;
	private Uri mImageUri;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setLinkUrl(String url) {
		mLinkUrl = url;
	}

	public void setImageUri(Uri uri) {
		mImageUri = uri;
	}
}
