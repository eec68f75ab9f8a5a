package com.renverix.tooler;

/**
 * 密码的 MD5 摘要（小写十六进制）
 */
public class MD5Util {
	public static String myMD5(String str) {
		return EncoderHandler.encode("MD5", str);
	}
}
