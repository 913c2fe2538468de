package com.mirorex.sdk.tools;

import android.util.Log;

import com.mirorex.sdk.utils.ConstUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's log file: each line goes to logcat and, with a time stamp, to the file set by initLog,
 * or else to <work dir>/log/s6_<date>.log once the work dir is known (S6UtilityLib zips that
 * folder for feedback).
 */
public class Loggers {

	private static final String TAG = "S6";
	private static File logFile = null;

	public static synchronized void initLog(String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		logFile = new File(folder, fileName);
	}

	public static synchronized void writeLog(String msg) {
		Log.i(TAG, msg);
		File file = logFile;
		if (file == null) {
			if (ConstUtil.mStrWorkDir == null || ConstUtil.mStrWorkDir.length() == 0) {
				return;
			}
			String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			file = new File(ConstUtil.mStrWorkDir + File.separator + "log", "s6_" + day + ".log");
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + msg + "\n");
		} catch (IOException e) {
			Log.w(TAG, "writeLog: " + e);
		}
	}
}
