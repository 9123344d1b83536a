package jad.photo.bubble.collage.imageloader;

import android.content.Context;

import java.io.File;

/** Downloaded images, a file for each URL in a folder of the app's cache dir. */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "imageloader");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
