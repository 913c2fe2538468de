/*
 * Holds version and update settings in static fields and reads them from INI files through
 * IniFileUtil. readSourceVersion, getUpdateUrl, getSelfUpdateUrl and getIsJavaFull read
 * res/config.ini under ConstUtil.mStrWorkDir. When the file or a key is missing, they keep the
 * current field value or return a default. parseObbParam keeps a copy of the APK's res/config.ini
 * in the cache directory, refreshing it when the MD5 differs, and reads assets_res_num from it.
 * COSUpdateThread uses assets_res_num as the total for copy progress. DolphinCallback and these
 * readers both write the fields as shared mutable state.
 */
package com.u8.sdk.dcloud;

import android.content.Context;
import android.util.Log;

import com.u8.sdk.dcloud.utils.ConstUtil;
import com.mirorex.sdk.utils.IniFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

//用来取版本资源文件中对应的配置数据
public class VersionConst 
{
	// 程序应用程序所取版本号
    public static String version_name = "";
    
    // 程序应用所取的资源版本号
    public static String resource_name = "";    
    
    //灰度测试包号
    public static int grayVer = 0;
    
    /**
     * isUseNewUpdate treats any non-empty value as enabling the new update path.
     */
    public static String updateUrl = "";
    
    //引导Assets_res文件版本号	
	public static int assets_res_num = 0;
    
    /**
     * Returns true whenever the file exists, even if it cannot be parsed or lacks the keys. In
     * that case version_name and resource_name keep their previous values.
     */
    public static boolean readSourceVersion(Context context) 
    {
		String filename = ConstUtil.mStrWorkDir + "/res/config.ini";
		File myConfigFile = new File(filename);
		if (myConfigFile.exists())
		{    
			IniFileUtil iniFileUtil =IniFileUtil.getIniFile(context, filename);
			
			if (iniFileUtil != null)
			{
				Object obj= iniFileUtil.get("ResCode","apkver");
				if(obj!= null)
				{
					version_name = ((String) obj).trim();
				}
				
				obj = iniFileUtil.get("ResCode","resver");
				if(obj!= null)
				{
					resource_name =((String)obj).trim();
				}
			}	
			
			return true;
		}
		else
		{
			return false;				
		}		
	}
    
    //是否决定使用新版的升级
  	public static boolean isUseNewUpdate()
  	{
  		// Returns true exactly when updateUrl is non-empty.
  		if (!updateUrl.equals(""))
  		{
  			return true;
  		}
  		else
  		{
  			return false;
  		}
  	}
    
    public static String getUpdateUrl(Context context)
    {
    	String updatestr = "";
    	String filename = ConstUtil.mStrWorkDir + "/res/config.ini";
		File myConfigFile = new File(filename);
		if (myConfigFile.exists())
		{    
			IniFileUtil iniFileUtil =IniFileUtil.getIniFile(context, filename);
			
			if (iniFileUtil != null)
			{
				Object obj= iniFileUtil.get("Update","updateurl");
				if(obj!= null)
				{
					updatestr = ((String) obj).trim();
				}
						
			}	
		}
		
		return updatestr;
    }
    
    
    
    public static int getIsJavaFull(Context context)
    {
    	int isJavaFull = 0;
    	String fileStr = ConstUtil.mStrWorkDir +"/res/config.ini";
    	File conFile = new File(fileStr);
    	if (conFile.exists())
		{    
			IniFileUtil conIni =IniFileUtil.getIniFile(context, fileStr);
			if (conIni != null)
			{
				Object obj= conIni.get("IsJavaFull","isJavaFull");
				if ( obj!= null)
				{
					// The value must be an integer string. A non-numeric value throws
					// NumberFormatException out of this method.
					isJavaFull =Integer.parseInt(String.valueOf(obj));
				}
			}
		}
    	return isJavaFull;
    }
    
    public static void parseObbParam(Context context)
    {
    	IniFileUtil mConfigIniFile =null;
    	String filename;
    	
    	try
    	{
	    	filename = context.getCacheDir().getPath() +"/config.ini";	 
	    	// needCopyAssetsConfigFile also creates an empty file when none exists, so the copy
	    	// below then fills it.
	    	boolean isNeedExtract = needCopyAssetsConfigFile(context, filename);    		
	    	if (isNeedExtract)
	    	{	    		
				File myConfigFile = new File(filename);
			    InputStream input = context.getAssets().open("res/config.ini");  
				FileOutputStream output = null;
				try
				{
					output = new FileOutputStream(myConfigFile);    
					int cnt = 0;    
					byte[] buffer = new byte[1024];    
					
					while ((cnt = input.read(buffer)) != -1)
					{    
						output.write(buffer, 0, cnt);   
					}  
					
					output.flush();    
				}
				finally
				{
					// Closes are nested so that output is still closed even if closing input
					// throws.
					try
					{
						input.close();    
					}
					finally
					{
						if (output != null)
						{
							output.close();    
						}
					}
				}

			}
	    	
	    	mConfigIniFile = IniFileUtil.getIniFile(context, filename);
	    	if (mConfigIniFile != null)
	    	{
				// Without a readable file or key, assets_res_num keeps its previous value, 0 by
				// default.
				Object obj= mConfigIniFile.get("AssetsRes", "resnum");
				if(obj!= null)
				{
					// NumberFormatException from a non-numeric resnum is not caught by the
					// IOException handler and propagates to the caller.
					assets_res_num = Integer.parseInt((String) obj);
				}
			}
    	}
    	catch (IOException ex)
    	{
			ex.printStackTrace();	
		}
    	  	
    }
    
    /**
     * 判断是否需要拷贝安装包中的配置文件
     * @param context
     * @param filePath
     * @return
     */
    public static boolean needCopyAssetsConfigFile(Context context,String filePath)
    {
		// Returns true if the file was missing (it is then created empty), if the two MD5 digests
		// differ, or if reading fails with an IOException. Returns false only when the asset and
		// the local copy hash the same.
		File myConfigFile = new File(filePath);
		
		try 
		{
			if (!myConfigFile.exists())
			{
				myConfigFile.createNewFile();
			}
			else
			{ //判断安装包中的文件和本地文件是否相同，不相同拷贝文件
				InputStream remoteInput = context.getAssets().open("res/config.ini");
				InputStream localInput = null;
				String configRemoteStr;
				String configLocalStr;
				try
				{
					// md5Hex reads each stream to the end. Both digests go through the same
					// upper-casing, so equal contents always compare equal.
					configRemoteStr = DigestUtils.md5Hex(remoteInput).toUpperCase(Locale.getDefault());
					localInput = new FileInputStream(filePath);
					configLocalStr = DigestUtils.md5Hex(localInput).toUpperCase(Locale.getDefault());
				}
				finally
				{
					try
					{
						remoteInput.close();
					}
					finally
					{
						if (localInput != null)
						{
							localInput.close();
						}
					}
				}
				Log.i("S6", "configRemoteStr:" + configRemoteStr);
				Log.i("S6", "configLocalStr:" + configLocalStr);
				if (configRemoteStr.equals(configLocalStr))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return true;
    }
    
	/**
	 * Works the same way as getUpdateUrl but reads the selfupdateurl key, and returns "" when the
	 * file or key is absent.
	 */
	public static String getSelfUpdateUrl(Context context)
    {
    	String updatestr = "";
    	String filename = ConstUtil.mStrWorkDir + "/res/config.ini";
		File myConfigFile = new File(filename);
		if (myConfigFile.exists())
		{    
			IniFileUtil iniFileUtil =IniFileUtil.getIniFile(context, filename);
			
			if (iniFileUtil != null)
			{
				Object obj= iniFileUtil.get("Update","selfupdateurl");
				if(obj!= null)
				{
					updatestr = ((String) obj).trim();
				}
						
			}	
		}
		
		return updatestr;
    }
}
