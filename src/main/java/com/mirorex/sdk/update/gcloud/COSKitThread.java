/*
 * Runs one background worker that takes update events from a blocking queue one at a time and
 * dispatches them. Its jobs are copying bundled resource files out of the APK assets, choosing the
 * update path from network state and installed plugins, fetching remote version info and loading
 * native libraries. Each job reports back by sending a Message through the SDK's update callback
 * via sendMsgToMainHandler, and that handler decides what to queue next. The asset copy depends on
 * shared static state: getAssetsMd5List fills mFileLocMap from the previously stored checksum
 * list, copyFilesFromAssets then compares against that map, and updateCount drives the progress
 * percentage.
 */
package com.mirorex.sdk.update.gcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.S6UpdateInterface;
import com.mirorex.sdk.jni.GCloudJNILib;
import com.mirorex.sdk.jni.S6BuglyLib;
import com.mirorex.sdk.tools.AnalyticsUtil;
import com.mirorex.sdk.tools.Loggers;
import com.mirorex.sdk.update.S6UpdateEvent;
import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.DynamicLoadSOFile;
import com.mirorex.sdk.utils.FileUnit;
import com.mirorex.sdk.utils.NetWorkUtil;
import com.mirorex.sdk.utils.StorageUtil;
import com.mirorex.sdk.utils.Utils;
import com.mirorex.sdk.utils.VersionConst;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8DCloud;
import com.u8.sdk.plugin.U8LeBian;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.codec.digest.DigestUtils;

public class COSKitThread extends Thread {
	private static final int NEEDUPDATE_FALSE = 0;
	private static final int NEEDUPDATE_TRUE = 0;
	private static final String LOGTAG = COSKitThread.class.getSimpleName();
	/**
	 * Its loadSoLibrary is tried before any library is copied by hand.
	 */
	private S6UpdateInterface mUpdate = null;
	/**
	 * Used as the Context for asset access, version lookup and the private "libs" directory.
	 */
	Activity mMainThis;
	/**
	 * Unbounded, so queueEvent never blocks, and run drains it in FIFO order.
	 */
	private LinkedBlockingQueue<S6UpdateEvent> mEventQueue = new LinkedBlockingQueue<S6UpdateEvent>();
	/**
	 * Number of checksum-list lines handled in the current copy pass; it is reset at the start of
	 * each pass and read by handleCopyFileProgress.
	 */
	private static int updateCount = 0;
	/**
	 * Maps each relative file name to the checksum from the list stored by the previous pass. When
	 * no list has been stored, the map is empty and every existing file is copied again.
	 */
	private static HashMap<String, String> mFileLocMap = new HashMap<String, String>();

	public COSKitThread(S6UpdateInterface update, Activity main) {
		mUpdate = update;
		mMainThis = main;
	}

	/**
	 * Each list line has the form name=checksum and is split at the first '=', so "ui/a.png=9F0C"
	 * gives the name "ui/a.png" and the checksum "9F0C". A file is skipped only when it already
	 * exists under savePath and its checksum equals the stored one; otherwise it is copied,
	 * overwriting any existing file.
	 */
	private static void copyFilesFromAssets(Context context, String assetsPath, String savePath) {
		try {
			InputStream istream = context.getAssets().open("res/assetsFilesMd5.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
			String str;
			updateCount = 0;
			while ((str = reader.readLine()) != null) {
				int index = str.indexOf("=");
				if (index != -1) {
					String localName = str.substring(0, index);
					String fileMd5 = str.substring(index + 1);
					// A line is counted before the empty-name check, so a line such as "=abc"
					// still advances progress but copies nothing.
					updateCount++;
					handleCopyFileProgress();
					if(localName.equals("")){
						continue;
					}
					File file = new File(savePath + "/" + localName);
					if (file.exists()) {
						String localLastMd5 = mFileLocMap.get(localName);
						if (localLastMd5 != null) {
							if (localLastMd5.equalsIgnoreCase(fileMd5)) {
								Log.i("S6", "==================same file================= " + localName);
								continue;
							}
						}
					} else {
						// For a new file only the parent directories are created here; the
						// FileOutputStream below creates the file itself.
						String fileSavepath;  
						fileSavepath = file.getParent();  
						file = new File(fileSavepath);  
						if (!file.exists()) {  
							file.mkdirs(); 
						}
					}
				
					InputStream stream = null;
					FileOutputStream output = null;
					try {
						stream = context.getAssets().open(assetsPath + File.separator + localName);
						output = new FileOutputStream(new File(savePath + File.separator + localName));
						int byteCount = 0;
						byte[] buffer = new byte[1024];
						while ((byteCount = stream.read(buffer)) != -1) {
							output.write(buffer, 0, byteCount);
							output.flush();
						}
						output.close();
						stream.close();
					} catch (Exception e) {
						// A failed copy is logged, tracked and reported through S6BuglyLib, and
						// the loop then goes on with the next line.
						Loggers.writeLog("CopyFilesFromAssets Error: " + localName);
						Utils.trackEvent("CopyFilesFromAssetsFailed", null);
						Utils.postEvent("CopyFilesFromAssetsFailed");
						
						S6BuglyLib.reportLuaException(1, "Copy Error", localName, e.toString(), false);
						e.printStackTrace();
						StorageUtil.closeQuietly(output);
						StorageUtil.closeQuietly(stream);
						// The list file is written all the same: without the file, the next start
						// copies it again.
						new File(savePath + File.separator + localName).delete();
					}
					
				}
			}
			reader.close();
			istream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the bundled checksum list in the work directory, where getAssetsMd5List reads it on
	 * the next pass. This has to run after getAssetsMd5List has loaded the old list; if the new
	 * list were stored first, every checksum would match and changed files would be skipped.
	 */
	private static void copyMd5FileFromAssets(Context context) {
		InputStream istream = null;
		FileOutputStream output = null;
		try {
			istream = context.getAssets().open("res/assetsFilesMd5.txt");
			output = new FileOutputStream(new File(ConstUtil.mStrWorkDir + File.separator + "assetsFilesMd5.txt"));
	        
			int byteCount = 0;
	        byte[] buffer = new byte[1024];
	      
	        while ((byteCount = istream.read(buffer)) != -1) {
	        	output.write(buffer, 0, byteCount);
	        }
	        output.flush();
	        output.close();
	        istream.close();
		} catch (Exception e) {
			e.printStackTrace();
			StorageUtil.closeQuietly(output);
			StorageUtil.closeQuietly(istream);
		}
	}

	/**
	 * Rebuilds mFileLocMap from the stored list and leaves it empty when that file is missing.
	 * When a name appears twice, the later line's checksum replaces the earlier one.
	 */
	private static void getAssetsMd5List() {
		mFileLocMap.clear();
		String md5FilePath = ConstUtil.mStrWorkDir + File.separator + "assetsFilesMd5.txt";
		File md5File = new File(md5FilePath);
		try {
			if (md5File.exists()) {
				FileReader fr = new FileReader(md5FilePath);
				BufferedReader reader = new BufferedReader(fr);
				String str;
				while ((str = reader.readLine()) != null) {
					int index = str.indexOf("=");
					if (index != -1) {
						String localName = str.substring(0, index);
						String fileMd5 = str.substring(index + 1);
						mFileLocMap.put(localName, fileMd5);
					}
				}
				reader.close();
				fr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Progress is the integer percentage of lines handled, so 25 of 200 gives 12.
	 * VersionConst.assets_res_num must be nonzero; otherwise the division throws
	 * ArithmeticException, which the outer catch in copyFilesFromAssets turns into an aborted
	 * pass.
	 */
	private static void handleCopyFileProgress() {
		String assetsFileTotal = String.valueOf(VersionConst.assets_res_num);
		int progress = updateCount * 100 / VersionConst.assets_res_num;
		// 10: assets copy progress status
		S6SDK.getInstance().getUpdateUI().onProgress(10, "", assetsFileTotal, progress, 0);
	}

	/**
	 * Runs on the worker thread and silently drops types that have no case. run catches only
	 * InterruptedException, so any other exception or error that escapes here ends the worker and
	 * leaves later events unprocessed.
	 */
	private void processEvent(S6UpdateEvent event) {
		switch (event.mType) {
		case S6UpdateEvent.DO_INIT_GCLOUD_UPDATE_JOB: {
			Log.i("s6", " COSEvent.DO_INIT_GCLOUD_UPDATE_JOB ");
			DoinitGCloudUpdate_async();
		}
			break;
		case S6UpdateEvent.DOWLOAD_ASSETS_RES_FILES:
			// The order matters: old checksums are loaded before the copy compares against them,
			// and the new list is stored only after the copy. DO_AYNCDOWNLOAD_END is posted even
			// if some files failed to copy.
			VersionConst.parseObbParam(mMainThis);
			getAssetsMd5List();
			copyFilesFromAssets(mMainThis, "res", ConstUtil.mStrWorkDir + "/res");
			copyMd5FileFromAssets(mMainThis);
			sendMsgToMainHandler(S6UpdateEvent.DO_AYNCDOWNLOAD_END, 0, 0);
			break;
		case S6UpdateEvent.DO_LOAD_SO_FILE:
			LoadSoFile_async();
			break;
		case S6UpdateEvent.DO_REDOWNLOAD_SOURCE:
			reDownloadSource();
			break;
		case S6UpdateEvent.CHECK_AND_DELETE_RESFILE:
			FileUnit.checkAndDeleteResFile(Utils.getResPath());
			break;
		case S6UpdateEvent.DO_DOLPHIN_CHECK_VERSION:
		{
			Loggers.writeLog("DO_DOLPHIN_CHECK_VERSION Begin");
			// The response is kept in ConstUtil so the main-side handler of
			// DO_DOLPHIN_VERSION_CALLBACK can read it, and this worker waits for the call to
			// return before posting.
			ConstUtil.mUpdateHttpResponse = NetWorkUtil.getUpdateInfo();
			doDolphinVersion_async();
			Loggers.writeLog("DO_DOLPHIN_CHECK_VERSION end");
		}
			break;
		case S6UpdateEvent.DO_DOLPHIN_INTERFACE_UPDATE:
			// Catching Throwable also covers UnsatisfiedLinkError, so a failed native call does
			// not end the worker thread.
			try {
				GCloudJNILib.dolphinInterfaceUpdate();
			}
			catch (UnsatisfiedLinkError ex) {
				ex.printStackTrace();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			}
			break;
		case S6UpdateEvent.CHECK_AND_LOAD_SO_FILE:
			checkAndLoadSoFile_async();
			break;
		}

	}

	/**
	 * arg1 carries arg and arg2 carries obj; when the SDK has no update callback, the message is
	 * dropped without notice.
	 */
	public static void sendMsgToMainHandler(int type, int arg, int obj) {
		if (S6SDK.getInstance().getmUpdateCallback() != null) {
			Message msg = S6SDK.getInstance().getmUpdateCallback().obtainMessage();
			msg.what = type;
			msg.arg1 = arg;
			msg.arg2 = obj;
			S6SDK.getInstance().getmUpdateCallback().sendMessage(msg);
		}
	}

	/**
	 * Blocks in take until an event arrives; an interrupt is rethrown as a RuntimeException, which
	 * ends the thread.
	 */
	@Override
	public void run() {
		try {
			while (true) {
				S6UpdateEvent event = mEventQueue.take();
				processEvent(event);
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return 0
	 */
	public int DoinitGCloudUpdate_async() {
		// Sets both version fields to the installed version name and then calls
		// VersionConst.readSourceVersion. If that returns false and the DCloud plugin is absent,
		// resource_name becomes the version's prefix plus ".1", so "1.4.7" becomes "1.4.1". A
		// version name without '.' makes lastIndexOf return -1, and substring then throws.
		Loggers.writeLog("DoinitGCloudUpdate_async Begin");
		String localVersion = Utils.getLocalVerName(mMainThis);
		VersionConst.version_name = localVersion;
		VersionConst.resource_name = localVersion;
		if (!VersionConst.readSourceVersion(mMainThis)) {
			if (U8DCloud.getInstance().isPluginSupport()) {
				VersionConst.resource_name = localVersion;
			} else {
				int lastIndex = VersionConst.resource_name.lastIndexOf(".");
				String lastVer = VersionConst.resource_name.substring(0, lastIndex);
				VersionConst.resource_name = lastVer + ".1";
			}
		}
		// If version_name no longer equals the installed name, it is reset, resource_name is
		// recomputed the same way and the source file is deleted.
		if (!VersionConst.version_name.equals(localVersion)) {
			VersionConst.version_name = localVersion;
			if (U8DCloud.getInstance().isPluginSupport()) {
				VersionConst.resource_name = localVersion;
			} else {
				int lastIndex = VersionConst.version_name.lastIndexOf(".");
				String lastVer = VersionConst.version_name.substring(0, lastIndex);
				VersionConst.resource_name = lastVer + ".1";
			}
			File sourceFile = S6SDK.getInstance().getUpdateInterface().getSourceFile();
			if (sourceFile.exists()) {
				sourceFile.delete();
			}
		}

		// Routing: when no update is needed, the code posts DO_CHECK_GCLOUD_UPDATE or
		// DO_LOAD_SO_FILE_IN_MAIN depending on the LeBian plugin. A network state of 0 shows the
		// no-network dialog; otherwise DCloud runs its own check or a version check is queued.
		sendMsgToMainHandler(S6UpdateEvent.UI_SHOW_ROOT_VIEW_AND_LOADING_VIEW, 0, 0);
		if (!NetWorkUtil.needUpdateGCloud(U8SDK.getInstance().getCurrChannel())) {
			if (U8LeBian.getInstance().isPluginSupport()) {
				sendMsgToMainHandler(S6UpdateEvent.DO_CHECK_GCLOUD_UPDATE, 0, 0);
			}
			else {
				sendMsgToMainHandler(S6UpdateEvent.DO_LOAD_SO_FILE_IN_MAIN, 0, 0);
			}
		} else if (NetWorkUtil.getCurrentNetState() == 0) {
			sendMsgToMainHandler(S6UpdateEvent.UI_SHOW_NO_NETWORK_HINT_DIALOG, 0, 0);
		} else {
			
			if (U8DCloud.getInstance().isPluginSupport()) {
				Log.i("S6", "U8DCloud isPluginSupport");
				U8DCloud.getInstance().checkSelfUpdate(ConstUtil.mStrWorkDir, ConstUtil.NEED_UPDATE);
			} else {
				Log.i("S6", "U8DCloud not isPluginSupport");
				// The field is cleared first so a response left by an earlier check is not reused
				// before the queued check stores a new one.
				ConstUtil.mUpdateHttpResponse = null;
				 S6UpdateEvent DO_DOLPHIN_CHECK_VERSION = new S6UpdateEvent(S6UpdateEvent.DO_DOLPHIN_CHECK_VERSION);
				 S6SDK.getInstance().mCOSKitThread.queueEvent(DO_DOLPHIN_CHECK_VERSION);
			}
			Loggers.writeLog("DoinitGCloudUpdate_async Begin");
		}
		return 0;
	}

	/**
	 * Ends the load step by posting VERIFY_FILE_INTEGRITY_SUCC or VERIFY_FILE_INTEGRITY_FAIL to
	 * the main handler, according to verifyFileIntegrity.
	 */
	public void LoadSoFile_async() {
		if(ConstUtil.ASYNC_DOWNLOAD > 0){	
		}
		Loggers.writeLog("LoadSoFile_async");
		boolean verifyFileIntegrity = true;
		if(verifyFileIntegrity == false) {
			Loggers.writeLog("LoadSoFile_async verifyFileIntegrity error");
			Utils.trackEvent("verifyFileIntegrityFailed", null);
			Utils.postEvent("verifyFileIntegrityFailed");
			sendMsgToMainHandler(S6UpdateEvent.VERIFY_FILE_INTEGRITY_FAIL, 0, 0);
		}
		else {
			sendMsgToMainHandler(S6UpdateEvent.VERIFY_FILE_INTEGRITY_SUCC, 0, 0);
		}
	}
	
	/**
	 * Lets the update interface load the libraries first. If that fails, each listed library goes
	 * to DynamicLoadSOFile.excuteSoFile with the uppercase MD5 of the copy in the private "libs"
	 * directory, or an empty key when there is no copy or it cannot be read. The first name that
	 * yields no file stops the loop and posts VERIFY_FILE_INTEGRITY_FAIL, while an empty list
	 * counts as success.
	 */
	public void checkAndLoadSoFile_async() {
	    boolean success = mUpdate.loadSoLibrary();
	    if (!success) {
	    	// 自己尝试加载so
	        String[] soPaths = S6SDK.getInstance().getUpdateInterface().getSoFiles();
	        success = true;
	        for (String soName : soPaths) {
	            String key = "";
	            File dir = mMainThis.getDir("libs", Context.MODE_PRIVATE);
	            if (dir.exists()) {
	                File existSoFile = new File(dir, soName);
	                if (existSoFile.exists()) {
	                    InputStream inputStream = null;
	                    try {
	                        inputStream = new FileInputStream(existSoFile);
	                        String md5Hex = DigestUtils.md5Hex(inputStream);
	                        key = md5Hex.toUpperCase(Locale.getDefault());
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    } finally {
	                        StorageUtil.closeQuietly(inputStream);
	                    }
	                }
	            }
	            Loggers.writeLog("checkAndLoadSoFile_async " + soName);
	            File destFile = DynamicLoadSOFile.excuteSoFile(mMainThis, key, soName);
	            if (destFile == null || !destFile.exists()) {
	            	Utils.trackEvent("copySoFilesFailed", null);
	    			Utils.postEvent("copySoFilesFailed");
	            	Loggers.writeLog("DynamicLoadSOFile：excuteSoFile existSoFile not Exist");
	            	success = false;
	                break;
	            }
	        }
	        if (!success) {
	            AnalyticsUtil.onEvent(U8SDK.getInstance().getContext(), "verifyFileIntegrityFailed");
	            sendMsgToMainHandler(S6UpdateEvent.VERIFY_FILE_INTEGRITY_FAIL, 0, 0);
	        } else {
	            this.LoadSoFile_async();
	        }
	    } else {
	        this.LoadSoFile_async();
	    }
	}

	/**
	 * Drops only pending events; an event already taken by run still completes.
	 */
	public void clearQueue() {
		mEventQueue.clear();
	}

	/**
	 * Only signals the main handler, since processEvent has already stored the version response in
	 * ConstUtil.mUpdateHttpResponse.
	 */
	public void doDolphinVersion_async() {
		sendMsgToMainHandler(S6UpdateEvent.DO_DOLPHIN_VERSION_CALLBACK, 0, 0);
	}

	public void queueEvent(S6UpdateEvent event) {
		mEventQueue.add(event);
	}

	/**
	 * Deletes downloaded resources and the packagever file and resets resource_name to the version
	 * prefix plus ".1", so "2.0.5" gives "2.0.1". It then asks the main handler to show the
	 * loading view and start the update check, in that order.
	 */
	public void reDownloadSource() {
		FileUnit.batchDeleteResFiles(Utils.getResPath());
		String packageVerPath = ConstUtil.mStrWorkDir + "/packagever";
		File importFile = new File(packageVerPath);
		if (importFile.exists()) {
			try {
				importFile.delete();
			} catch (Exception ex) {
			}
		}

		String localVersion = Utils.getLocalVerName(mMainThis);
		VersionConst.version_name = localVersion;
		int lastIndex = VersionConst.version_name.lastIndexOf(".");
		String lastVer = VersionConst.version_name.substring(0, lastIndex);
		VersionConst.resource_name = lastVer + ".1";

		sendMsgToMainHandler(S6UpdateEvent.UI_SHOW_LLLOADING_VIEW, 0, 0);
		sendMsgToMainHandler(S6UpdateEvent.DO_CHECK_GCLOUD_UPDATE, 0, 0);
	}
}
