/*
 * Tests EncryptRsaUtil's round trips with the configured key pairs, its handling of text longer
 * than one RSA block and of bad input, and RsaConfig's lookups.
 */
package com.dorvilin.hhb.tools.rsaUtil.util;

import static com.dorvilin.hhb.tools.rsaUtil.util.EncryptRsaUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncryptRsaUtilTest {
	static final String TEXT = "订单 12345";

	@Test
	public void usesConfiguredKeys() throws Exception {
		// Each call without a key argument uses a configured default key that pairs with the key
		// given on the other side.
		assertEquals(TEXT, decryptByPublicKey(encrypt(TEXT), CRM_PUBLIC_KEY));
		assertEquals(TEXT, decrypt(encryptByPrivateKey(TEXT, BPM_PRIVATE_KEY)));
		assertEquals(TEXT, decryptByPrivateKey(encryptByPublicKey(TEXT)));
		assertTrue(verify(TEXT, sign(TEXT), CRM_PUBLIC_KEY));
		assertTrue(verify(TEXT, sign(TEXT, BPM_PRIVATE_KEY)));
	}

	@Test
	public void handlesTextLongerThanOneBlock() {
		StringBuilder text = new StringBuilder();
		// Two characters are added per loop, so the text is exactly 100 characters long.
		while (text.length() < 100)
			text.append("加密");
		String cipher = encryptByPrivateKey(text.toString(), BPM_PRIVATE_KEY);
		// The text spans three blocks, and each block encodes to 172 Base64 characters.
		assertEquals(172 * 3, cipher.length());
		assertEquals(text.toString(), decryptByPublicKey(cipher, BPM_PUBLIC_KEY));
		assertEquals(text.toString(), decryptByPrivateKey(encryptByPublicKey(text.toString(), CRM_PUBLIC_KEY), CRM_PRIVATE_KEY));
	}

	@Test
	public void rejectsChangedOrMalformedInput() throws Exception {
		assertFalse(verify(TEXT + "!", sign(TEXT, CRM_PRIVATE_KEY), CRM_PUBLIC_KEY));
		// Removing one character breaks block alignment; decryption then returns "" instead of
		// throwing.
		assertEquals("", decryptByPublicKey(encrypt(TEXT).substring(1), CRM_PUBLIC_KEY));
		assertEquals("", decryptByPrivateKey(encryptByPublicKey(TEXT), BPM_PRIVATE_KEY));
		// Key text that cannot be read as a key makes the call throw IllegalStateException, not
		// return "".
		assertThrows(IllegalStateException.class, () -> encryptByPublicKey(TEXT, "not a key"));
		assertThrows(IllegalStateException.class, () -> encryptByPrivateKey(TEXT, ""));
	}

	@Test
	public void readsConfiguration() {
		assertEquals(CRM_PUBLIC_KEY, RsaConfig.getValue("CRM_PUBLIC_KEY"));
		assertEquals(BPM_PRIVATE_KEY, RsaConfig.get("BPM_PRIVATE_KEY"));
		// A missing key returns the given default.
		assertEquals("默认", RsaConfig.getValue("NO_SUCH_KEY", "默认"));
	}
}
