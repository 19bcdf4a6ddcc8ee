/*
 * Both public methods delegate to run, which builds a new Cipher on every call, so calls share no
 * cipher state. Any exception, including a null or empty key rejected by SecretKeySpec, becomes a
 * null result, so callers must check for null.
 */
package com.gardatro.cardvalue.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) keyed by the 16-byte MD5 digest that PrefUtil and CardValueClient pass.
 * Both methods return null when the cipher fails, e.g. on a key of the wrong length or, when
 * decrypting, data that is not whole blocks or whose padding does not check out.
 */
public class Crypter {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public byte[] encrypt(byte[] data, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			// doFinal handles padding on both sides: encryption always produces whole blocks, and
			// decryption strips and checks the padding.
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
