package com.dorvilin.hhb.tools.rsaUtil.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

public class EncryptRsaUtil {
 
	// 密钥算法
	private static final String KEY_ALGORITHM = "RSA";

	private static final String CHARSET_NAME = "UTF-8";

	// 签名算法
	private static final String SIGNATURE_ALGORITHM = "MD5withRSA";

	public static final String BPM_PUBLIC_KEY = RsaConfig.getValue("BPM_PUBLIC_KEY","").trim();
	public static final String CRM_PRIVATE_KEY = RsaConfig.getValue("CRM_PRIVATE_KEY","").trim();

	public static final String BPM_PRIVATE_KEY = RsaConfig.getValue("BPM_PRIVATE_KEY","").trim();
	public static final String CRM_PUBLIC_KEY = RsaConfig.getValue("CRM_PUBLIC_KEY","").trim();
	
	/**
	 * CRM 使用私钥加密
	 * @param data
	 * @return
	 */
	public static String encrypt(String data) {
		
		return encryptByPrivateKey(data, CRM_PRIVATE_KEY);
	}

	/**
	 * CRM 使用公钥解密
	 * @param data
	 * @return
	 */
	public static String decrypt(String data) {
		
		return decryptByPublicKey(data, BPM_PUBLIC_KEY);
	}

	/**
	 * CRM 使用公钥对签名进行验签
	 * @param data 待验签内容
	 * @param sign 签名
	 * @return boolean true:验签通过，false:验签不通过
	 * @throws Exception
	 */
	public static boolean verify(String data, String sign) throws Exception {
		
		return verify(data, sign, BPM_PUBLIC_KEY );
	}
	
	/**
	 * CRM 使用私钥对字符串签名
	 * @param data 待签名字符串
	 * @return
	 * @throws Exception
	 */
	public static String sign(String data ) throws Exception {
		
		return sign(data, CRM_PRIVATE_KEY );
	}

	/**
	 * BPM 使用 CRM 公钥加密，CRM 用 decryptByPrivateKey(data) 解密
	 * @param data
	 * @return
	 */
	public static String encryptByPublicKey(String data) {

		return encryptByPublicKey(data, CRM_PUBLIC_KEY);
	}
	
	/**
	 * 使用 CRM 私钥解密
	 * @param data
	 * @return
	 */
	public static String decryptByPrivateKey(String data) {

		return decryptByPrivateKey(data, CRM_PRIVATE_KEY);
	}
	
	
	// ================基础方法==================================
	
	/**
	 * 公钥解密，按每172个字符分段解密，出错时返回空字符串
	 * @param data 要解密的数据（BASE64编码）
	 * @param publicKey 对方的公钥（BASE64编码）
	 * @return
	 */
	public static String decryptByPublicKey(String data, String publicKey) {

		try {
			final int len = 172;
			if (data == null || data.trim().length() == 0 || data.length() % len != 0 ) {
				
				return "";
			}
			
			int qty = 0;
			int startIndex = 0;
			int endIndex = 0;
			String subData = "";		
			List<Byte> bytelist = new ArrayList<Byte>();
			
			while (startIndex < data.length() && endIndex < data.length()) {
				
				startIndex = qty * len;
				qty += 1;
				endIndex = qty * len > data.length() ? data.length() : qty * len;

				subData = data.substring(startIndex, endIndex);
				
				if ( subData.length() <= 0) {
					break;
				}				
				
				byte[] block = decryptByPublicKey(Base64.decode(subData), publicKey);
				for ( byte b : block ) {
					bytelist.add(b);
				}
			}
			if ( bytelist.size() <= 0) {
				
				return "";
			}
			
			byte[] retArr = new byte[bytelist.size()];
			for ( int i =0; i < retArr.length; i++) {
				retArr[i] = bytelist.get(i);	
			}

			return new String(retArr, CHARSET_NAME);

		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * 私钥加密，按每117个字节分段加密，出错时抛出IllegalStateException
	 * @param data 要加密的数据
	 * @param privateKey 私钥（BASE64编码）
	 * @return 加密后结果（用BASE64编码后可做传输）
	 */
	public static String encryptByPrivateKey(String data, String privateKey) {
		StringBuffer sb = new StringBuffer();
		try {
			int qty = 0;
			int maxLen = 117;
			int startIndex = 0;
			int endIndex = 0;
			byte[] dataArr = data.getBytes(CHARSET_NAME);
			while ( startIndex < dataArr.length && endIndex <= dataArr.length ) {
				startIndex = maxLen * qty;
				qty += 1;
				endIndex = (maxLen * qty) >= dataArr.length ? dataArr.length : (maxLen * qty);
				
				if ( startIndex < endIndex ) {

					sb.append(Base64.encode(encryptByPrivateKey( Arrays.copyOfRange(dataArr, startIndex, endIndex), privateKey) ) );
				}
			}
			
		} catch (Exception ex) {
			throw new IllegalStateException("私钥加密失败", ex);
		}

		return sb.toString();
	}

	/**
	 * 私钥解密
	 * @param data 要解密的数据（BASE64编码）
	 * @param privateKey 私钥（BASE64编码）
	 * @return
	 */
	public static String decryptByPrivateKey(String data, String privateKey) {

		try {
			final int len = 172;
			if (data == null || data.trim().length() == 0 || data.length() % len != 0 ) {
				return "";
			}
			int qty = 0;
			int startIndex = 0;
			int endIndex = 0;
			String subData = "";		
			List<Byte> bytelist = new ArrayList<Byte>();
			
			while (startIndex < data.length() && endIndex < data.length()) {
				
				startIndex = qty * len;
				qty += 1;
				endIndex = qty * len > data.length() ? data.length() : qty * len;

				subData = data.substring(startIndex, endIndex);
				
				
				if ( subData.length() <= 0) {
					break;
				}				
				
				byte[] block = decryptByPrivateKey(Base64.decode(subData), privateKey);
				for ( byte b : block ) {
					bytelist.add(b);
				}
			}
			if ( bytelist.size() <= 0) {
				
				return "";
			}
			
			byte[] retArr = new byte[bytelist.size()];
			for ( int i =0; i < retArr.length; i++) {
				retArr[i] = bytelist.get(i);	
			}

			return new String(retArr, CHARSET_NAME);
			
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * 公钥加密，出错时抛出IllegalStateException
	 * @param data 要加密的数据
	 * @param publicKey 公钥（BASE64编码）
	 * @return 加密后的结果（用BASE64编码后可做传输）
	 */
	public static String encryptByPublicKey(String data, String publicKey) {
		StringBuffer result = new StringBuffer();

		try {
			int qty = 0;
			int maxLen = 117;
			int startIndex = 0;
			int endIndex = 0;
			byte[] dataArr = data.getBytes(CHARSET_NAME);
			while ( startIndex < dataArr.length && endIndex <= dataArr.length ) {
				startIndex = maxLen * qty;
				qty += 1;
				endIndex = (maxLen * qty) >= dataArr.length ? dataArr.length : (maxLen * qty);
				
				if ( startIndex < endIndex ) {

					result.append(Base64.encode(encryptByPublicKey( Arrays.copyOfRange(dataArr, startIndex, endIndex), publicKey) ) );
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("公钥加密失败", e);
		}
		return result.toString();
	}

	/**
	 * 校验数字签名
	 * 
	 * @param data
	 *            待验签数据
	 * @param sign
	 *            数字签名（BASE64编码）
	 * @param publicKey
	 *            公钥（BASE64编码）
	 * @return 校验成功返回true 失败返回false
	 * @throws Exception
	 */
	public static boolean verify(String data, String sign, String publicKey) throws Exception {
		return verify(data.getBytes(CHARSET_NAME), sign, publicKey);
	}

	/**
	 * 私钥数字签名
	 * 
	 * @param data
	 *            待签名数据
	 * @param privateKey
	 *            私钥（BASE64编码）
	 * @return 用BASE64编码后可做传输
	 * @throws Exception
	 */
	public static String sign(String data, String privateKey) throws Exception {
		return sign(data.getBytes(CHARSET_NAME), privateKey);
	}

	/**
	 * 私钥数字签名
	 * 
	 * @param data
	 *            待签名数据
	 * @param privateKey
	 *            私钥（BASE64编码）
	 * @return 用BASE64编码后可做传输
	 * @throws Exception
	 */
	public static String sign(byte[] data, String privateKey) throws Exception {
		// 解码由base64编码的私钥
		byte[] keyBytes = Base64.decode(privateKey);

		// 构造PKCS8EncodedKeySpec对象
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);

		// KEY_ALGORITHM 指定的加密算法
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

		// 取私钥匙对象
		PrivateKey rsaPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

		// 用私钥对信息生成数字签名
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(rsaPrivateKey);
		signature.update(data);

		return Base64.encode(signature.sign());
	}

	/**
	 * 校验数字签名
	 * 
	 * @param data
	 *            待验签数据
	 * @param sign
	 *            数字签名（BASE64编码）
	 * @param publicKey
	 *            公钥（BASE64编码）
	 * @return 校验成功返回true 失败返回false
	 * @throws Exception
	 */
	public static boolean verify(byte[] data, String sign, String publicKey) throws Exception {
		// 解码由base64编码的公钥
		byte[] keyBytes = Base64.decode(publicKey);

		// 构造X509EncodedKeySpec对象
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);

		// KEY_ALGORITHM 指定的加密算法
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

		// 取公钥匙对象
		PublicKey rsaPublicKey = keyFactory.generatePublic(x509EncodedKeySpec);

		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(rsaPublicKey);
		signature.update(data);

		// 验证签名是否正常
		return signature.verify(Base64.decode(sign));
	}

	/**
	 * 私钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param privateKey
	 *            私钥（BASE64编码）
	 * @return byte[] 加密数据
	 * @throws Exception
	 */
	public static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
		// 解码密钥
		byte[] keyBytes = Base64.decode(privateKey);

		// 取得私钥
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Key rsaPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
		return cipher.doFinal(data);
	}

	/**
	 * 私钥解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param privateKey
	 *            私钥（BASE64编码）
	 * @return byte[] 解密数据
	 * @throws Exception
	 */
	public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
		// 解码密钥
		byte[] keyBytes = Base64.decode(privateKey);

		// 取得私钥
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Key rsaPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

		// 对数据解密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);

		return cipher.doFinal(data);
	}

	/**
	 * 公钥加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param publicKey
	 *            公钥（BASE64编码）
	 * @return byte[] 加密数据
	 * @throws Exception
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// 解码公钥
		byte[] keyBytes = Base64.decode(publicKey);

		// 取得公钥
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Key rsaPublicKey = keyFactory.generatePublic(x509EncodedKeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

		return cipher.doFinal(data);
	}

	/**
	 * 公钥解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param publicKey
	 *            公钥（BASE64编码）
	 * @return byte[] 解密数据
	 * @throws Exception
	 */
	public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// 解码密钥
		byte[] keyBytes = Base64.decode(publicKey);

		// 取得公钥
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		Key rsaPublicKey = keyFactory.generatePublic(x509EncodedKeySpec);

		// 对数据解密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);

		return cipher.doFinal(data);
	}
}
