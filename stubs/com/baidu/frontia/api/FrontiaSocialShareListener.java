// Stand-in for Baidu Frontia: told how a social share ended.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
