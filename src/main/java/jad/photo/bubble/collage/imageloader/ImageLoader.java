/*
 * Shows web images in ImageViews. DisplayImage checks the memory map on the calling thread and
 * sets a hit at once. On a miss, a pool thread reads the URL's file from FileCache, downloading it
 * there first if it is absent. It then decodes the file, stores the bitmap in memory and posts it
 * to the view through a main-looper handler. A later loader on the same context finds earlier
 * downloads on disk.
 */
package jad.photo.bubble.collage.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import jad.photo.bubble.collage.HomePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows web images in ImageViews: from memory when it has them, else fetched off the main thread
 * through the FileCache and set on the main thread.
 */
public class ImageLoader {
	/**
	 * Synchronized because pool threads write to it while the caller reads from it.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private FileCache fileCache;
	private ExecutorService executorService = Executors.newFixedThreadPool(4);
	/**
	 * Bound to the main looper, so setImageBitmap runs on the UI thread whichever thread posts.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView, boolean isLoad) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			File f = fileCache.getFile(url);
			// An existing file is decoded without touching the network, even after
			// memoryCacheclear or in a new loader.
			if (!f.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				HomePage.copyStream(is, os);
				os.close();
				is.close();
			}
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void memoryCacheclear() {
		memoryCache.clear();
	}
}
