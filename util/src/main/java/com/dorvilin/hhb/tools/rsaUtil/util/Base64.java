/*
 * Thin wrapper over the JDK's basic encoder and decoder; decode throws IllegalArgumentException on
 * characters outside the standard alphabet, including line breaks.
 */
package com.dorvilin.hhb.tools.rsaUtil.util;

/**
 * BASE64编码、解码；交给JDK的java.util.Base64处理。
 * 编码结果不换行：解密时按每172个字符（一个128字节的RSA块）分段。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
