package com.gardatro.cardvalue.util;

import android.content.Context;

import com.gardatro.cardvalue.model.Screenshot;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Utilities {
	public static String escapeSpecialCharForUrlSegments(String str){
		// Only these four characters are escaped, so "a b[1]" becomes "a%20b%5B1%5D".
		return str.replace(" ", "%20").replace("[", "%5B").replace("]", "%5D").replace("|", "%7C");
	}
	
	/** The url on the host that the system property cardvalue.server names, where it is set. */
	public static String serverUrl(String url){
		String server = System.getProperty("cardvalue.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	public static String getUrlStr(String url){
		// The pattern has no regex metacharacters, so it works as a literal replace.
		return url.replaceAll("&#34;", "\"");
	}
	
	/**
	 * 自定义进制后的整数值
	 * @param defaultValue
	 * @param str
	 * @param radix
	 * @return
	 */
	public static int getInt(int radix,String str,int defaultValue){
		int value=defaultValue;
		try {
			// Parsed as a long and cast, so out-of-range values keep the low 32 bits: "FFFFFFFF"
			// in radix 16 gives -1. Null or unparsable input returns defaultValue.
			value=str==null? defaultValue : (int)Long.parseLong(str.trim(),radix);
		} catch (NumberFormatException e) {
		}
		return value;
	}
	
	/**
	 * 自定义进制后的整数值
	 * @param radix
	 * @param str
	 * @return
	 */
	public static int getInt(int radix,String str){
		return Utilities.getInt(radix, str, 0);
	}
	/**
	 * 10进制整数
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static int getInt(String str,int defaultValue){
		return Utilities.getInt(10, str, defaultValue);
	}
	/**
	 * 10进制数字
	 * @param str
	 * @return
	 */
	public static int getInt(String str){
		return Utilities.getInt(10, str);
	}
	/**
	 * 将String 转换成 UTF-8 byte[]
	 * @param string
	 * @return
	 */
	public static byte[] getUTF8Bytes(String string) {
		byte[] buff;
		if (string == null) {
			buff = new byte[0];
		} else try {
			buff = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeUTF(string);
				byte[] jdata = bos.toByteArray();
				bos.close();
				dos.close();
				// writeUTF prefixes a 2-byte length, which is stripped here. The result is
				// modified UTF-8, which differs for '\0' and supplementary characters.
				buff = new byte[jdata.length - 2];
				System.arraycopy(jdata, 2, buff, 0, buff.length);
			} catch(IOException e2) {
				buff = new byte[0];
			}
		}
		return buff;
	}
	/**
	 * 将byte[] 转换成 String
	 * @param b
	 * @return
	 */
	public static String getUTF8String(byte[] b){
		// Null input gives an empty string.
		return b == null ? "" : getUTF8String(b, 0, b.length);
	}
	/**
	 * 将byte[] 转换成 String
	 * @param b
	 * @param off
	 * @param len
	 * @return
	 */
	public static String getUTF8String(byte[] b, int off, int len){
		String s = "";
		try {
			s = b == null ? "" : new String(b, off, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}
	
	public static void setUserAgent(Context mContext){
	}
	
	
	
	/**
	 * Uses the same naming as ScreenshotDownloadDaemon, so both refer to one cache file.
	 */
	public static File getCacheFile( Context mContext,Screenshot screenshot) {
		String[] urlArray = screenshot.url.split("/");
		String fileName = urlArray[urlArray.length - 1];
		File file = new File(mContext.getCacheDir(), "screenshot" + fileName+ "_");
		return file;
	}
}
