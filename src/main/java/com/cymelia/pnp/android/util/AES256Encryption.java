package com.cymelia.pnp.android.util;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts texts (the offline passwords) with the scheme of the saved documents:
 * AES/CBC/PKCS5Padding, the SHA-256 of the key string as key, the fixed IV, the text as Base64.
 */
public final class AES256Encryption {

	private static final String KEY = "YOUR_KEY_HERE";
	private static final String IV = "abcdefghabcdefgh";

	public static String encryptUsingAES(String text) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptUsingAES(String text) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			InvalidAlgorithmParameterException, IOException {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/** The cipher of this scheme, for texts and for the saved documents. */
	public static Cipher cipher(int mode) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(KEY.getBytes());
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(md.digest(), "AES"), new IvParameterSpec(IV.getBytes()));
		return cipher;
	}
}
