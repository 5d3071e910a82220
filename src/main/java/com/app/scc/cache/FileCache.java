/*
 * Picks the cache directories once, in the constructor, and stores them in static fields that the
 * static file helpers then read, so a FileCache must be built before any of those helpers is used.
 * Cached entries are named by the decimal hash code of their url plus a suffix for each kind.
 * clear deletes the files in the main and thumbnail directories but leaves tempCacheDir alone.
 */
package com.app.scc.cache;

import android.content.Context;
import android.os.Environment;

import com.app.scc.R;
import com.app.scc.utility.Utility;

import java.io.File;

public class FileCache {

	public static File cacheDir;
	public static File cacheThumbDir;
	public static File tempCacheDir;
	public static String folderName = "AppCache";

	public FileCache(Context context) {

		folderName = context.getResources().getString(R.string.app_name);
		// Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = context.getExternalCacheDir();
			cacheThumbDir = context.getExternalCacheDir();
		} else {
			cacheDir = context.getCacheDir();
			cacheThumbDir = context.getCacheDir();
		}
		// getExternalCacheDir can return null when shared storage is unavailable, so this falls
		// back to the internal cache. In every branch cacheThumbDir gets the same directory as
		// cacheDir, so thumbnails and full files share one folder and differ only by suffix.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
			cacheThumbDir = context.getCacheDir();
		}

		tempCacheDir = context.getCacheDir();

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		if (!cacheThumbDir.exists()) {
			Utility.log("TAG", "Created ? " + cacheThumbDir.mkdirs());
		}

		if (!tempCacheDir.exists()) {
			tempCacheDir.mkdirs();
		}
	}

	/**
	 * Example: a url whose hashCode is -42 maps to "-42" in cacheDir; getThumbFile gives "-42_t",
	 * getRoundThumbFile gives "-42_r", and getTemporaryFile gives "-42_temp" in tempCacheDir.
	 */
	public static File getFile(String url) {
		// Files are identified by the hashcode of the url
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	public static File getThumbFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheThumbDir, filename + "_t");
	}

	public static File getRoundThumbFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheThumbDir, filename + "_r");
	}

	public static File getTemporaryFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(tempCacheDir, filename + "_temp");
	}

	/**
	 * Uses fileName exactly as given, with no hashing, so it can only find files stored under that
	 * exact name.
	 */
	public static File getFileAbsoluteFileName(String fileName) {
		return new File(cacheDir, fileName);
	}

	/**
	 * If cacheDir cannot be listed, the method returns before the thumbnail pass. Subdirectories
	 * that are not empty stay, because File.delete fails on them.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}

		for (File f : files) {
			f.delete();
		}

		files = cacheThumbDir.listFiles();
		if (files == null) {
			return;
		}

		for (File f : files) {
			f.delete();
		}
	}

}
