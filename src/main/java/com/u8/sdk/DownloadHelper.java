/*
 * Downloads and unpacks the app's main expansion (OBB) file, reports progress through
 * U8SDK.onResult and finishes through an IDownloadHelperComplete callback. checkObb is the entry
 * point: if the OBB is absent it starts ObbDownloaderService, and if it is present it compares a
 * stored version file with the app version. A completed download and a polling thread both race
 * through claimObb. The download path first verifies CRCs, then calls updateDownloadState; the
 * polling path calls updateDownloadState directly. updateDownloadState unpacks the OBB into its
 * folder, then unpacks the archive inside it into U8ObbUtils.mStrWorkDir. Every method uses the
 * static Context last passed to getInstance.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderFailure;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloadNotification;
import com.google.android.vending.expansion.downloader.impl.DownloadThread;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.android.vending.licensing.ILicenseListener;
import com.google.android.vending.licensing.LicenseValidator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the downloader client for state and progress, as the download-failure listener and as
 * the license-check listener. Both failure routes, onFail and onChechFail, end in
 * onComplete(false).
 */
public class DownloadHelper implements IDownloaderClient, IDownloaderFailure, ILicenseListener {

	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile DownloadHelper instance;
	/**
	 * Static and replaced on every getInstance call, so every method, including the static
	 * getVersionCode, uses the most recently supplied Context.
	 */
	private static Context mContext;
    /**
     * Set by onDestroy. The CRC loop in validateXAPKZipFiles reads it after each chunk and stops
     * early.
     */
    private boolean mCancelValidation;

    private boolean mStatePaused;
    private int mState;

    private IDownloaderService mRemoteService;

    private IStub mDownloaderClientStub;

    private IDownloadHelperComplete mDownloadHelperComplete;

    private View mObbView;

    private static final float SMOOTHING_FACTOR = 0.005f;

    private long overallTotal;

    /**
     * Set only by claimObb and never cleared. It is volatile so that CheckObbExistThread sees the
     * write and leaves its polling loop.
     */
    private volatile boolean isObbExist = false;

    /**
     * Counts files written from the inner archive and drives the percentage in decompressFile. It
     * is static and is reset at the start of each extraction thread.
     */
    private static int mCurWriteIndex = 0;

    /**
     * Holds one main file with expected version U8ObbSDK.VERSION_CODE and size U8ObbSDK.OBB_SIZE.
     * Both expansionFilesDelivered and the validation task iterate over it.
     */
    private static final XAPKFile[] xAPKS = { new XAPKFile(true, U8ObbSDK.VERSION_CODE, U8ObbSDK.OBB_SIZE) };

    private DownloadHelper(){
    	
    }
    
    /**
     * The null check runs again inside the lock, so two threads that both saw null still create
     * only one instance.
     */
    public static DownloadHelper getInstance(Context c){
    	if(instance == null){
            synchronized (DownloadHelper.class){
    		    if(instance == null)
                {
                    instance = new DownloadHelper();
                }
            }
    	}
    	// Runs on every call, not only the first, so a later caller's Context replaces the earlier
    	// one for all shared state.
    	mContext = c;
    	return instance;
    }



    /**
     * Go through each of the Expansion APK files and check that each one
     * exists with the expected size.
     *
     * @return true if all expansion files are present
     */
    boolean expansionFilesDelivered() {
        boolean result = false;
        for (XAPKFile xf : xAPKS) {
            // Uses the version from xAPKS (U8ObbSDK.VERSION_CODE). isExistExpansionMd5 and
            // decompressObb use the package versionCode instead.
            String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain, xf.mFileVersion);
            Log.d("s6","fileName=" + fileName);
            Log.d("s6","xf.mFileSize=" + xf.mFileSize);

            // Checks name and exact byte size. The false flag leaves a mismatched file in place,
            // and the first missing or mismatched entry returns false.
            if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false)){
                return result;
            }
        }

        result = true;
        return result;
    }

    private String getExpansionPngFileName(int versionCode){
        return "obb_" + versionCode +".png";
    }

    /**
     * Only checks that the main OBB file exists at its path; no hash is computed. It returns false
     * when external storage is not mounted or is removable.
     */
    boolean isExistExpansionMd5() {
        boolean isExist = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                && !Environment.isExternalStorageRemovable()) {
            File sdCardDir;
            sdCardDir = Environment.getExternalStorageDirectory();
            // 获取当前obb的绝对路径
            String expPath = sdCardDir.toString() + "/Android/obb/"
                    + getPakeageName() + File.separator
                    + Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());

            Log.i("S6", "isExistExpansionMd5 expPath:" + expPath);

            File file = new File(expPath);

            isExist = file.exists();

            Log.i("s6", "obb是否存在：" + isExist);
        }
        return isExist;
    }

    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
        }
    }

    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Hands the service this client's messenger, so state and progress callbacks reach the
        // methods below.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        setState(newState);

        boolean paused;
        // Active states (idle, fetching URL, connecting, downloading) clear the paused flag. Every
        // failure, pause and unknown state sets it.
        switch (newState) { // 下载状态
        case IDownloaderClient.STATE_IDLE: // 空闲
            paused = false;
            break;
        case IDownloaderClient.STATE_FETCHING_URL: // 获取URL
            paused = false;
            break;
        case IDownloaderClient.STATE_CONNECTING: // 连接
            paused = false;
            break;
        case IDownloaderClient.STATE_DOWNLOADING: // 正在下载
            paused = false;
            break;

        case IDownloaderClient.STATE_FAILED_CANCELED: // 下载被删除，或者权限被剥夺
            paused = true;
            break;
        case IDownloaderClient.STATE_FAILED: // 下载失败
            paused = true;
            break;
        case IDownloaderClient.STATE_FAILED_FETCHING_URL: // URL获取失败
            paused = true;
            break;
        case IDownloaderClient.STATE_FAILED_UNLICENSED: // 下载失败，未授权
            paused = true;
            break;
        case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION: // WIFI关闭，需要移动网络权限
            paused = true;
            break;
        case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION: // 需要移动网络权限
            paused = true;
            break;

        case IDownloaderClient.STATE_PAUSED_BY_REQUEST: // 暂停
            paused = true;
            break;
        case IDownloaderClient.STATE_PAUSED_ROAMING: // 漫游，下载暂停
            paused = true;
            break;
        case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE: // Sd卡不可用
            paused = true;
            break;

        // Completion skips the paused update. Only the first of the completion and polling paths
        // to claim the OBB starts validation.
        case IDownloaderClient.STATE_COMPLETED: // 下载完毕，开始校验
            if (claimObb()) {
                validateXAPKZipFiles();
            }
            return;
        default:
            paused = true;
        }

        setButtonPausedState(paused);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // A JSONException is only printed, so whatever fields were already added are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("total", progress.mOverallTotal);
            json.put("allprogress",progress.mOverallProgress);
            // Speed is sent as a string, while total and allprogress stay numeric.
            json.put("speed",progress.mCurrentSpeed+"");
            json.put("filesDelivered", expansionFilesDelivered());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached both from the downloader service and from the validation task's
        // onProgressUpdate, which reuses this method for CRC progress.
        U8SDK.getInstance().onResult(20001, json.toString());
    }

    /**
     * Go through each of the Expansion APK files, check that they are present
     * with the required size and verify the CRC of every entry in them.
     */
    void validateXAPKZipFiles() {
        // Reads and checksums the whole archive off the main thread. It returns false on the first
        // missing file, CRC mismatch or exception. onPostExecute unpacks only on true.
        AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                for (XAPKFile xf : xAPKS) {
                    String fileName = Helpers.getExpansionAPKFileName(mContext, xf.mIsMain,
                            xf.mFileVersion);
                    if (!Helpers.doesFileExist(mContext, fileName, xf.mFileSize, false))
                        return false;

                    // Turns the bare expansion file name into its full storage path. A null result
                    // counts as failure.
                    fileName = Helpers.generateSaveFileName(mContext, fileName);
                    if(fileName == null){
                        return false;
                    }

                    File file = new File(fileName);
                    if(!file.exists()){
                        return false;
                    }

                    ZipResourceFile zrf;
                    // A 256 KB buffer reused for every entry of the archive.
                    byte[] buf = new byte[1024 * 256];
                    try {
                        zrf = new ZipResourceFile(fileName);
                        ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                        /**
                         * First calculate the total compressed length
                         */
                        long totalCompressedLength = 0;
                        // The compressed total is the progress denominator, while the loop below
                        // subtracts uncompressed chunk sizes from it.
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            totalCompressedLength += entry.mCompressedLength;
                        }
                        float averageVerifySpeed = 0;
                        long totalBytesRemaining = totalCompressedLength;
                        long timeRemaining;
                        /**
                         * Then calculate a CRC for every file in the Zip file,
                         * comparing it to what is stored in the Zip directory.
                         * Note that for compressed Zip files we must extract
                         * the contents to do this comparison.
                         */
                        for (ZipResourceFile.ZipEntryRO entry : entries) {
                            // Entries whose stored CRC is -1 are skipped and are not read at all.
                            if (-1 != entry.mCRC32) {
                                long length = entry.mUncompressedLength;
                                CRC32 crc = new CRC32();
                                DataInputStream dis = null;
                                try {
                                    dis = new DataInputStream(
                                            zrf.getInputStream(entry.mFileName));

                                    long startTime = SystemClock.uptimeMillis();
                                    while (length > 0) {
                                        // Reads min(remaining, 256 KB). For example, an entry of
                                        // 600000 bytes is read as 262144, 262144 and 75712.
                                        int seek = (int) (length > buf.length ? buf.length
                                                : length);
                                        dis.readFully(buf, 0, seek);
                                        crc.update(buf, 0, seek);
                                        length -= seek;
                                        long currentTime = SystemClock.uptimeMillis();
                                        long timePassed = currentTime - startTime;
                                        // Only a sample where at least one millisecond passed
                                        // updates the speed, the remaining count and the published
                                        // progress.
                                        if (timePassed > 0) {
                                            float currentSpeedSample = (float) seek
                                                    / (float) timePassed;
                                            if (0 != averageVerifySpeed) {
                                                // Exponential smoothing with weight 0.005 on the new
                                                // sample. From an average of 131072 bytes/ms, a
                                                // sample of 100000 gives 500 + 130416.64 =
                                                // 130916.64.
                                                averageVerifySpeed = SMOOTHING_FACTOR
                                                        * currentSpeedSample
                                                        + (1 - SMOOTHING_FACTOR)
                                                        * averageVerifySpeed;
                                            } else {
                                                averageVerifySpeed = currentSpeedSample;
                                            }
                                            totalBytesRemaining -= seek;
                                            // Speed is in bytes per millisecond, so the estimate
                                            // is in milliseconds.
                                            timeRemaining = (long) (totalBytesRemaining / averageVerifySpeed);
                                            this.publishProgress(new DownloadProgressInfo(
                                                    totalCompressedLength,
                                                    totalCompressedLength
                                                            - totalBytesRemaining,
                                                    timeRemaining,
                                                    averageVerifySpeed));
                                        }
                                        // Each sample times only its own chunk, because the start
                                        // time moves forward after every read.
                                        startTime = currentTime;
                                        // Cancellation returns true, so onPostExecute still calls
                                        // updateDownloadState.
                                        if (mCancelValidation)
                                            return true;
                                    }
                                    // Only after the whole entry has been read is the computed CRC
                                    // compared with the value stored in the zip directory.
                                    if (crc.getValue() != entry.mCRC32) {
                                        Log.e("LVLDL",
                                                "CRC does not match for entry: "
                                                        + entry.mFileName);
                                        Log.e("LVLDL", "In file: "
                                                + entry.getZipFileName());
                                        return false;
                                    }
                                } finally {
                                    if (null != dis) {
                                        dis.close();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                // Runs on the main thread and forwards the newest progress sample through the same
                // 20001 report as download progress.
                onDownloadProgress(values[0]);

                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Only a true result (all CRCs matched, or cancelled) proceeds to unpacking.
                if (result) {
                    updateDownloadState();
                }

                super.onPostExecute(result);
            }
        };

        // The argument is ignored by doInBackground; the task works only from xAPKS.
        validationTask.execute(new Object());
    }

    public void updateDownloadState(){
        // Checks again by name and size, so a call with a missing file does nothing.
        boolean isExitst = expansionFilesDelivered();

        if(isExitst){
            decompressObb("updateDownloadState");

            // Tells the downloader service, if one is running, that the work is complete after
            // extraction starts.
            DownloaderService mService = DownloadThread.getDownloaderService();
            if(mService != null){
                Log.d("s6", "DownloaderService=======");
                mService.onComplete();
            }
        }
    }

    public void initDownloadService(){

        // The stub is created and connected once. Later calls do nothing, and onStart, onResume
        // and onStop do nothing until this has run.
        if (null == mDownloaderClientStub) {
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                    ObbDownloaderService.class);

            mDownloaderClientStub.connect(mContext);
        }
    }

    private void initializeDownloadUI() {
        // Result code 20002 with an empty payload signals that the progress display should start.
        U8SDK.getInstance().onResult(20002, "");
    }

    public void checkObb(){

        // U8ObbUtils.parseObbParam runs first, before the existence check reads any paths or
        // versions.
        U8ObbUtils.parseObbParam(mContext);

        boolean isExistObb = isExistExpansionMd5();

        if (!isExistObb) { // 没有存在Obb包
            Log.i("s6","没存在！！！！！");
            U8ObbSDK.initService();

            try {
                // Casts mContext, so the Context last given to getInstance must be an Activity
                // here.
                Intent launchIntent = ((Activity)mContext).getIntent();
                Intent intentToLaunchThisActivityFromNotification = new Intent(
                        mContext, mContext.getClass());
                intentToLaunchThisActivityFromNotification
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification
                        .setAction(launchIntent.getAction());

                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification
                                .addCategory(category);
                    }
                }

                // The notification intent reopens the same activity class with the original launch
                // action and categories, bringing an existing instance forward.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        mContext, 0, intentToLaunchThisActivityFromNotification,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Try to start the download service.
                int startResult = DownloaderClientMarshaller
                        .startDownloadServiceIfRequired(mContext, pendingIntent,
                                ObbDownloaderService.class);

                Log.i("s6", "状态：" + startResult);

                // If download has started, initialize this activity to show
                // download progress.
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    Log.i("s6", "DOWNLOAD_REQUIRED ");

                    // Only when a download is needed does it register the listeners, report 20002
                    // and start polling for the OBB file.
                    LicenseValidator.setILicenseListener(this);// 设置校验监听
                    initializeDownloadUI();// 初始化界面
                    DownloadNotification.setDownloadFailListener(this);

                    // Polls for the OBB in case it appears without a completed-download callback.
                    // claimObb keeps the two paths from both unpacking.
                    new CheckObbExistThread().start();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("s6", "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        } else {

            //判断版本号是否匹配，不匹配就解压
            if(isNeedDepressObb()){
                // An OBB whose stored version is older than the app is unpacked again. The
                // completion callback fires from the extraction thread.
                Log.i("s6","---vesioncode不一致！！！！！");
                initializeDownloadUI();// 初始化界面
                updateDownloadState();
            }else{
                Log.i("s6","---versioncode一致，加载so！！！！！");
                // With no callback set, an already current OBB produces no completion signal.
                if (mDownloadHelperComplete != null) {
                    // 存在直接加载
                    mDownloadHelperComplete.onComplete(true);
                }
            }
        }
    }

    public boolean isNeedDepressObb() {
        boolean lIsNeedDecompressIfs = true;
        // The app version comes from U8ObbUtils.getLocalVerCode, not from PackageManager.
        int appVersionCode = Integer.parseInt(U8ObbUtils.getLocalVerCode(mContext));

        try {
            String strVersion = U8ObbUtils.mStrWorkDir + "/obbpackagever";
            File versionFile = new File(strVersion);
            if (versionFile.exists()){
                // Reads the first line of the obbpackagever file in the work directory as an
                // integer. A missing file or any read or parse error leaves the result true.
                FileReader pVersion = new FileReader(strVersion);
                BufferedReader br = new BufferedReader(pVersion);
                int nSDCardVersion = Integer.parseInt(br.readLine());

                // Extraction is skipped only when the stored version is at least the app's. For
                // example, app 12 with stored 12 gives false, and app 13 with stored 12 gives
                // true.
                if (appVersionCode <= nSDCardVersion){
                    lIsNeedDecompressIfs = false;
                }
                br.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lIsNeedDecompressIfs;
    }

    /*
     * 开启一个线程解压
     */
    private void decompressObb(String name) {
        // The dialog opens on the caller's thread before extraction. The thread below closes it
        // only when storage is mounted.
        if (mDownloadHelperComplete != null) {
            mDownloadHelperComplete.onShowLoadingDialog();
        }

        Log.i("s6","decompressObb ------ "+name);

        new Thread() {
            @Override
            public void run() {
                // Resets the static file counter so the percentages of one run are not inflated by
                // an earlier run.
                mCurWriteIndex = 0;
                // All work, including the completion callback and cleanup, happens only when
                // external storage is mounted.
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    File sdCardDir;
                    sdCardDir = Environment.getExternalStorageDirectory();
                    // 获取当前obb的绝对路径
                    String expPath = sdCardDir.toString() + "/Android/obb/"
                            + getPakeageName() + File.separator
                            + Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());

                    boolean extracted = false;
                    FileInputStream is = null;
                    FileInputStream ifs = null;
                    ZipInputStream zfs = null;
                    ZipInputStream fileZipStream = null;
                    try {
                        is = new FileInputStream(expPath);

                        zfs = new ZipInputStream(is);
                        File obbDir = new File(sdCardDir.toString()
                                + "/Android/obb/" + getPakeageName());
                        // The first pass writes every OBB entry into the package's obb folder. It
                        // returns the path of the last entry, which is opened next as the inner
                        // archive.
                        String zipFileName = decompressOfObb(obbDir, zfs);//res.zip


                        is.close();
                        zfs.close();
                        Log.i("S6","ZipFileName: " + zipFileName);
                        // If the OBB had no entries, the returned path is empty. Opening it
                        // throws, and the run ends with extracted false.
                        ifs = new FileInputStream(zipFileName);
                        fileZipStream = new ZipInputStream(ifs);
                        decompress(fileZipStream);

                        ifs.close();
                        fileZipStream.close();
                        extracted = true;
                        Log.i("s6","mCurWriteIndex ------ "+mCurWriteIndex + ", VERSION_RES_CODE: " + U8ObbUtils.RES_VERSION);
                    }catch(Exception e){
                        Log.i("s6","decompressObb error。。。。。");
                        e.printStackTrace();
                    } finally {
                        try { if (zfs != null) zfs.close(); if (fileZipStream != null) fileZipStream.close(); } catch (IOException ignored) { }
                        // The version file is written only after a full extraction, so a failed
                        // one is tried again at the next start.
                        if (mDownloadHelperComplete != null) {
                            // Success is reached only after both passes finish without an
                            // exception.
                            if (extracted) {
                                // 存在直接加载
                                Log.i("s6","create obb package....");
                                U8ObbUtils.CreateFile("obbpackagever", mContext);
                            }
                            mDownloadHelperComplete.onComplete(extracted);
                        }
                    }

                    // Runs whether or not extraction succeeded. It deletes every file in the obb
                    // folder except the current main OBB.
                    delOldObb(sdCardDir);

                    // res.zip is the inner archive left by the first pass, removed after its
                    // contents are in the work directory.
                    String resZip = sdCardDir.toString()
                            + "/Android/obb/" + getPakeageName() + File.separator + "res.zip";
                    File resZipFile = new File(resZip);
                    if(resZipFile.exists()){
                        resZipFile.delete();
                    }

                    if (mDownloadHelperComplete != null) {
                        mDownloadHelperComplete.onCloseLoadingDialog();
                    }
                }
            };
        }.start();
    }
    
	/* 删除旧obb包 */
	private void delOldObb(File sdCardDir){
		try{
			String path = sdCardDir.toString() + "/Android/obb/"
					+ getPakeageName() + File.separator;
			File file = new File(path);			
			if(file.exists()){
				String obbName = Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());
				Log.i("s6","obbName ="+obbName);
				// Compares bare file names, so every other file in the folder is deleted,
				// including leftovers from either pass.
				for(File f : file.listFiles()){
					Log.i("s6",f.getName());
					if(!obbName.equals(f.getName())){
						f.delete();
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    //加载obb文件解压
    private String decompressOfObb(File destFile, ZipInputStream zis)
            throws Exception {
        ZipEntry mZipEntry = null;
        String path = "";
        // Each entry path is checked against the target folder before any directory or file is
        // created.
        while ((mZipEntry = zis.getNextEntry()) != null) {
            String entryName = mZipEntry.getName();
            path = destFile.getPath() + File.separator + entryName;
            File destFileEntry = new File(path);
            ensureInsideDir(destFile.getPath() + File.separator, destFileEntry);
            fileProber(destFileEntry);
            if (mZipEntry.isDirectory()) {
                if (!destFileEntry.exists()) {
                    destFileEntry.mkdirs();
                }
            } else {
                // 写文件
                decompressOfObbFile(destFileEntry, zis);
            }
        }

        // Returns the path of the last entry read, or an empty string if the archive had none.
        return path;
    }
    int BUFFER_ZIP = 8 * 1024;
    private void decompressOfObbFile(File destFile, ZipInputStream zis) throws Exception {
        // Reads the current entry until the stream reports its end, so only that entry's bytes are
        // written.
        BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(destFile));
        int count;
        byte[] data = new byte[BUFFER_ZIP];
        while ((count = zis.read(data, 0, BUFFER_ZIP)) != -1) {
            bos.write(data, 0, count);
        }

        bos.close();
        // This pass reports 100 after every file it writes, not a running fraction.
        int progress = 100;
        U8SDK.getInstance().onResult(20003, String.valueOf(progress));
    }

    /**
     * 解压
     *
     * @param zis
     *            压缩文件对象
     * @throws Exception
     */
    private void decompress(ZipInputStream zis) throws Exception {
        ZipEntry mZipEntry = null;
        while ((mZipEntry = zis.getNextEntry()) != null) {
            String entryName = mZipEntry.getName();
            // Inner archive entries go under U8ObbUtils.mStrWorkDir, keeping their relative paths.
            String path = U8ObbUtils.mStrWorkDir + File.separator + entryName;
            File destFile = new File(path);
            // An entry that resolves outside the work directory throws IOException, which fails
            // the whole extraction.
            ensureInsideDir(U8ObbUtils.mStrWorkDir + File.separator, destFile);
            fileProber(destFile);
            if (mZipEntry.isDirectory()) {
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
            } else {
                // 写文件
                decompressFile(destFile, zis, entryName);
            }
        }
    }

    /**
     * 写文件，并上报解压进度
     */
    private void decompressFile(File destFile, ZipInputStream zis,
            String entryName) throws Exception {

        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(destFile));
        int count;
        byte[] data = new byte[BUFFER_ZIP];
        while ((count = zis.read(data, 0, BUFFER_ZIP)) != -1) {
            bos.write(data, 0, count);
        }
        bos.close();

        mCurWriteIndex++;

        // Integer percentage of U8ObbSDK.OBB_RES_NUM. For example, 3 files of 10 give 30. A zero
        // count throws ArithmeticException, which fails the run.
        int progress = mCurWriteIndex * 100 / U8ObbSDK.OBB_RES_NUM;
        U8SDK.getInstance().onResult(20003, String.valueOf(progress));
    }

    /**
     * 确认解压目标位于指定目录之内
     */
    private static void ensureInsideDir(String baseDir, File target) throws IOException {
        // Canonical paths resolve "..", so an entry like "../x" under /a/obb becomes /a/x and is
        // rejected.
        String base = new File(baseDir).getCanonicalPath();
        String dest = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /a/obb2 from passing as a child of
        // /a/obb.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!dest.equals(base) && !dest.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + target.getPath());
        }
    }

    /**
     * 利用递归创建文件或目录
     * @param destFile
     */
    private static void fileProber(File destFile) {
        // Creates missing ancestors from the top down, each parent before its child.
        File parentFile = destFile.getParentFile();
        if (!parentFile.exists()) {
            fileProber(parentFile);
            parentFile.mkdir();
        }
    }
    
    /**
     * Returns 0 if the package lookup fails, which changes the OBB file name built from it.
     */
    public static int getVersionCode() {
		PackageManager manager;
		int code = 0;
		try {
			manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			code = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
    
    private String getPakeageName(){
		String packageName = mContext.getApplicationContext().getPackageName();
		return packageName;
    }

	public void onStart() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(mContext);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(mContext);
        }
    }

    public void onResume() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(mContext);
        }
    }

    public void onDestroy() {
        // Only stops an in-progress CRC check; downloads and extraction threads keep running.
        this.mCancelValidation = true;
    }

    /**
     * The polling thread and the completed download both notice a delivered OBB; only the first
     * of them goes on to extract it.
     */
    private synchronized boolean claimObb() {
        // An atomic test-and-set under the instance lock: the first caller gets true, and every
        // later caller gets false.
        boolean first = !isObbExist;
        isObbExist = true;
        return first;
    }

    public void setDownloadHelperComplete(
            IDownloadHelperComplete downloadHelperComplete) {
        mDownloadHelperComplete = downloadHelperComplete;
    }

    /**
     * A download failure ends the flow with onComplete(false).
     */
    @Override
    public void onFail() {
        Log.i("s6", "下载失败");
        if (mDownloadHelperComplete != null) {
            mDownloadHelperComplete.onComplete(false);
        }
    }

    /**
     * A failed license check reports the same failure as a failed download.
     */
    @Override
    public void onChechFail(String exceptionType) {
        Log.i("s6", "检测失败:" + exceptionType);
        if (mDownloadHelperComplete != null) {
            mDownloadHelperComplete.onComplete(false);
        }
    }

    /**
     * 描述一个 Xapk 文件的信息.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Started only when a download is required. It ends when isObbExist becomes true or when
     * interrupted.
     */
    class CheckObbExistThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.i("s6", "检查obb线程启动。。。。。");
            File sdCardDir;
            sdCardDir = Environment.getExternalStorageDirectory();
            // 获取当前obb的绝对路径
            String expPath = sdCardDir.toString() + "/Android/obb/"
                    + getPakeageName() + File.separator
                    + Helpers.getExpansionAPKFileName(mContext, true, getVersionCode());
            File file = new File(expPath);

            Log.i("s6", "expPath=" + expPath);
            // 轮询直到obb文件出现
            while (!isObbExist) {
				// When the file appears, the loop still exits after claimObb, even if the download
				// path claimed it first.
				if (file.exists()) {
                    Log.i("s6","存在了......");
					if (claimObb()) {
                        updateDownloadState();
                    }
				} else {
					// Sleeps only while the file is absent, polling every 500 ms.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
        }
    }
}
