/*
 * Sends HTTP POST requests and keeps a small retry queue for events that failed to send. httpPost
 * sends a form-encoded body, such as one built by urlParamsFormat, and returns the response text.
 * postSDData and postExceptionSDData post a JSON event to Utils.EVENT_URL with a signed _SD_TOKEN_
 * header. A failed postSDData is appended by putSynPreference to a JSON array kept in the
 * preference "SD_ERROR_DATA". When postExceptionSDData gets a response with Code 1, it drops the
 * entry with the same EventID and CreateTime from that array, using remove.
 */
package com.mirorex.sdk.utils;

import com.mirorex.sdk.S6SDK;
import com.mirorex.sdk.tools.Loggers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	private final static String NAME_VALUE_SEPARATOR = "=";
	private final static String PARAMETER_SEPARATOR = "&";

	/**
	 * Sends params as the request body to requestUrl itself, then joins the response lines without
	 * separators, so line breaks are lost. A null params sends an empty body. Any exception prints
	 * its stack trace and returns null.
	 */
	public static String httpPost(String requestUrl, String params) {
		InputStreamReader isr = null;
		HttpURLConnection httpConn = null;
		try {
			if (params == null) {
				params = "";
			}
			String fullUrl = requestUrl + "?" + params;
			System.out.println("fullUrl=" + params);
			URL url = new URL(requestUrl);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");

			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Charset", "utf-8");

			DataOutputStream out = new DataOutputStream(
					httpConn.getOutputStream());
			// writeBytes keeps only the low byte of each char, so params must already be
			// URL-encoded ASCII, which is what urlParamsFormat returns.
			out.writeBytes(params);
			out.flush();
			out.close();
			isr = new InputStreamReader(httpConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuffer strBuf = new StringBuffer();
			String temp = null;
			while ((temp = bufferedReader.readLine()) != null) {
				strBuf.append(temp);
			}
			String result = strBuf.toString();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both the success and the failure path; the result string is already built by
			// the time the connection and reader are closed.
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	public static String postExceptionSDData(JSONObject postevent) {
		InputStreamReader isr = null;
		HttpURLConnection httpConn = null;
		String result = null;
		try {
			JSONObject SD_TOKEN = new JSONObject();
			SD_TOKEN.put("AppKey", Utils.EventAppKey);
			long timestamp = new Date().getTime();
			SD_TOKEN.put("TimeStamp", timestamp);
			// The sign is the MD5 of AppKey, the current millisecond timestamp and the secret key
			// joined together, cut to the six characters at indices 7 through 12. A fresh
			// timestamp makes each request's sign different.
			String sign = Utils.getMD5(
					Utils.EventAppKey + "" + timestamp + Utils.EventSecretKey)
					.substring(7, 13);
			SD_TOKEN.put("Sign", sign);

			URL url = new URL(Utils.EVENT_URL);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Charset", "utf-8");
			httpConn.setRequestProperty("_SD_TOKEN_", SD_TOKEN.toString());

			DataOutputStream out = new DataOutputStream(
					httpConn.getOutputStream());
			out.write(postevent.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			isr = new InputStreamReader(httpConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuffer strBuf = new StringBuffer();
			String temp = null;
			while ((temp = bufferedReader.readLine()) != null) {
				strBuf.append(temp);
			}
			result = strBuf.toString();
			// result is set before parsing, so a body that is not JSON or has no integer Code
			// still comes back to the caller, after the exception is logged.
			JSONObject jo = new JSONObject(result);

			if (jo.getInt("Code") == 1) {
				Loggers.writeLog("HttpPostData postExceptionSDData result=="
						+ result + " postevent=" + postevent.toString());
				String eventId = postevent.getString("EventID");
				long curpostTijmestamp = postevent.getLong("CreateTime");
				String preferenceStr = PreferenceUtil.getString(S6SDK.mContext,
						"SD_ERROR_DATA");
				// An empty stored string means nothing is queued; putSynPreference starts a new
				// array in that case.
				if (!preferenceStr.equals("")) {
					JSONArray ja = new JSONArray(preferenceStr);
					// -1 means the posted event is not in the stored list
					int preEventId = -1;
					for (int i = 0; i < ja.length(); i++) {
						String jEventId = ja.getJSONObject(i).getString(
								"EventID");
						long jTimestamp = ja.getJSONObject(i).getLong(
								"CreateTime");
						if (jEventId.equals(eventId)
								&& jTimestamp == curpostTijmestamp) {
							preEventId = i;
							break;
						}
					}
					// With no matching entry, the whole stored queue is overwritten with an empty
					// string; with a match, only that index is dropped and the rest is saved.
					if (preEventId == -1) {
						PreferenceUtil.putString(S6SDK.mContext, "SD_ERROR_DATA", "");
					} else {
						JSONArray newJsonArray = remove(ja, preEventId);
						PreferenceUtil.putString(S6SDK.mContext,
								"SD_ERROR_DATA", newJsonArray.toString());
					}

				}

			}

		} catch (Exception e) {
			Loggers.writeLog("HttpPostData=postExceptionSDData="
					+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Sends the same signed request as postExceptionSDData but does not check the response Code.
	 * Any exception, including the IOException that getInputStream throws for an HTTP error
	 * status, queues the event and returns null.
	 */
	public static String postSDData(JSONObject postevent) {
		InputStreamReader isr = null;
		HttpURLConnection httpConn = null;
		String result = null;
		try {
			JSONObject SD_TOKEN = new JSONObject();
			SD_TOKEN.put("AppKey", Utils.EventAppKey);
			long timestamp = new Date().getTime();
			SD_TOKEN.put("TimeStamp", timestamp);
			String sign = Utils.getMD5(
					Utils.EventAppKey + "" + timestamp + Utils.EventSecretKey)
					.substring(7, 13);
			SD_TOKEN.put("Sign", sign);

			URL url = new URL(Utils.EVENT_URL);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type", "application/json");
			httpConn.setRequestProperty("Charset", "utf-8");
			httpConn.setRequestProperty("_SD_TOKEN_", SD_TOKEN.toString());

			DataOutputStream out = new DataOutputStream(
					httpConn.getOutputStream());
			out.write(postevent.toString().getBytes("UTF-8"));
			out.flush();
			out.close();
			isr = new InputStreamReader(httpConn.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuffer strBuf = new StringBuffer();
			String temp = null;
			while ((temp = bufferedReader.readLine()) != null) {
				strBuf.append(temp);
			}
			result = strBuf.toString();
			Loggers.writeLog("HttpPostData  result==" + result + " postevent="
					+ postevent.toString());

		} catch (Exception e) {
			Loggers.writeLog("HttpPostData=exception=" + e.getMessage());
			// 如果发送失败则保留数据
			putSynPreference(postevent);
			e.printStackTrace();
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * The lock on the class makes the read-modify-write of the stored array run one call at a
	 * time. Once 50 entries are stored, new events are not added. If the stored text fails to
	 * parse, the event is not stored either.
	 */
	public static synchronized void putSynPreference(JSONObject postevent) {
		String preferenceStr = PreferenceUtil.getString(S6SDK.mContext,
				"SD_ERROR_DATA");
		if (preferenceStr.equals("")) {
			JSONArray ja = new JSONArray();
			ja.put(postevent);
			PreferenceUtil.putString(S6SDK.mContext, "SD_ERROR_DATA",
					ja.toString());
		} else {
			try {
				JSONArray ja = new JSONArray(preferenceStr);
				if (ja.length() < 50) {
					ja.put(postevent);
					PreferenceUtil.putString(S6SDK.mContext, "SD_ERROR_DATA",
							ja.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns a new array without index n, so [a,b,c] with n=1 gives [a,c]. A negative n gives an
	 * empty array, and n equal to the length copies everything. Elements that are not JSON objects
	 * are skipped after printing a stack trace.
	 */
	public static JSONArray remove(JSONArray jsonArray, int n) {

		JSONArray newjsonArray = new JSONArray();
		if (n < 0 || n > jsonArray.length()) {
			return newjsonArray;
		}

		for (int i = 0; i < n; i++) {
			try {
				newjsonArray.put(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = n + 1; i < jsonArray.length(); i++) {
			try {
				newjsonArray.put(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newjsonArray;
	}

	/**
	 * Encodes each key and value with responseCharset and joins them as name=value pairs separated
	 * by &, in the map's keySet order. For example, {a: "x y"} gives "a=x+y".
	 */
	public static String urlParamsFormat(Map<String, String> params,
			String responseCharset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String name : params.keySet()) {

				String name2 = URLEncoder.encode(name, responseCharset);
				String value2 = URLEncoder.encode(params.get(name),
						responseCharset);
				if (sb.length() > 0) {
					sb.append(PARAMETER_SEPARATOR);
				}
				sb.append(name2).append(NAME_VALUE_SEPARATOR).append(value2);
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			// propagated unchecked, the signature declares no checked exceptions
			throw sneakyThrow(e);
		}
	}

	/**
	 * The cast to T is erased at run time, so the checked exception is rethrown as is. The
	 * RuntimeException return type is never produced; it only lets callers write throw
	 * sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
