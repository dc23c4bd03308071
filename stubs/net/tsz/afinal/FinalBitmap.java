package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers: loads images over HTTP into ImageViews. Each image is saved in the cache folder (one
 * file per URL) and kept decoded in a memory cache of the given size; the given number of
 * background threads fetch them. The loading bitmap shows until the image comes, the failed one
 * when it can't be had; a view shows only the image it last asked for. onPause holds the loading
 * back until onResume; onDestroy stops it and empties the memory cache; clearCache empties both
 * caches.
 */
public class FinalBitmap {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	private final File mDir;
	private final LruCache<String, Bitmap> mMemory;
	private final ThreadPoolExecutor mExecutor;
	private boolean mCalculateSize = true;
	private boolean mPaused = false;

	private FinalBitmap(File dir, int memoryBytes, int threads) {
		mDir = dir;
		mMemory = new LruCache<String, Bitmap>(memoryBytes) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		mExecutor = new ThreadPoolExecutor(threads, threads, 10, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "FinalBitmap");
						thread.setDaemon(true);
						return thread;
					}
				});
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static FinalBitmap create(Context context) {
		return create(context, new File(context.getCacheDir(), "afinalCache").getPath(),
				8 * 1024 * 1024, 3);
	}

	public static FinalBitmap create(Context context, String dir, int memoryBytes, int threads) {
		return new FinalBitmap(new File(dir), memoryBytes, threads);
	}

	/** When on, an image is decoded scaled down to about the size of its view. */
	public void configCalculateBitmapSizeWhenDecode(boolean calculate) {
		mCalculateSize = calculate;
	}

	public void display(ImageView view, String url) {
		display(view, url, null, null);
	}

	/**
	 * Takes only an ImageView, whereas afinal's display takes any View and sets the background of
	 * one that is not an ImageView.
	 */
	public void display(final ImageView view, final String url, Bitmap loadingBitmap,
			final Bitmap failedBitmap) {
		if (view == null || TextUtils.isEmpty(url))
			return;
		mWanted.put(view, url);
		Bitmap bitmap = mMemory.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		if (loadingBitmap != null)
			view.setImageBitmap(loadingBitmap);
		final int width = view.getWidth();
		final int height = view.getHeight();
		mExecutor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url, width, height);
				mMain.post(new Runnable() {
					public void run() {
						if (!url.equals(mWanted.get(view)))
							return;
						if (loaded != null)
							view.setImageBitmap(loaded);
						else if (failedBitmap != null)
							view.setImageBitmap(failedBitmap);
					}
				});
			}
		});
	}

	/** The image from the cache folder, fetched there first when missing; null on failure. */
	private Bitmap load(String url, int width, int height) {
		try {
			waitWhilePaused();
			File file = new File(mDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8))
					.toString());
			if (!file.exists()) {
				mDir.mkdirs();
				File part = new File(mDir, file.getName() + ".part");
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try (InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(part)) {
					in.transferTo(out);
				} finally {
					connection.disconnect();
				}
				part.renameTo(file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (mCalculateSize && width > 0 && height > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				options.inSampleSize = Math.max(1,
						Math.min(options.outWidth / width, options.outHeight / height));
				options.inJustDecodeBounds = false;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap != null)
				mMemory.put(url, bitmap);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (mPaused)
			wait();
	}

	public synchronized void onPause() {
		mPaused = true;
	}

	public synchronized void onResume() {
		mPaused = false;
		notifyAll();
	}

	public void onDestroy() {
		mExecutor.shutdownNow();
		mMemory.evictAll();
	}

	/** Empties the memory cache and deletes the files in the cache folder. */
	public void clearCache() {
		mMemory.evictAll();
		File[] files = mDir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}
}
