package com.nd.paysdk.utils;

import android.text.TextUtils;

public final class UrlParamUtils
{

	public static String getParam(String name, String url)
	{
		if (TextUtils.isEmpty(url))
		{
			return "";
		}
		// The name is a regex. The value runs from its first match as a whole parameter name to the next '&'.
		String[] seqStr = url.split("(?:^|[?&])(?:" + name + ")=");
		if (seqStr.length > 1)
		{
			String[] endStr = seqStr[1].split("&");
			if (endStr.length > 0)
			{
				return endStr[0];
			}
		}

		return "";
	}
}
