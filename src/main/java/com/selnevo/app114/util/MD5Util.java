/*
 * Computes the MD5 digest of a string with the platform's MessageDigest and renders it as hex.
 */
package com.selnevo.app114.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

	/** The MD5 of the UTF-8 text, as 32 lower-case hex digits. */
	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so %02x always prints two digits.
				// For example, -1 becomes "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
