package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers: one request that FinalHttp runs on a background thread with java.net.HttpURLConnection.
 * It POSTs {@code body} as a form when there is one, else GETs; the reply becomes a String in the
 * given charset, or is saved to {@code target}. The AjaxCallBack hears of it on the main thread.
 * stop() cancels it: the connection is closed and no further callback comes.
 */
public class HttpHandler<T> implements Runnable {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final String mUrl;
	private final byte[] mBody;
	private final File mTarget;
	private final String mCharset;
	private final int mTimeout;
	private final int mRetries;
	private final AjaxCallBack<T> mCallBack;
	private volatile boolean mStopped = false;
	private volatile HttpURLConnection mConnection = null;

	public HttpHandler(String url, byte[] body, File target, String charset, int timeout,
			int retries, AjaxCallBack<T> callBack) {
		mUrl = url;
		mBody = body;
		mTarget = target;
		mCharset = charset;
		mTimeout = timeout;
		mRetries = retries;
		mCallBack = callBack;
	}

	public void stop() {
		mStopped = true;
		HttpURLConnection connection = mConnection;
		if (connection != null)
			connection.disconnect();
	}

	/** Calls onStart at once when on the main thread, then does the request on a new thread. */
	public void start() {
		deliver(new Runnable() {
			public void run() {
				mCallBack.onStart();
			}
		});
		Thread thread = new Thread(this, "FinalHttp");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		for (int tries = 0;; tries++) {
			try {
				final T result = fetch();
				deliver(new Runnable() {
					public void run() {
						mCallBack.onSuccess(result);
					}
				});
				return;
			} catch (final IOException e) {
				if (mStopped || tries >= mRetries) {
					deliver(new Runnable() {
						public void run() {
							mCallBack.onFailure(e, e.getMessage());
						}
					});
					return;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private T fetch() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		mConnection = connection;
		try {
			connection.setConnectTimeout(mTimeout);
			connection.setReadTimeout(mTimeout);
			if (mBody != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(mBody);
				out.close();
			}
			int code = connection.getResponseCode();
			if (code >= 300)
				throw new IOException(code + " " + connection.getResponseMessage());
			final long total = connection.getContentLengthLong();
			if (mTarget != null)
				mTarget.getParentFile().mkdirs();
			OutputStream out = mTarget != null ? new FileOutputStream(mTarget)
					: new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					if (mStopped)
						throw new IOException("stopped");
					out.write(buffer, 0, n);
					done += n;
					final long current = done;
					// Here onLoading goes out after every read of up to 8192 bytes whenever the
					// length is known, whereas afinal's AjaxCallBack limits it to once per rate,
					// one second unless progress(...) sets another.
					if (total > 0)
						deliver(new Runnable() {
							public void run() {
								mCallBack.onLoading(total, current);
							}
						});
				}
			} finally {
				in.close();
				out.close();
			}
			if (mTarget != null)
				return (T) mTarget;
			return (T) new String(((ByteArrayOutputStream) out).toByteArray(), mCharset);
		} finally {
			connection.disconnect();
		}
	}

	/** Runs the callback on the main thread, unless the request was stopped. */
	private void deliver(final Runnable callBack) {
		Runnable unlessStopped = new Runnable() {
			public void run() {
				if (!mStopped)
					callBack.run();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			unlessStopped.run();
		else
			mMain.post(unlessStopped);
	}
}
