/*
 * Runs one encrypt, decrypt, sign and verify round with the configured keys on the first argument,
 * or on "hello" if none is given.
 */
package com.dorvilin.hhb.tools.rsaUtil.example;

import com.dorvilin.hhb.tools.rsaUtil.util.EncryptRsaUtil;

/**
 * 示例：用rsaConfig.properties中的CRM密钥加密、解密、签名、验签。
 * 参数：要加密的文本
 */
public class RsaExample {

	public static void main(String[] args) throws Exception {
		String text = args.length > 0 ? args[0] : "hello";
		String encrypted = EncryptRsaUtil.encrypt(text);
		System.out.println("加密：" + encrypted);
		// encrypt uses the private key that pairs with CRM_PUBLIC_KEY, so this prints the original
		// text.
		System.out.println("解密：" + EncryptRsaUtil.decryptByPublicKey(encrypted, EncryptRsaUtil.CRM_PUBLIC_KEY));
		String sign = EncryptRsaUtil.sign(text);
		System.out.println("签名：" + sign);
		System.out.println("验签：" + EncryptRsaUtil.verify(text, sign, EncryptRsaUtil.CRM_PUBLIC_KEY));
	}
}
