package com.mirorex.sdk.utils;

import android.util.Log;

import com.mirorex.sdk.tools.Loggers;

import java.io.File;
import java.util.List;

/**
 * File helpers of the update flow: checking and deleting the resource files under the work dir,
 * and splitting file names.
 */
public class FileUnit {

	private static final String TAG = "S6";

	/**
	 * Checks that each updated name (relative to the work dir, e.g. "res/a.png", or relative to
	 * dir) exists under dir, whose folder name is rootName. Missing files are logged.
	 * Returns true when all are there.
	 */
	public static boolean checkResFiles(File dir, String rootName, List<String> names) {
		boolean allThere = true;
		String prefix = rootName + "/";
		for (String name : names) {
			String relative = name.startsWith(prefix) ? name.substring(prefix.length()) : name;
			File file = new File(dir, relative);
			if (!file.exists()) {
				allThere = false;
				Loggers.writeLog("checkResFiles missing: " + name);
			}
		}
		return allThere;
	}

	/**
	 * Renames the file before deleting it, so that a file created again under the same name is
	 * never hit by a delete still pending on the old one.
	 */
	public static boolean deleteFileSafely(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File renamed = new File(file.getParent(), file.getName() + "." + System.currentTimeMillis() + ".del");
		if (file.renameTo(renamed)) {
			return renamed.delete();
		}
		return file.delete();
	}

	/** "a/b/c.png" gives "c.png". */
	public static String getFileNameAndSuffix(String path) {
		if (path == null) {
			return "";
		}
		int index = path.lastIndexOf('/');
		return index == -1 ? path : path.substring(index + 1);
	}

	/** "a/b/c.png" gives "png"; a name without a dot gives "". */
	public static String getFileSuffix(String path) {
		String name = getFileNameAndSuffix(path);
		int index = name.lastIndexOf('.');
		return index == -1 ? "" : name.substring(index + 1);
	}

	/**
	 * Deletes the broken files under resPath: empty files left by an interrupted download.
	 */
	public static void checkAndDeleteResFile(String resPath) {
		File[] files = new File(resPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				checkAndDeleteResFile(file.getPath());
			} else if (file.length() == 0) {
				Log.i(TAG, "checkAndDeleteResFile: " + file.getPath());
				deleteFileSafely(file);
			}
		}
	}

	/** Deletes resPath and everything under it, so the resources are fetched again. */
	public static void batchDeleteResFiles(String resPath) {
		File dir = new File(resPath);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					batchDeleteResFiles(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
