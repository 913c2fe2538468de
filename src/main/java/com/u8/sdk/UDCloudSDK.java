/*
 * Runs the resource and library update flow around the COSUpdate component. initSDK keeps the
 * fallback update URL, starts COSUpdate with a DolphinCallback, starts one COSUpdateThread worker
 * and releases COSUpdate when the activity is destroyed. checkSelfUpdate stores the APK's MD5 when
 * the saved version changes, then compares the app version code with the work directory's
 * packagever file: it queues asset extraction on the worker, or it calls checkGCloudUpdate.
 * checkGCloudUpdate starts the update check, runs checkAppUpdate on a new thread and polls
 * doDolphinUpdate every second until unInit cancels the timer. initSDK must run before
 * checkSelfUpdate or the poll, and listener must be set before any LoadSoFile call.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.nd.he.cosupdate.COSUpdate;
import com.u8.sdk.dcloud.COSEvent;
import com.u8.sdk.dcloud.COSUpdateThread;
import com.u8.sdk.dcloud.DolphinCallback;
import com.u8.sdk.dcloud.VersionConst;
import com.u8.sdk.dcloud.utils.ConstUtil;
import com.u8.sdk.dcloud.utils.DCloudUtils;
import com.mirorex.sdk.utils.PreferenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.digest.DigestUtils;

public class UDCloudSDK {
	private static UDCloudSDK instance;
	private UDCloudSDK(){
	}
	
	/**
	 * Receives LoadSoFile from doSourceUpdate and from startDownloadRes; both read it without a
	 * null check, so it must be assigned first.
	 */
	public IDCloudListener listener;
	
	/**
	 * Daemon timer made by checkGCloudUpdate for the one-second poll; unInit cancels it and sets
	 * it to null.
	 */
	Timer timer;
	
	/** 
	 * 是否需要解压文件 
	 */
	private boolean mIsNeedDecompressIfs = true;
	
	/**
	 * Value of the UpdateUrl SDK parameter; checkGCloudUpdate uses it only when VersionConst gives
	 * an empty self-update URL.
	 */
	private String updateUrl;
	
	public static UDCloudSDK getInstance(){
		if(instance == null){
			// The native dolphin library is loaded on the first call only; if loading throws, no
			// instance is stored and the next call tries again.
			System.loadLibrary("dolphin");
			instance = new UDCloudSDK();
		}
		
		return instance;
	}
	
	public void initSDK(SDKParams sdkParams){
		Log.e("s6", "initSDK--------LeBianSDK-----------");
		this.updateUrl = sdkParams.getString("UpdateUrl");
		
		// COSUpdate must be initialised here before checkSelfUpdate, checkGCloudUpdate or the poll
		// call into it.
		COSUpdate.getInstance().init(U8SDK.getInstance().getContext(), new DolphinCallback());
		
		{
		    // The null check keeps a single worker even if initSDK runs again; checkSelfUpdate and
		    // doDolphinUpdate queue their events on it.
		    if (mUpdateThread == null) {
		        mUpdateThread = new COSUpdateThread();
		        mUpdateThread.start();
		    }
		}
		
		
		// Only onDestroy does work: it releases COSUpdate and catches Throwable, so a native link
		// error is printed rather than thrown from the lifecycle callback.
		U8SDK.getInstance().setActivityCallback(new IActivityCallback() {
				
				@Override
				public void onStop() {
					
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onResume() {
					
				}
				
				@Override
				public void onRestart() {
					
				}
				
				@Override
				public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
					
				}
				
				@Override
				public void onPause() {
					
				}
				
				@Override
				public void onNewIntent(Intent newIntent) {
					
				}
				
				@Override
				public void onDestroy() {
					try {
						COSUpdate.getInstance().unInit();
					} catch (UnsatisfiedLinkError e) {
						e.printStackTrace();
					}  catch (Exception e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCreate() {
					
				}
				
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
					
				}
				
				@Override
				public void onBackPressed() {
					
				}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					
				}
			});
	}
	
	/**
	 * Null until initSDK runs, so queueing an event before then throws NullPointerException.
	 */
	private COSUpdateThread mUpdateThread;
	
	/**
	 * Hashes the installed APK at the U8SDK context's sourceDir with MD5, lowercases the hex
	 * string and saves it with the given version under two preference keys. If the file is missing
	 * or reading fails, nothing is saved. The stream is closed on every path.
	 */
	private static void parseApkMd5(Context context, String versionCode) {
        String lStrApkPath = U8SDK.getInstance().getContext().getApplicationInfo().sourceDir;
        
        File file = new File(lStrApkPath);
        if( file.exists() ) {
            FileInputStream apkIn = null;
            try {
                apkIn = new FileInputStream(file);
                String apkMd5Str = DigestUtils.md5Hex(apkIn).toLowerCase(Locale.getDefault());
                Log.i("S6", "parseApkMd5:" + apkMd5Str);
                PreferenceUtil.putString(context, "KEY_APK_VERSIONCODE_MD5", apkMd5Str);
                PreferenceUtil.putString(context, "KEY_APK_VERSIONCODE", versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (apkIn != null) {
                    try {
                        apkIn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
	
	 /** 
     * 检查版本是否一致 
     */
    public void checkSelfUpdate() {
    	 /**
         * 初始化为需要解压文件 
         */
    	mIsNeedDecompressIfs = true;
    	
        // A local version code that is not numeric throws here, before any check runs.
        int appVersionCode = Integer.parseInt(DCloudUtils.getInstance().getLocalVerCode(U8SDK.getInstance().getContext()));
        String strAppVer = DCloudUtils.getInstance().getLocalVerName(U8SDK.getInstance().getContext());
        
        String apkVersionCode = PreferenceUtil.getString(U8SDK.getInstance().getContext(), "KEY_APK_VERSIONCODE");
        Log.i("S6", "strAppCode: " + appVersionCode + 
                ", strAppVer: " + strAppVer + 
                ", apkVersionCode: " + apkVersionCode);
        
        
        // An empty saved value, or one that differs from the current version name, causes a new
        // hash. For example, saved 1.0 and current 1.1 store a fresh MD5 together with 1.1. Equal
        // values keep the saved hash.
        if( apkVersionCode.equals("") || !apkVersionCode.equals(strAppVer) ) {
            //当前没有保存版本号, 现取版本号, 保存
            //版本号不相等, 更新版本号
            parseApkMd5(U8SDK.getInstance().getContext(), strAppVer);
        }
        
        /**
         * 检查工作目录下packagever文件, 判断是否需要解压文件. 
         */
        try {
            // The first line of packagever holds the version of the files already extracted.
            // Extraction is skipped only when the app version code is at most that value: app 12
            // against file 12 skips it, while app 13 against 12 extracts. A missing file, an empty
            // line or a non-numeric line leaves the flag true.
            String strVersion = ConstUtil.mStrWorkDir + "/" + "packagever";
            File versionFile = new File(strVersion);
            if (versionFile.exists()) {
                FileReader pVersion = new FileReader(strVersion);
                BufferedReader br = new BufferedReader(pVersion);
                try {
                int nSDCardVersion = Integer.parseInt(br.readLine());
                //get apk version code
                int nVersion = appVersionCode;
                if (nVersion <= nSDCardVersion) {
                	mIsNeedDecompressIfs = false;
                } 
                
                } finally {
                // Closing in finally releases the reader even when parsing the line throws.
                br.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Log.i("S6", "mIsNeedDecompressIfs: " + mIsNeedDecompressIfs);
        
        //需要解压文件
        if( mIsNeedDecompressIfs ) {
            // Extraction goes to the worker thread instead of running on the calling thread.
            COSEvent event = new COSEvent(COSEvent.DOWLOAD_ASSETS_RES_FILES);
            mUpdateThread.queueEvent(event);
        }else {
            checkGCloudUpdate();
        }
    }
    
    /**
     * 清理
     */
    public void unInit() {
        // Throwable is caught so that a native failure here still lets the timer below be
        // cancelled.
        try {
            COSUpdate.getInstance().unInit();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // Cancelling stops the doDolphinUpdate poll. Setting the field to null lets a later
        // checkGCloudUpdate start a new timer.
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }

    /** 
     * 取消加载资源
     */
    public void cancelDownloadRes() {
        Log.i("S6", "cancelDownloadRes finish!!!");
        // Releases COSUpdate and the poll timer before the U8SDK context activity is finished.
        unInit(); 
        U8SDK.getInstance().getContext().finish();
        
        return;
    }
	
	
    /**
     * With NEED_UPDATE set, it asks COSUpdate for the version. Otherwise update type 1 copies
     * mVersionNumber into VersionConst and then calls LoadSoFile, type 2 calls LoadSoFile directly
     * and any other type does nothing.
     */
    public void startDownloadRes() {
        if( ConstUtil.NEED_UPDATE ) {
            try {
                COSUpdate.getInstance().getVersion();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else {
	       if( ConstUtil.mUpdateType == 1){
	           VersionConst.version_name = ConstUtil.mVersionNumber;
	           doSourceUpdate();
	       }else if( ConstUtil.mUpdateType == 2 ){
	           getInstance().listener.LoadSoFile();
	       }
        }
    }
    
    public void checkGCloudUpdate(){
    	
    	int channelid = U8SDK.getInstance().getGCloudChannelID();
    	// A channel ID of 0 falls back to 9560.
    	if (channelid == 0)channelid = 9560;
    	
		// The game ID string must parse as an int, or this method throws before any update check
		// starts.
		int gameId = Integer.parseInt(U8SDK.getInstance().getGCloudGameID());
    	if (gameId == 0)gameId = 0;
    	
    	//如果是旧版本  pregcloud是否存在
    	
    	//否则
    	String strUpdateUrl = "";
    	boolean bPrerelease = false;
    	if(!ConstUtil.NEED_UPDATE){
    		strUpdateUrl = U8SDK.getInstance().getGCloudUpdatePreUrl();
    		if(strUpdateUrl.equals("")){
    			
    		}
    	}
    	else{
    		
    		// bPrerelease is true only when NEED_UPDATE is set and a pregcloud file exists in the
    		// work directory.
    		if(new File(ConstUtil.mStrWorkDir + File.separator + "pregcloud").exists()){
    			strUpdateUrl = U8SDK.getInstance().getGCloudUpdatePreUrl();
    			bPrerelease = true;
        		if(strUpdateUrl.equals("")){
        			
        		}
    		}
    		else{
    			strUpdateUrl = U8SDK.getInstance().getGCloudUpdateUrl();
        		if(strUpdateUrl.equals("")){
        			
        		}
    		}

    	}
    	

    	
		String strAppVer = DCloudUtils.getInstance().getLocalVerName(U8SDK.getInstance().getContext());
		VersionConst.version_name = strAppVer;
		VersionConst.resource_name = strAppVer;
        try {

        	
        	String lUpdateUrl = VersionConst.getSelfUpdateUrl(U8SDK.getInstance().getContext());
        	// An empty stored self-update URL falls back to the UpdateUrl parameter that initSDK
        	// saved.
        	if( lUpdateUrl.equals("") ) {
        	    lUpdateUrl = this.updateUrl;
        	}
        	
        	VersionConst.readSourceVersion(U8SDK.getInstance().getContext());
        	
        	// MD5 saved by parseApkMd5 during checkSelfUpdate; it is empty if no hash was ever
        	// stored.
        	String aPkMd5 = PreferenceUtil.getString(U8SDK.getInstance().getContext(), "KEY_APK_VERSIONCODE_MD5");

        	
            COSUpdate.getInstance().checkUpdate(channelid, 
                    ConstUtil.mUpdateType, 
                    VersionConst.version_name,
                    VersionConst.resource_name,
                    ConstUtil.mStrWorkDir,
                    lUpdateUrl,
                    bPrerelease,
                    !ConstUtil.NEED_UPDATE,
                    aPkMd5,
                    gameId);
            
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // checkAppUpdate runs on its own thread, so this method returns without waiting for it;
        // errors are printed, not rethrown.
        new Thread( new Runnable() {
            public void run() {
                try {
                    COSUpdate.getInstance().checkAppUpdate();
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
        
        // Any earlier poll is cancelled so that repeated calls leave one timer. The new daemon
        // timer first calls doDolphinUpdate after 1000 ms and then every 1000 ms.
        if( timer != null ) {
            timer.cancel();
        }
        timer = new Timer(true); 
        timer.schedule( new TimerTask(){ 
            public void run () {
            	doDolphinUpdate();
            }
        } , 1000 , 1000 );
    }
    
    
    /**
     * Runs on the timer thread every second. It queues an interface-update event for the worker,
     * then reads two COSUpdate flags; if either is true, LoadSoFile is called. A failure while
     * reading a flag leaves that flag false.
     */
    private void doDolphinUpdate() {
        COSEvent eventUpdate = new COSEvent(COSEvent.DO_DOLPHIN_INTERFACE_UPDATE);
        mUpdateThread.queueEvent(eventUpdate);
        
        boolean lSuccess = false;
        try {
            lSuccess = COSUpdate.getInstance().getUpdateSuccess();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        boolean lNoticeInstall = false;
        try {
            lNoticeInstall = COSUpdate.getInstance().getUpdateNoticeInstall();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        if( lSuccess || lNoticeInstall ) {
            doSourceUpdate();
        }
    }
    
    private void doSourceUpdate() {
        // Goes through the singleton's listener, which must already be set.
        getInstance().listener.LoadSoFile();
    }

    /**
     * Hands the buffer and size to COSUpdate unchanged and returns its result.
     */
    public byte[] uz7zip(byte[] data, int size) {
    	return COSUpdate.getInstance().uz7zip(data, size);
    }

}
