package com.cl253.smssdk.download;

import android.content.Context;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SDK version, transport encoding of the config data, and file MD5.
 */
public class SdkBootstrap {
	private static final String SDK_VERSION = "1.0.0";

	private SdkBootstrap() {
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * Standard Base64 of the UTF-8 bytes, without line breaks.
	 */
	public static String encodeData(Context context, String data) {
		return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")),
				Base64.NO_WRAP);
	}

	/**
	 * Lowercase hex MD5 of the file, or null when it cannot be read.
	 */
	public static String getFileMd5(String path) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
