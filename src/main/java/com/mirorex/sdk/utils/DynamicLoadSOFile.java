package com.mirorex.sdk.utils;

import android.content.Context;

import com.mirorex.sdk.tools.Loggers;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Puts a game library into the app's private "libs" dir, from where it is loaded: the copy
 * downloaded into the work dir when there is one, else the one installed with the APK.
 */
public class DynamicLoadSOFile {

	/**
	 * @param md5Key upper-case MD5 of the copy already in "libs", or "" when there is none
	 * @return the library in "libs", or null when no source exists or the copy failed
	 */
	public static File excuteSoFile(Context context, String md5Key, String soFileName) {
		File destDir = context.getDir("libs", Context.MODE_PRIVATE);
		File dest = new File(destDir, soFileName);
		File source = new File(ConstUtil.mStrWorkDir, soFileName);
		if (!source.exists()) {
			source = new File(context.getApplicationInfo().nativeLibraryDir, soFileName);
		}
		if (!source.exists()) {
			Loggers.writeLog("excuteSoFile no source for " + soFileName + " (" + ConstUtil.SUPPORT_ABIS + ")");
			return dest.exists() ? dest : null;
		}
		try {
			if (md5Key != null && md5Key.length() > 0 && dest.exists()) {
				String sourceMd5;
				try (InputStream in = new FileInputStream(source)) {
					sourceMd5 = DigestUtils.md5Hex(in).toUpperCase(Locale.getDefault());
				}
				if (sourceMd5.equals(md5Key)) {
					return dest;
				}
			}
			return com.nd.heslg.tools.Utils.copySoFileToLib(context, source.getPath());
		} catch (Exception e) {
			Loggers.writeLog("excuteSoFile " + soFileName + " failed: " + e);
			return null;
		}
	}
}
