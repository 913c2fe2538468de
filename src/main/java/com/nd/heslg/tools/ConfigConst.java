/*
 * Reads res/config.ini under the work directory and stores the debugres, serveraddr and extver
 * values of its Server section as a JSON string in SERVER_PARAM, falling back to built-in defaults
 * for any key that is absent.
 */
package com.nd.heslg.tools;

import android.content.Context;

import com.mirorex.sdk.utils.ConstUtil;
import com.mirorex.sdk.utils.IniFileUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigConst
{
	/**
	 * Stays empty until readSourceVersion finds the ini file.
	 */
	public static String SERVER_PARAM = "";

	/**
	 * Returns true only when the ini file exists; otherwise SERVER_PARAM keeps its previous value.
	 * A null ini object still yields JSON holding all three defaults.
	 */
	public static boolean readSourceVersion(Context pContext)
	{
		boolean isOK = false;
		String configIniPath = ConstUtil.mStrWorkDir + "/res/config.ini";
		File configFile = new File(configIniPath);
		if (configFile.exists())
		{
			isOK = true;
			String debugRes = "1";
			String server = "53ff79accd7d0fcce8bb6f4b817e5c13f9efebdf01c6db8e2494b30d0ad48d082f801286f3ce74b94a84df3dbb960d67afd7b1e0";
			String extver = "0";
			IniFileUtil iniFile = IniFileUtil.getIniFile(pContext, configIniPath);
			if (iniFile != null)
			{
				Object dres = iniFile.get("Server", "debugres");
				if (dres != null)
				{
					debugRes = String.valueOf(dres);
				}

				Object sadr = iniFile.get("Server", "serveraddr");
				if (sadr != null)
				{
					// serveraddr and extver are cast to String and trimmed, while debugres goes
					// through String.valueOf untrimmed.
					server = ((String) sadr).trim();
				}

				Object extn = iniFile.get("Server", "extver");
				if (extn != null)
				{
					extver = ((String) extn).trim();
				}
			}

			JSONObject jbData = new JSONObject();
			try
			{
				jbData.put("debugres", debugRes);
				jbData.put("serveraddr", server);
				jbData.put("extver", extver);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			String data = jbData.toString();
			SERVER_PARAM = data;
		}

		return isOK;
	}
}
