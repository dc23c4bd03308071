package net.tsz.afinal.http;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers: what a request reports, each call on the main thread. onStart comes first, then
 * onLoading(total bytes, bytes so far) while the reply is read, then onSuccess with the reply
 * (a String, or the File of a download) or onFailure with the error and its message.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
