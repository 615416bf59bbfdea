package com.jaldara.lib.utils.core.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the server protocol (AES with the key app and server share) for encrypted
 * requests and answers.
 */
public class SecurityUtils {

	/**
	 * 16 ASCII bytes make an AES-128 key. The server must use the same bytes.
	 */
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"mzw-helper-proto".getBytes(StandardCharsets.UTF_8), "AES");

	public static byte[] encrypt(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decrypt(byte[] data) {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			// A new Cipher is created on each call, because Cipher objects are not thread-safe.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// On decrypt, bad padding or a length that is not a multiple of 16 ends up here.
			throw new IllegalArgumentException(e);
		}
	}
}
