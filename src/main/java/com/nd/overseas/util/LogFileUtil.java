/*
 * Logs tagged messages either to logcat or, by default, to nd-os/log.txt on external storage. d
 * and e check the isTest and isOpen flags. With both true, as initialized, they append through
 * writeToFile, which creates the directory and file on first use and writes a UTF-8 byte order
 * mark into a new file. It then keeps one RandomAccessFile open in the static out field for later
 * appends. Each line is a getTimestamp value, the tag and the message joined by colons, ended with
 * CRLF.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：logcat日志工具类.
 *
 */
public class LogFileUtil {
    /**
     * The path is fixed when the class loads, from the external storage root at that moment.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "nd-os" + File.separator;
    private static final String LOG_FILE = LOG_DIR + "log.txt";

    /**
     * Every write reuses this one handle and File, and f also serves as the lock object in
     * writeToFile.
     */
    private static RandomAccessFile out = null;
    private static File f = null;
    /**
     * isTest gates all logging, and isOpen chooses the file over logcat; both start true and no
     * shown code changes them.
     */
    private static boolean isTest = true;
    private static boolean isOpen = true;

    /**
     * 功能：日志文件写入格式文件头
     *
     * @return : boolean
     */
    private static boolean createLogFile() {
        boolean isCreated = false;

        File dir = new File(LOG_DIR);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so if a parent is missing this returns
            // false and f stays null.
            if (!dir.mkdir()) {
                return false;
            }
        }
        f = new File(LOG_FILE);
        boolean isCreate = false;
        // When the file already exists, isCreate stays false, so no byte order mark is written
        // again and the method returns false with f still set.
        if (!f.exists()) {
            try {
                isCreate = f.createNewFile();
            } catch (IOException e) {
                Log.e("LogFileUtil", "exception occurred:" + e.getMessage());
            }
        }
        if (isCreate) {
            try {
                out = new RandomAccessFile(LOG_FILE, "rw");

                // These three bytes are the UTF-8 byte order mark, written only into a newly
                // created file.
                out.write(0xef);
                out.write(0xbb);
                out.write(0xbf);
                isCreated = true;
            } catch (FileNotFoundException e) {
                Log.e("LogFileUtil", "exception occurred:" + e.getMessage());
            } catch (IOException e) {
                Log.e("LogFileUtil", "exception occurred:" + e.getMessage());
            }
        }
        return isCreated;
    }

    /***
     * the log tag.
     *
     * @param tag tag
     * @param msg message
     */
    public static void d(String tag, String msg, Context context) {
        if (isTest) {
            if (!isOpen) {
                Log.d(tag, msg);
            } else {
                writeToFile(tag, msg, context);
            }
        }
    }

    /***
     *
     *
     * @param tag tag
     * @param msg message
     */
    public static void e(String tag, String msg, Context context) {
        if (isTest) {
            if (!isOpen) {
                Log.e(tag, msg);
            } else {
                writeToFile(tag, msg, context);
            }
        }
    }

    /***
     * write to file
     *
     * @param tag tag
     * @param msg message
     */
    private static void writeToFile(String tag, String msg, Context context) {
        // Until createLogFile has assigned f, each call retries it; once f is set, even for a file
        // that already existed, later calls go straight to writing.
        if (f != null || createLogFile() || (f != null && f.exists())) {
            // out is already open when createLogFile has just created the file; otherwise it is
            // opened here once and kept for all later writes.
            if (out == null) {
                try {
                    out = new RandomAccessFile(LOG_FILE, "rw");
                } catch (FileNotFoundException e) {
                    Log.e("LogFileUtil", "exception occurred:" + e.getMessage());
                    return;
                }
            }
            try {
                // The lock keeps the seek, each message and its CRLF together as one write sequence.
                synchronized (f) {
                    try {
                        // Seeking to the current file length makes each write an append instead of
                        // overwriting from the start.
                        out.seek(f.length());
                    } catch (IOException e) {
                        Log.e("LogFileUtil", "exception occurred:" + e.getMessage());
                    }

                    String str = getTimestamp() + ":" + tag + ":" + msg;
                    // getBytes uses the platform default charset, which on Android is UTF-8,
                    // matching the byte order mark.
                    out.write(str.getBytes());
                    out.write("\r\n".getBytes());
                }
            } catch (Exception e) {
                Log.e("LogFileUtil", "exception occurred:" + e.getMessage());
            }
        }
    }

    /**
     * @return the current time as "year-month-day hour:minute:second"
     */
    public static String getTimestamp() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(System.currentTimeMillis()));
        // Fields are not zero-padded, so a minute of 5 prints as 5, not 05.
        StringBuilder sb = new StringBuilder(20);

        sb.append(c.get(Calendar.YEAR));
        sb.append('-');
        // Calendar.MONTH is zero-based, hence the +1.
        sb.append(c.get(Calendar.MONTH) + 1);
        sb.append('-');
        sb.append(c.get(Calendar.DAY_OF_MONTH));
        sb.append(' ');
        sb.append(c.get(Calendar.HOUR_OF_DAY));
        sb.append(':');
        sb.append(c.get(Calendar.MINUTE));
        sb.append(':');
        sb.append(c.get(Calendar.SECOND));
        return sb.toString();
    }
}
