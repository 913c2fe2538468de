/*
 * Copies files and locates a usable external storage root. The root lookup and the mounted check
 * both try primary external storage through Environment first. When it is not mounted, they fall
 * back to the first volume that the hidden StorageManager methods report as mounted, which needs
 * S6SDK.mContext to be set. copyFile makes the destination's parent folders, replaces any existing
 * destination and streams the bytes in 1 KB chunks, using closeQuietly for cleanup.
 */
package com.mirorex.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.mirorex.sdk.S6SDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {
	/**
	 * Returns null if reading or writing throws. When oldPath does not exist nothing is copied,
	 * yet a File for newPath is still returned; it points at nothing, because any earlier
	 * destination was already deleted. newPath needs a parent component, since getParentFile() is
	 * dereferenced.
	 */
	public static File copyFile(String oldPath, String newPath) {
		File dir = new File(newPath);
		if (!dir.getParentFile().exists())
			dir.getParentFile().mkdirs();
		if (dir.exists())
			dir.delete();
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			File file = new File(oldPath);
			if (file.exists()) {
				inputStream = new FileInputStream(oldPath);
				outputStream = new FileOutputStream(newPath);
				byte[] buff = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buff)) != -1) {
					outputStream.write(buff, 0, len);
				}
				inputStream.close();
				outputStream.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
		return new File(newPath);
	}

	/**
	 * Accepts null and prints any close error instead of throwing it, so finally blocks can pass
	 * streams that were already closed or never opened.
	 */
	public static void closeQuietly(java.io.Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty string, not null, marks primary storage as unmounted; getStorageDirectoryAbsPath
	 * tests for that.
	 */
	private static String getDefaultExternalStorageDirectoryAbsPath() {
		if (isDefaultExternalStorageStateMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/**
	 * Keeps the paths whose state equals "mounted", in the order getVolumePaths gives them. Any
	 * reflection failure is printed and the paths gathered so far are returned, so the list may be
	 * empty but is never null.
	 */
	private static List<String> getMountedStorageList() {
		List<String> mountedStorage = new ArrayList<String>();
		StorageManager storageManager = (StorageManager)S6SDK.mContext.getSystemService(Context.STORAGE_SERVICE);
		try {
			// StorageManager.getVolumePaths/getVolumeState are hidden APIs, reached through reflection
			Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
			getVolumePaths.setAccessible(true);
			Object result = getVolumePaths.invoke(storageManager);
			if (result != null) {
				String[] paths = (String[])result;
				if (paths.length > 0) {
					Method getVolumeState = StorageManager.class.getMethod("getVolumeState", new Class[] { String.class });
					for (int i = 0; i < paths.length; ++i) {
						String path = paths[i];
						String state = (String)getVolumeState.invoke(storageManager, new Object[] { path });
						if ((state != null) && (state.equals("mounted"))) {
							mountedStorage.add(path);
						}
					}
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mountedStorage;
	}

	/**
	 * Returns the first mounted volume, or an empty string when none is found.
	 */
	private static String getOtherExternalStorageDirectoryAbsPath() {
		List<String> mountedStorage = getMountedStorageList();
		if ((mountedStorage != null) && (mountedStorage.size() > 0)) {
			return mountedStorage.get(0);
		}
		return "";
	}

	public static String getStorageDirectoryAbsPath() {
		String defaultExternalStorageDirectoryAbsPath = getDefaultExternalStorageDirectoryAbsPath();
		if ((defaultExternalStorageDirectoryAbsPath == null) || (defaultExternalStorageDirectoryAbsPath.length() <= 0)) {
			return getOtherExternalStorageDirectoryAbsPath();
		}
		return defaultExternalStorageDirectoryAbsPath;
	}

	private static boolean isDefaultExternalStorageStateMounted() {
		return "mounted".equals(Environment.getExternalStorageState());
	}

	/**
	 * True when primary storage is mounted, or otherwise when at least one other volume reports
	 * mounted.
	 */
	public static boolean isExternalStorageStateMounted() {
		if (!isDefaultExternalStorageStateMounted()) {
			String otherExternalStorageDirectoryAbsPath = getOtherExternalStorageDirectoryAbsPath();
			if ((otherExternalStorageDirectoryAbsPath == null) || (otherExternalStorageDirectoryAbsPath.length() <= 0)) {
				return false;
			}
		}
		return true;
	}
}
