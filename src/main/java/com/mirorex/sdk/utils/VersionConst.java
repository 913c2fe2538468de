/*
 * Reads version and configuration values from config.ini files into static fields and into
 * ConstUtil. parseObbParam first makes sure a copy of the bundled asset res/config.ini sits in the
 * app cache directory. It copies only when needCopyAssetsConfigFile reports the file missing or
 * its MD5 different, then reads the bundled resource count from that copy. getBugToolType and
 * readSourceVersion read a config.ini under ConstUtil.mStrWorkDir instead, so mStrWorkDir must be
 * set before they run.
 */
package com.mirorex.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;

public class VersionConst
{
	public static String version_name = "";//app自带的版本号
	public static String resource_name = "";//资源版本号
	public static int assets_res_num = 0;	//该值表征APK中自带的Assets目录下资源文件个数
	
	/**
	 * Keeps the current ConstUtil.BUG_TOOL_TYPE when the file, its parse result or the key is
	 * missing. A value that is not an integer makes parseInt throw out of this method.
	 */
	public static void getBugToolType( Context context )
	{
		int eBugToolType = ConstUtil.BUG_TOOL_TYPE;
		String strConfigIniUrl = ConstUtil.mStrWorkDir + "/res/config.ini";
		File fileConfigIni = new File( strConfigIniUrl );
		if( fileConfigIni.exists() )
		{
			IniFileUtil iniFile = IniFileUtil.getIniFile( context, strConfigIniUrl );
			if( iniFile != null )
			{
				Object _tmpobj = iniFile.get( "BugToolType", "bugToolType" );
				if( _tmpobj != null )
				{
					eBugToolType = Integer.parseInt( String.valueOf(_tmpobj) );
				}
			}
		}
		ConstUtil.BUG_TOOL_TYPE = eBugToolType;
	}
	
	/**
	 * Returns false only when the local file already exists and its MD5 matches the bundled
	 * asset's. A missing file is created empty and reported as needing a copy, and any IO error
	 * also yields true, so the caller rewrites the file. Both hex digests are uppercased the same
	 * way, so letter case never makes them differ.
	 */
	public static boolean needCopyAssetsConfigFile( Context context, String strInternalConfigFileUrl )
	{
		File file = new File( strInternalConfigFileUrl );
		try 
		{
			if ( !file.exists() )
			{
				file.createNewFile();
			}
			else
			{
				InputStream in_assets_config = context.getAssets().open("res/config.ini");
				String configRemoteStr;
				try { configRemoteStr = DigestUtils.md5Hex( in_assets_config ).toUpperCase( Locale.getDefault() ); }
				finally { in_assets_config.close(); }
				FileInputStream fileStream = new FileInputStream( strInternalConfigFileUrl );
				String configLocalStr;
				try { configLocalStr = DigestUtils.md5Hex( fileStream ).toUpperCase( Locale.getDefault() ); }
				finally { fileStream.close(); }
				Log.i( "S6", "configRemoteStr:" + configRemoteStr );
				Log.i( "S6", "configLocalStr:" + configLocalStr );
				//比较MD5值，如果相等说明不需要覆盖，只有配置内容改变了的时候覆盖文件
				if( configRemoteStr.equals( configLocalStr) ) return false;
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
	
	public static void parseObbParam( Context context )
	{
		try 
		{
			String strInternalConfigFileUrl = context.getCacheDir().getPath() + "/config.ini";
			if( needCopyAssetsConfigFile( context, strInternalConfigFileUrl ) )
			{
				File configfile = new File( strInternalConfigFileUrl );
				//不在sd卡上
				try ( InputStream configIs = context.getAssets().open("res/config.ini");
						FileOutputStream fos = new FileOutputStream( configfile ) )
				{
					int size = 0;
					byte[] buffer = new byte[1024];
					while ( (size = configIs.read(buffer)) != -1)
					{
						fos.write(buffer, 0, size);
					}
					fos.flush();
				}
			}
			
			// Parses the copy in the cache directory, not the asset itself. assets_res_num keeps
			// its previous value when the key is absent.
			IniFileUtil iniFile = IniFileUtil.getIniFile( context, strInternalConfigFileUrl );
			if( iniFile != null )
			{
				Object _tmpobj = iniFile.get( "AssetsRes", "resnum" );
				if( _tmpobj != null )
				{
					assets_res_num = Integer.parseInt( (String)_tmpobj );
				}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true whenever the file exists, even if it could not be parsed or lacks the ResCode
	 * keys. Fields for missing keys keep their earlier values.
	 */
	public static boolean readSourceVersion( Context context )
	{
		boolean bExistReadVersionFile = false;
		
		String strConfigIniUrl = ConstUtil.mStrWorkDir + "/res/config.ini";
		File fileConfigIni = new File( strConfigIniUrl );
		if( fileConfigIni.exists() )
		{
			IniFileUtil iniFile = IniFileUtil.getIniFile( context, strConfigIniUrl );
			if( iniFile != null )
			{
				Object _tmpobj = iniFile.get( "ResCode", "apkver" );
				if( _tmpobj != null )
				{
					version_name = ((String)(_tmpobj)).trim();
				}
				_tmpobj = iniFile.get( "ResCode", "resver" );
				if( _tmpobj != null )
				{
					resource_name = ((String)(_tmpobj)).trim();
				}
			}
			bExistReadVersionFile = true;
		}
		
		return bExistReadVersionFile;
	}
	
}
