/*
 * Turns input into an MD5 digest written as 32 lowercase hex characters: digestToHex hashes raw
 * bytes and looks each 4-bit half of a byte up in a table, while md5Hex hashes a string's UTF-8
 * bytes and formats each byte with %02x through toHexString. If hashing fails, digestToHex returns
 * null and md5Hex returns an empty string; a null string passed to md5Hex throws
 * NullPointerException.
 */
package com.nd.paysdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	private Md5Utils() {
	};

	/**
	 * 计算字节数组的md5摘要并转换成 32位十六进制字符串
	 */
	public static final String digestToHex(byte[] buf) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String md5Str = null;
		int k = 0;
		try {

			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buf);

			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];

			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens to int with sign extension, so for 0xA7 (-89) >>> 4 gives
				// 0x0FFFFFFA, and & 0xf keeps 0xA; the low half is 7, giving "a7".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			md5Str = new String(str);
		} catch (Exception e) {

		}
		return md5Str;
	}

	/**
	 * md5 hex
	 */
	public static final String md5Hex(String inputString) {
		String ret = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			ret = toHexString(digest.digest(inputString
					.getBytes("UTF-8"))).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static final String hexPattern = "%02x";

	private static final String toHexString(byte[] data) {
		return toHexString(data, 0, data.length);
	}

	private static final String toHexString(byte[] data, int offset, int len) {
		StringBuffer sb = new StringBuffer();
		for (int i = offset; i < offset + len; i++) {
			sb.append(String.format(hexPattern, data[i]));
		}
		return sb.toString();
	}
}
