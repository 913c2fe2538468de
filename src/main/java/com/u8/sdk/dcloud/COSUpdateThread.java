/*
 * Runs update work on one background thread. Callers hand a COSEvent to queueEvent, and run takes
 * events off a blocking queue one at a time and dispatches on mType. An interface-update event
 * calls COSUpdate's update and catches whatever it throws, printing the stack trace. An assets
 * event copies the files named in res/assetsFilesMd5.txt from the APK assets into the work
 * directory's res folder, then copies the list itself. It then reports extraction success and
 * starts checkGCloudUpdate. clearQueue drops pending events without stopping the thread.
 */
package com.u8.sdk.dcloud;

import android.content.Context;
import android.os.Handler;

import com.nd.he.cosupdate.COSUpdate;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UDCloudSDK;
import com.u8.sdk.dcloud.utils.ConstUtil;
import com.u8.sdk.dcloud.utils.DCloudUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

public class COSUpdateThread extends Thread{

	private static final String LOGTAG = COSUpdateThread.class.getSimpleName();
	Handler mMainHandler;
	
	/**
	 * The queue is unbounded, so queueEvent never blocks and events run strictly in the order they
	 * were added.
	 */
	private LinkedBlockingQueue<COSEvent> mEventQueue = new LinkedBlockingQueue<COSEvent>();
	
	@Override
	public void run() {
		try {
			while (true){
				// take blocks until an event arrives. An interrupt while waiting is rethrown as
				// RuntimeException, which ends the thread.
				COSEvent e = mEventQueue.take();
				processEvent(e);
			}
		}catch (InterruptedException e){
			throw new RuntimeException(e);
		}
	}
	
	private void processEvent(COSEvent e){
		
		 switch (e.mType){
		 
		 case COSEvent.DO_DOLPHIN_INTERFACE_UPDATE:
			 {
				 // Catching Throwable means even a missing native library (UnsatisfiedLinkError)
				 // or another Error is only logged, and the thread goes on to the next event.
				 try {
					 COSUpdate.getInstance().update();
				 } catch (UnsatisfiedLinkError e1) {
					 e1.printStackTrace();
				 } catch (Exception e2) {
					 e2.printStackTrace();
				 } catch (Throwable e3){
					 e3.printStackTrace();
				 }
			 }
			 break;
		 case COSEvent.DOWLOAD_ASSETS_RES_FILES:
			 {
				 boolean copied = true;
				 try {
					 String[] files = U8SDK.getInstance().getContext().getAssets().list("res");
					 // Copy only when assets/res has entries. Either way the success callback and
					 // checkGCloudUpdate still follow, even after an IOException. The packagever
					 // file is written only when every file was copied, so a failed copy is tried
					 // again at the next start.
					 if(files != null && files.length > 0 )
					 {						
						 // parseObbParam runs first so that assets_res_num is set before
						 // copyFilesFromAssets reports it as the progress total.
						 VersionConst.parseObbParam(U8SDK.getInstance().getContext());
						 copied = copyFilesFromAssets(U8SDK.getInstance().getContext(), "res", ConstUtil.mStrWorkDir + "/res");
						 copyMd5FileFromAssets(U8SDK.getInstance().getContext());
					 }
				 } catch (IOException ex) {
					 copied = false;
					 ex.printStackTrace();
				 }
				 //完成资源文件拷贝
				 UDCloudSDK.getInstance().listener.onUpdateFirstExtractSuccess();
				 if (copied) {
					 DCloudUtils.getInstance().CreateFile("packagever", U8SDK.getInstance().getContext());
				 }
				 UDCloudSDK.getInstance().checkGCloudUpdate();
			 }
			 break;
		 }		
	}
	
	public void clearQueue(){
		mEventQueue.clear();
	}
	
	public void queueEvent(COSEvent e){
		mEventQueue.add(e);
	}
	
	/**
	 * Shared progress counter. It is reset at the start of each copy and counts every list line
	 * that contains '=', including lines whose name is empty.
	 */
	private static int updateCount = 0;
	/**
	  * 拷贝assets文件下文件到指定目录
	  * @param context
	  * @param assetsDir
	  * @param saveDir
	  * @return false when a file or the list failed to copy
	  */
	 private static boolean copyFilesFromAssets(Context context, String assetsDir, String saveDir) {
	     boolean copied = true;
	     try {
	    	 //读取要拷贝的文件清单
	    	 InputStream is = context.getAssets().open("res" + "/assetsFilesMd5.txt");
	    	 BufferedReader buffr = new BufferedReader(new InputStreamReader(is));
	    	 String line = null;
	    	 updateCount = 0;
	    	 while ((line = buffr.readLine()) != null) {
		    	 // Each list line is expected as name=value, and only the text before the first
		    	 // '=' is used. For example "ui/a.png=9F..." copies ui/a.png, and a line with no
		    	 // '=' is skipped.
		    	 int index = line.indexOf("=");
		    	 if(index != -1)
		    	 {
		    		 String fName = line.substring(0, index);
	    		 
		    		 updateCount++;
		    		 // Progress is reported before the copy is attempted, so the count includes
		    		 // files that later fail.
		    		 UDCloudSDK.getInstance().listener.onUpdateProgress(10, ConstUtil.mVersionNumber, VersionConst.assets_res_num, updateCount);
		    		 if(!fName.equals(""))
		    		 {
		    			 File file = new File(saveDir + "/" + fName);
		    			 File parentDir = file.getParentFile();
		    			 // Parent directories are created so that names with subfolders, such as
		    			 // ui/a.png, can be written. The result of mkdirs is not checked.
		    			 if(!parentDir.exists()){
		    				 parentDir.mkdirs();
		    			 }
		    			 InputStream in = null;
		    			 FileOutputStream fos = null;
		    			 try {
					         in = context.getAssets().open(assetsDir+ "/" + fName);
					         fos= new FileOutputStream(
					        	new File(saveDir + "/" + fName)
					         );
					         
					         int byteCount=0;
					         byte[] buffer=new byte[1024];
					         while((byteCount=in.read(buffer))!=-1) {//循环从输入流读取 buffer字节
					        	 fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
					        }
					        fos.flush();//刷新缓冲区
		    			 } catch (Exception ex) {
		    				 copied = false;
		    				 ex.printStackTrace();
		    			 } finally {
		    				 try { if (fos != null) fos.close(); } catch (IOException ex) { ex.printStackTrace(); }
		    				 try { if (in != null) in.close(); } catch (IOException ex) { ex.printStackTrace(); }
		    			 }
		    		 }
		    	 }
	    	 }
	    	 buffr.close();
	    	 is.close();
	    	 
		     
	     } catch (Exception e) {
	         copied = false;
	         e.printStackTrace();
	     }
	     return copied;
	 }
	 
	 /**
	  * Copies the list file to the work directory root. Errors are only printed, so they never
	  * affect the copied flag or the packagever marker.
	  */
	 private static void copyMd5FileFromAssets(Context context) {
	     InputStream in = null;
	     FileOutputStream fos = null;
	     try {
	         in = context.getAssets().open("res" + "/assetsFilesMd5.txt");
	         fos= new FileOutputStream(
	        	new File(ConstUtil.mStrWorkDir + File.separator + "assetsFilesMd5.txt")
	         );
	         
	         int byteCount=0;
	         byte[] buffer=new byte[1024];
	         while((byteCount=in.read(buffer))!=-1) {//循环从输入流读取 buffer字节
	        	 fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
	        }
	        fos.flush();//刷新缓冲区
	     } catch (Exception e) {
	         e.printStackTrace();
	     } finally {
	         try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
	         try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
	     }
	 }
	
}
