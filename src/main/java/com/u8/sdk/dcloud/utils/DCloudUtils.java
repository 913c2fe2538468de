/*
 * Reads the app's version code and version name from the package manager, and writes the version
 * code into a file under ConstUtil.mStrWorkDir. A single shared instance is reached through
 * getInstance. CreateFile calls getLocalVerCode through that instance, so the file holds the same
 * string that method returns.
 */
package com.u8.sdk.dcloud.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DCloudUtils {

	private DCloudUtils(){};
			
    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call; the
     * JVM's class initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        private static DCloudUtils instance = new DCloudUtils();
    }
     
    public static DCloudUtils getInstance(){
        return SingletonHolder.instance;
    }
    
    /*
   * function: get android version code
   */
  public String getLocalVerCode(Context ctx) {
  	String localVerCode = "";
  	int iVerCode = 0;
  	try
  	{
          synchronized (ctx) 
          {
          	iVerCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		}
  	}
  	catch(Exception e)
  	{
  	}
  	localVerCode = String.valueOf(iVerCode);
  	return localVerCode;
  }
  
  /*
   * function: get android version
   */
  public String getLocalVerName(Context ctx) {
  	String localVerName = "";
  	
  	try 
  	{
	        synchronized (ctx)
	        {
	        	localVerName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
	        }
  	}
  	catch(Exception e)
  	{
  		return "";
  	}
      return localVerName;
  }
  
   public boolean CreateFile(String strFile, Context ctx)
 	{
 		FileOutputStream mFileOut = null;
  		File bFile = null;
 		File mFile = null;
 
		try
	      	{
	      		// ConstUtil.mStrWorkDir must be set before this call. Example: work dir "/w" and
	      		// strFile "cfg/v.txt" give "/w/cfg/v.txt", and cutting at the last separator gives
	      		// the parent "/w/cfg". When strFile has no separator, the parent is the work dir
	      		// itself.
	      		String strTempPath = ConstUtil.mStrWorkDir + File.separator + strFile;
	         	int iPos = strTempPath.lastIndexOf(File.separator);
         		String strPath = strTempPath.substring(0, iPos);
 				bFile = new File(strPath);
 
	              	if (! bFile.exists())
	              	{
	              		if (! bFile.mkdirs())
	           			return false;
	      		}
      		 
	              	mFile = new File(strTempPath);
	              	if (! mFile.exists())
	              	{
	              		if (! mFile.createNewFile())
	           			return false;
	      		}
 			
	              	// Opening without append truncates any existing content, so the file holds
	              	// only the current version code.
	              	mFileOut = new FileOutputStream(mFile);
	                      String strVercode = DCloudUtils.getInstance().getLocalVerCode(ctx);
			byte btBuf[] = strVercode.getBytes();
			int iNum = strVercode.length();
			mFileOut.write(btBuf, 0, iNum);
 
			mFileOut.flush();
			mFileOut.close();

		return true;
      	}
      	catch (IOException e)
      	{
              	e.printStackTrace();
           	return false;
      	}
      	finally
      	{
              	// Closes the stream on the exception path; on success it was already closed, and a
              	// second close has no effect.
              	if (mFileOut != null)
              	{
              		try
              		{
              			mFileOut.close();
              		}
              		catch (IOException e)
              		{
              		}
              	}
      	}
 	}
}
