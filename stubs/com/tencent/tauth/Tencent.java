// Stand-in for the QQ SDK: finds no QQ app on this machine, so sign-in and shares end in onError and no session is made.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError());
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError());
	}

	public void story(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError());
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getOpenId() {
		return null;
	}
}
