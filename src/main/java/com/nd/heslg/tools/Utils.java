/*
 * Static helpers for an Android game client: copying a file into the app's private libs directory,
 * reading free memory, mapping update-step codes to string resources, forwarding log lines at a
 * chosen level, posting an exit request to the main activity's UI handler, and converting pixels
 * to dp. The methods are independent of one another, and the only shared state they touch lives
 * outside this class, in Constant and the activity's handler.
 */
package com.nd.heslg.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.heslg.COSActivity;
import com.nd.heslg.R;
import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.utils.FileUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Utils {
	/**
	 * 四舍五入用的偏移量
	 */
    private static final float VALUE = 0.5f;
    
    /**
     * 将相对目录下的 so 文件拷贝到 app 指定目录下
     * @param context  Context
     * @param soFile soFile 所在目录以及文件名
     * @return  返回已经拷贝到 app 目录下的 soFile 文件，失败时返回 null
     */
	public static File copySoFileToLib(Context context, String soFile) {
		long begin = System.currentTimeMillis();
		InputStream is = null;
		FileOutputStream fo = null;
		File lib = null;
		try {
			File dir = context.getDir("libs", Context.MODE_PRIVATE);
			// The target keeps the source's file name and suffix, so copying a file with the same
			// name again overwrites the earlier copy.
			lib = new File(dir, FileUnit.getFileNameAndSuffix(soFile));
			fo = new FileOutputStream(lib);
			is = new FileInputStream(new File(soFile));
			if (is != null) {
				byte[] buf = new byte[2048];
				int len = 0;
				// Copies in 2 KB chunks. read returns -1 only at end of stream, and only the len
				// bytes actually read are written.
				while ((len = is.read(buf)) != -1) {
					fo.write(buf, 0, len);
				}
			}
			fo.flush();
			long end = System.currentTimeMillis();
			// The elapsed time is in whole seconds, so a 1500 ms copy logs 1s.
			Log.d(">>>httpDownloadFile cost time:", (end - begin) / 1000 + "s");
			Log.d(">>>httpDownloadFile:", "download success");
		} catch (Exception e) {
			Log.d(">>>httpDownloadFile:", "download failed" + e.toString());
			// Any failure to open, read or write returns null instead of the file, and the finally
			// block still closes whatever was opened.
			return null;
		} finally {
			// Each stream is closed in its own try, so a failing close on one still lets the other
			// close.
			try {
				if (fo != null) {
					fo.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return lib;
	}
    
    
    /**
     * 获取可用内存大小
     * @param context Context
     * @return 手机可用内存大小
     */
    public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// availMem is filled in bytes with the free memory at the time of this call.
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
    
    /**
     * Maps update-progress step codes to string resource ids for display. Several codes share a
     * message; for example, 74 and 79 both give on_check_apk_update, and any unlisted code such as
     * 80 falls to on_loading_source.
     */
    public static int getUpdateStepStr(int step){
    	switch(step){
    	case 90:
    	case 91:
    	case 92:
    		return R.string.on_check_source_update;
    	case 93:
    		return R.string.on_parseing_source;
    	case 71:
    	case 72:
    		return R.string.on_down_diff_file;
    	case 95:
    		return R.string.on_extract_source;
    	case 74:
    	case 75:
    	case 76:
    	case 77:
    	case 79:
    		return R.string.on_check_apk_update;
    	case 69:
    		return R.string.on_connect_server;
        case 10:
            return R.string.on_first_extract;
        case 78:
        	return R.string.on_update_check_full;
        case 73:
        	return R.string.on_loading_program;
    	default:
    		return R.string.on_loading_source;
    	}
    }
    
    /**
     * Every line is written to the Loggers log with a LogFromC prefix before it goes to logcat.
     * logType values 1 to 5 select verbose, debug, info, warn and error, and any other value is
     * logged as verbose.
     */
    public static void logout(int logType,String log){
		Loggers.writeLog("LogFromC: " + log);
		switch (logType) {
		case 1:
			Log.v("LogFromC", log);
			break;
		case 2:
			Log.d("LogFromC", log);
			break;
		case 3:
			Log.i("LogFromC", log);
			break;
		case 4:
			Log.w("LogFromC", log);
			break;
		case 5:
			Log.e("LogFromC", log);
			break;
		default:
			Log.v("LogFromC", log);
			break;
		}
	}
    
    /**
     * Posts ON_EXITGAME with type in arg1 to the activity's UI thread. If the activity has no
     * handler yet, the request is dropped.
     */
    public static void onExitGame(int type) {
		Handler uiHandler = COSActivity.getUiHandler();
		if (uiHandler != null) {
			Message msg = uiHandler.obtainMessage();
			msg.arg1 = type;
			// exit game message
			msg.what = Constant.ON_EXITGAME;
			uiHandler.sendMessage(msg);
		}
	}
    
    /**
     * 像素转dp
     */
    public static int px2dip(float pxValue, float scale) {
        // Adding 0.5 before truncating rounds a non-negative result to the nearest int: 151 px at
        // density 2 gives 75.5 + 0.5 = 76, while 150 px gives 75.
        return (int) (pxValue / scale + VALUE);
    }
    
    /**
     * 像素转dp
     * @param context Context
     * @param pxValue pxValue
     * @return dp 值
     */
    public static int px2dip(Context context, float pxValue) {
        // Uses the device's display density as the scale, so on a density 3.0 screen 300 px
        // becomes 100 dp.
        return px2dip(pxValue, context.getResources().getDisplayMetrics().density);
    }
    
    /**
     * 设置是否允许多点触摸
     */
    public static void setAllowMultiTouch(boolean flag) {
    	Constant.mAllowMultiTouch = flag;
    }
}
