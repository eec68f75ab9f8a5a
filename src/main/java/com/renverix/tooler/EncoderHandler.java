/*
 * Hashes the UTF-8 bytes of a string with the named MessageDigest algorithm and returns lowercase
 * hex, two digits per byte. Null input gives null, and an unknown algorithm surfaces as a
 * RuntimeException.
 */
package com.renverix.tooler;

import java.security.MessageDigest;

/**
 * 摘要工具：按算法名（如 "SHA1"、"MD5"）求十六进制摘要
 */
public class EncoderHandler {
	public static String encode(String algorithm, String str) {
		if (str == null)
			return null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest(str.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
