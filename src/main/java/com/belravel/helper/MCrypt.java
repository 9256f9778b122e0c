package com.belravel.helper;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts what the test server encrypts: hex text of AES in CBC mode, with the key and IV held
 * here.
 */
public class MCrypt {
	private static final String KEY = "Gr4mm4rK3y-2016!";
	private static final String IV = "iv-Gr4mm4r-2016!";

	public byte[] decrypt(String code) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		byte[] bytes = new byte[code.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
		}
		return cipher.doFinal(bytes);
	}
}
