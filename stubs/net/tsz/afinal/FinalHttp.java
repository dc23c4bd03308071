package net.tsz.afinal;

import java.io.File;
import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers: real HTTP requests, each on a background thread (see HttpHandler), reported to an
 * AjaxCallBack on the main thread. The charset reads the replies; the timeout (ms) applies to
 * connecting and to reading; a failed request is tried again the configured number of times.
 */
public class FinalHttp {
	private String mCharset = "utf-8";
	private int mTimeout = 10000;
	private int mRetries = 0;

	public void configCharset(String charset) {
		mCharset = charset;
	}

	public void configTimeout(int timeout) {
		mTimeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		mRetries = count;
	}

	public void get(String url, AjaxCallBack<Object> callBack) {
		start(url, null, null, callBack);
	}

	/** Sends the params as an application/x-www-form-urlencoded body. */
	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		start(url, params.getParamString().getBytes(StandardCharsets.UTF_8), null, callBack);
	}

	/** Saves the reply to the file at {@code target}, reporting the bytes read with onLoading. */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return start(url, null, new File(target), callBack);
	}

	private <T> HttpHandler<T> start(String url, byte[] body, File target,
			AjaxCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(url, body, target, mCharset, mTimeout,
				mRetries, callBack);
		handler.start();
		return handler;
	}
}
