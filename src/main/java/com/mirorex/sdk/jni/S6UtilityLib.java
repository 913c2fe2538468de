/*
 * Static helpers for game code. Some post Handler messages for S6SDK's handler to act on, some
 * return version and directory strings, and the rest read or write the system clipboard. Clipboard
 * work runs on the UI thread of S6SDK.mActivity: paste waits for its result, while clipboard
 * returns at once. Each clipboard path uses the android.content ClipboardManager on API 11 and up,
 * and the older android.text one below that.
 */
package com.mirorex.sdk.jni;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.Utils;
import com.mirorex.sdk.utils.VersionConst;
import com.mirorex.sdk.widget.zxing.ZxingFunc;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class S6UtilityLib {

	/**
	 * obtainMessage ties the message to this handler, so sendMessage queues it for S6SDK's handler
	 * with no extra data.
	 */
	public static void jumpToCommentApp() {
		Handler aHandler = S6SDK.getHandler();
		Message subMessage = aHandler.obtainMessage();

		// message code for jumping to the app's comment page
		subMessage.what = 90006;

		aHandler.sendMessage(subMessage);
	}

	public static void exitGame(int aNeedInitSDK) {
		Handler aHandler = S6SDK.getHandler();
		Message subMessage = aHandler.obtainMessage();

		// arg1 carries the caller's aNeedInitSDK value to the handler for code 90012.
		subMessage.arg1 = aNeedInitSDK;
		// message code for exiting the game
		subMessage.what = 90012;

		aHandler.sendMessage(subMessage);		
	}

	public static String getAppVersionName(){
		return VersionConst.version_name;
	}
	
	public static String getResVersionName(){
		return VersionConst.resource_name;
	}

	public static String getWorkDir() {
		return ConstUtil.mStrWorkDir;
	}
	
	public static void clearFeedbackLog(final String rootPath, final String aFeedbackPath, final boolean aIsExitGame){
		Utils.clearFeedbackLog(rootPath, aFeedbackPath, aIsExitGame);
	}	
	
	
	/**
	 * Builds the path from the work directory and the platform separator, so a work dir of
	 * /sdcard/game gives /sdcard/game/cachedata. No directory is created here.
	 */
	public static String getCacheDir() {
		String ret = ConstUtil.mStrWorkDir + File.separator + "cachedata";
		return ret;
	}

	public static String zipFiles(boolean flag) {
		return Utils.zipFiles();
	}

	public static void takeClipPhoto(int aCode, String fileName) {
		Handler aHandler = S6SDK.getHandler();
		Message subMessage = aHandler.obtainMessage();

		// message code for taking a photo
		subMessage.what = 90004;
		// arg1 carries aCode and obj carries the file name, for the handler of code 90004 to read
		// back.
		subMessage.arg1 = aCode;
		subMessage.obj = fileName;

		aHandler.sendMessage(subMessage);		
	}

	/**
	 * Blocks the calling thread until the UI thread has read the clipboard. When called on the UI
	 * thread itself, runOnUiThread runs the task at once, so get returns without waiting. An
	 * interrupt or a failure inside the task yields an empty string instead of an exception.
	 */
	public static String paste() {
		String strRetVal = null;

		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() {
				Activity mCurActivity = S6SDK.mActivity;
				int nRasIndex = Build.VERSION.SDK_INT;

				if (nRasIndex >= 11) {
					return PasteClipboard11(mCurActivity);
				} else {
					return PasteClipboard9(mCurActivity);
				}
			}
		});

		S6SDK.mActivity.runOnUiThread(task);

		try {
			strRetVal = task.get();

		} catch (InterruptedException e) {
			strRetVal = "";
			e.printStackTrace();
		} catch (ExecutionException e) {
			strRetVal = "";
			e.printStackTrace();
		}

		return strRetVal;
	}

	@TargetApi(11)
	public static void Clipboard11(Context c, String v) {
        ClipboardManager cmb = (ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, v);
        cmb.setPrimaryClip(clip);
    }

	@SuppressWarnings("deprecation")
	public static void Clipboard9(Context c, String v) {
        android.text.ClipboardManager cmb = (android.text.ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(v);
    }
	
	
    /**
     * Reads only the first item of the primary clip, as text. With no primary clip the result is
     * the empty string.
     */
    @TargetApi(11)
	public static String PasteClipboard11(Context c) {
		// Gets a handle to the clipboard service.
        ClipboardManager cmb = (ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);

        String textToPaste = "";
        if (cmb.hasPrimaryClip()) {
        		ClipData clip = cmb.getPrimaryClip();
               // Gets the first item from the clipboard data
        		ClipData.Item item = clip.getItemAt(0);
        		textToPaste= item.getText().toString();
        } 
        return textToPaste;
	}
    
    
    @SuppressWarnings("deprecation")
    public static String PasteClipboard9(Context c) {
		// Gets a handle to the clipboard service.
        android.text.ClipboardManager cmb = (android.text.ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);

        String textToPaste = "";
        if (cmb.hasText()) {
        	textToPaste= cmb.getText().toString();
        } 
        return textToPaste;
	}

	public static void checkPermission(int which) {
	};

	 public static void addImageToAlbum(String path) {
		 ZxingFunc.addImageToAlbum(path);
	 };
	

	/**
	 * Returns before the copy is done; the text is written later, when the UI thread runs the
	 * posted task.
	 */
	public static void clipboard(final String str) {
		S6SDK.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Activity mCurActivity = S6SDK.mActivity;
				int nRasIndex = Build.VERSION.SDK_INT;
				
				if ( nRasIndex >= 11 ) {
					Clipboard11(mCurActivity, str);
				} else {
					Clipboard9(mCurActivity, str);
				}
			}
		});
	}

}
