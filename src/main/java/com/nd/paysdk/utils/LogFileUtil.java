/*
 * Writes SDK log lines either to Logcat or to a text file under external storage, and forwards
 * file-bound lines to an optional uploader. Each log method checks enabled, then writeToFile picks
 * Logcat or writeLog. writeLog opens the file lazily through openLogFile, then appends a
 * timestamped line under a lock on the shared File object. All state is static, so the path, the
 * handle and the switches are shared by every caller.
 */
package com.nd.paysdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.nd.paysdk.model.INotifyUploadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

/**
 * 文件日志工具类
 */
public class LogFileUtil {
    private static final String TAG = "LogFileUtil";

    private static final String    LOG_DIR_NAME       = "nd-os";
    private static final String    LOG_FILE_NAME      = "paylog.txt";
    private static final String    DEBUG_FLAG_NAME        = "debug";
    private static INotifyUploadLog uploader           = null;
    /**
     * A static final field is computed once when the class loads, so this directory is fixed from
     * then on.
     */
    private static final String    logDir             = Environment.getExternalStorageDirectory()
                                                            + File.separator + LOG_DIR_NAME + File.separator;

    private static final String    defaultLogPath     = logDir + LOG_FILE_NAME;

    private static String          logFilePath        = defaultLogPath;

    private static final String    debugFlagPath      = logDir + DEBUG_FLAG_NAME;

    private static RandomAccessFile logAccessFile = null;
    private static File            logFile            = null;

    private static boolean writeToFile = true;
    private static boolean enabled = true;

    /**
     * 返回是否启用
     * @return
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * set enabled to true or false
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {
        LogFileUtil.enabled = enabled;
    }

    public static boolean isWriteToFile() {
        return writeToFile;
    }

    /**
     *
     * @param writeToFile  set writeToFile
     */
    public static void setWriteToFile(boolean writeToFile) {
        LogFileUtil.writeToFile = writeToFile;

    }

    public static void closeLogFile() {
        // Clearing the handle makes the next writeLog reopen it, since logFile stays set.
        if (logAccessFile != null) {
            try {
                logAccessFile.close();
            } catch (IOException e) {
                Log.e(TAG, "exception occurred:" + e.getMessage());
            }
            logAccessFile = null;
        }
    }

    public static boolean isDebugFlagSet() {
        // Only checks that a file named "debug" exists in the log directory; its content is not
        // read.
        final File file = new File(debugFlagPath);
        return file.exists();
    }

    private static boolean openLogFile() {
        boolean result = false;
        // logFile is assigned before any check, so even after a failed open, later writeLog calls
        // skip openLogFile and only try to reopen the handle.
        logFile = new File(logFilePath);
        boolean exists = true;
        ensureParentDirs(logFile);
        if (!logFile.exists()) {
            try {
                // exists stays true when the file was already there and otherwise becomes
                // createNewFile's result.
                exists = logFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "exception occurred:" + e.getMessage());
                return result;
            }
        }
        if (exists) {
            try {
                // 在此处新建一个记事本
                closeLogFile();
                logAccessFile = new RandomAccessFile(logFilePath, "rw");
                // 文本头部添加UTF-8标记，必须添加，否则如果使用UTF-8编码，单独使用文本编辑器打开将显示乱码
                logAccessFile.write(0xEF);
                logAccessFile.write(0xBB);
                logAccessFile.write(0xBF);
                result = true;
            } catch (IOException e) {
                Log.e(TAG, "exception occurred:" + e.getMessage());
            }
        }

        return result;

    }

    public static void ensureParentDirs(final File file) {
        final File parentFile = file.getParentFile();

        // The recursion climbs to the first existing ancestor before mkdirs runs on the way back
        // down.
        if (parentFile != null && !parentFile.exists()) {
            ensureParentDirs(parentFile);
            parentFile.mkdirs();
        }
    }

    public static void logDebug(final String tag, final String msg, Context context) {
        if (LogFileUtil.enabled) {
            // The line goes to Logcat only when writeToFile is false; otherwise it goes only to
            // the file and the uploader.
            if (!writeToFile) {
                Log.d(tag, msg);
            } else {
                writeLog(Log.DEBUG, tag, msg, context);
            }
        }

    }

    public static void logWarn(final String tag, final String msg, Context context) {
        if (LogFileUtil.enabled) {
            if (!writeToFile) {
                Log.w(tag, msg);
            } else {
                writeLog(Log.WARN, tag, msg, context);
            }
        }

    }

    public static void logError(final String tag, final String msg, Context context) {
        if (LogFileUtil.enabled) {
            if (!writeToFile) {
                Log.e(tag, msg);
            } else {
                writeLog(Log.ERROR, tag, msg, context);
            }
        }

    }

    public static void logInfo(String tag, String msg, Context context) {
        if (LogFileUtil.enabled) {
            if (!writeToFile) {
                Log.i(tag, msg);
            } else {
                writeLog(Log.INFO, tag, msg, context);
            }
        }
    }

    public static void logVerbose(String tag, String msg, Context context) {
        if (LogFileUtil.enabled) {
            if (!writeToFile) {
                Log.v(tag, msg);
            } else {
                writeLog(Log.VERBOSE, tag, msg, context);
            }
        }
    }

    private static void writeLog(int level, final String tag, final String msg, Context context) {
        if (uploader != null) {
            // The uploader gets every file-bound line before the file write is tried, even when
            // the file cannot be opened; ERROR maps to "Error" and every other level to "Info".
            uploader.upload("PayEvent", tag, msg, Log.ERROR == level ? "Error" : "Info");
        }

        // openLogFile runs only while logFile is null, so the byte-order marker is written on the
        // first open or through setLogFilePath, not on the reopen below.
        if (logFile != null || openLogFile()) {
            if (logAccessFile == null) {
                try {
                    logAccessFile = new RandomAccessFile(logFilePath, "rw");
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "exception occurred:" + e.getMessage());
                    return;
                }
            }
            try {
                // Writers sharing this File instance are serialized, so each seek-then-write
                // sequence finishes before another starts.
                synchronized (logFile) {
                    // Seeking to the current length makes each line append at the end instead of
                    // overwriting.
                    int len = Integer.parseInt(String.valueOf(logFile.length()));
                    logAccessFile.seek(len);
                    String outPut = currentTimestamp() + ":" + tag + ":" + msg;
                    logAccessFile.write(outPut.getBytes());
                    // 换行
                    logAccessFile.write("\r\n".getBytes());
                }
            } catch (Exception e) {
                Log.e(TAG, "exception occurred:" + e.getMessage());
            }
        }
    }

    /**
     * @return 当前时间戳
     */
    public static String currentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder(20);
        // Calendar months start at 0, hence the + 1; no field is zero-padded, so minute 7 prints
        // as "7".
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1)
                .append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ")
                .append(calendar.get(Calendar.HOUR_OF_DAY)).append(":").append(calendar.get(Calendar.MINUTE)).append(":")
                .append(calendar.get(Calendar.SECOND));
        return sb.toString();
    }

    /**
     *
     * @param path  log file path
     */
    public static void setLogFilePath(String path) {
        logFilePath = path;
        // If the new path cannot be opened, the default path is restored and the handle closed, so
        // the next writeLog reopens the default file without writing a new marker.
        if(!openLogFile()){
            //打开失败时还是写默认路径
            logFilePath = defaultLogPath;
            logFile = new File(logFilePath);
            closeLogFile();
        }
    }

    /**
     *
     * @param uploader set Uploader
     */
    public static void setUploader(INotifyUploadLog uploader) {
        LogFileUtil.uploader = uploader;
    }
}
