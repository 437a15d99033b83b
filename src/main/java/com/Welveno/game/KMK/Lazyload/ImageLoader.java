package com.Welveno.game.KMK.Lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the image at an address into an ImageView on a background thread. Bitmaps are kept in a
 * memory cache shared by every instance, and the downloaded files in the app's cache dir.
 */
public class ImageLoader {

	// Longest side a thumbnail is decoded to when the caller asks for one.
	private static final int THUMB_SIZE = 200;

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// The address each view waits for; a late answer for an address the view no longer waits
	// for is dropped.
	private static final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(4,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageLoader");
					t.setDaemon(true);
					return t;
				}
			});
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * placeholder shows while loading, and for a null or failed address unless failed is given.
	 * bar, when given, shows while loading. width and height above 0 scale the image to that
	 * size; thumbnail decodes it down to a small size (avatars and icons), false keeps it whole
	 * (banners).
	 */
	public void DisplayImage(String url, final ImageView imageView, Drawable placeholder,
			final ProgressBar bar, final int width, final int height, Drawable failed,
			final boolean thumbnail) {
		final Drawable onFail = failed != null ? failed : placeholder;
		if (url == null || url.trim().length() == 0) {
			views.remove(imageView);
			if (onFail != null)
				imageView.setImageDrawable(onFail);
			if (bar != null)
				bar.setVisibility(View.GONE);
			return;
		}
		final String address = url.trim();
		final String key = address + "#" + width + "x" + height + (thumbnail ? "t" : "");
		views.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (bar != null)
				bar.setVisibility(View.GONE);
			return;
		}
		if (placeholder != null)
			imageView.setImageDrawable(placeholder);
		if (bar != null)
			bar.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(address, width, height, thumbnail);
				if (bitmap != null)
					memoryCache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(views.get(imageView)))
							return;
						views.remove(imageView);
						if (bitmap != null)
							imageView.setImageBitmap(bitmap);
						else if (onFail != null)
							imageView.setImageDrawable(onFail);
						if (bar != null)
							bar.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	private Bitmap load(String address, int width, int height, boolean thumbnail) {
		File file = new File(cacheDir, Integer.toHexString(address.hashCode()) + "_"
				+ address.length());
		try {
			if (!file.exists() || file.length() == 0) {
				File part = new File(cacheDir, file.getName() + "."
						+ Thread.currentThread().getId() + ".part");
				URLConnection conn = new URL(address).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (conn instanceof HttpURLConnection) {
					((HttpURLConnection) conn).setInstanceFollowRedirects(true);
					if (((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK)
						return null;
				}
				InputStream in = conn.getInputStream();
				try {
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1)
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				if (!part.renameTo(file))
					return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int limit = width > 0 && height > 0 ? Math.max(width, height)
					: thumbnail ? THUMB_SIZE : 0;
			if (limit > 0) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), opts);
				int scale = 1;
				while (opts.outWidth / (scale * 2) >= limit && opts.outHeight / (scale * 2) >= limit)
					scale *= 2;
				opts = new BitmapFactory.Options();
				opts.inSampleSize = scale;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
			if (bitmap == null) {
				// Not an image: drop it so the next try fetches again.
				file.delete();
				return null;
			}
			if (width > 0 && height > 0)
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
