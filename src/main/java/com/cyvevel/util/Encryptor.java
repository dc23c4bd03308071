/*
 * Turns text into AES ciphertext and ciphertext into hex, the two steps that build a request
 * token.
 */
package com.cyvevel.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-byte key and IV given as UTF-8 text; the server undoes it with
 * its copy of the key.
 */
public class Encryptor {

	public static byte[] encrypt(String text, String iv, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		// PKCS5 padding fills whole 16-byte blocks, so 5 bytes of text give 16 bytes and 16 bytes
		// give 32.
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/**
	 * Two lower-case hex digits a byte.
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
			sb.append(String.format("%02x", b[i] & 0xff));
		return sb.toString();
	}
}
