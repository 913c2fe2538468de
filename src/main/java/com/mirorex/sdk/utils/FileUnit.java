package com.mirorex.sdk.utils;

import android.util.Log;

import com.mirorex.sdk.tools.Loggers;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * File helpers of the update flow: checking and deleting the resource files under the work dir,
 * and splitting file names.
 */
public class FileUnit {

	private static final String TAG = "S6";

	/**
	 * Checks that each updated item name (lower case, e.g. "a" for "res/a.png") has a file under
	 * dir (the work dir's folder rootName), matched by file name with or without its suffix.
	 * Missing ones are logged. Returns true when all are there.
	 */
	public static boolean checkResFiles(File dir, String rootName, List<String> names) {
		Set<String> present = new HashSet<String>();
		collectNames(dir, present);
		boolean allThere = true;
		for (String name : names) {
			if (!present.contains(name.toLowerCase(Locale.getDefault()))) {
				allThere = false;
				Loggers.writeLog("checkResFiles missing in " + rootName + ": " + name);
			}
		}
		return allThere;
	}

	private static void collectNames(File dir, Set<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collectNames(file, names);
			} else {
				String name = file.getName().toLowerCase(Locale.getDefault());
				names.add(name);
				int dot = name.lastIndexOf('.');
				if (dot > 0) {
					names.add(name.substring(0, dot));
				}
			}
		}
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
