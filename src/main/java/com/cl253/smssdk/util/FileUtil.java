/*
 * Reports whether external storage is mounted, and how many bytes are free on it or on a given
 * path, through a lazily created shared instance.
 */
package com.cl253.smssdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * External storage state and free space.
 */
public class FileUtil {
	private static FileUtil instance;

	public static synchronized FileUtil getInstance() {
		if (null == instance) {
			instance = new FileUtil();
		}
		return instance;
	}

	private FileUtil() {
	}

	public boolean existSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on external storage, or -1 when it cannot tell.
	 */
	public long getSDAvailableSize() {
		// -1 stands for unknown, unlike 0, which means storage is present but has no usable space.
		if (!existSD()) {
			return -1;
		}
		File dir = Environment.getExternalStorageDirectory();
		if (dir == null || !dir.exists()) {
			return -1;
		}
		return dir.getUsableSpace();
	}

	public String getFilesDirPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public long getAvailableSize(String path) {
		// File.getUsableSpace gives 0 when the path names no partition, so a missing path reads as
		// no free space.
		return new File(path).getUsableSpace();
	}
}
