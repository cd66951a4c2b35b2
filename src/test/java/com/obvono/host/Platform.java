package com.obvono.host;

import com.obvono.lib.MCrypt;

import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The platform server's side of what the apps send. */
public class Platform {
	/** What the platform does with what the library sends: AES/CBC with the library's key and IV. */
	public static String decrypt(String hex) throws Exception {
		// Two hex digits make one byte, so "0a1f" gives 2 bytes; an odd trailing digit is ignored.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// The key and IV are read from MCrypt's own static fields, so this decrypts with exactly
		// what the library encrypts with.
		String key = ReflectionHelpers.getStaticField(MCrypt.class, "KEY");
		String iv = ReflectionHelpers.getStaticField(MCrypt.class, "IV");
		// With NoPadding the data length must be a multiple of 16, or doFinal throws; trim removes
		// the zero fill.
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(data), StandardCharsets.UTF_8).trim();
	}
}
