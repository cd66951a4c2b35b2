/*
 * Encrypts text as UTF-8 under the class's fixed key and IV with the chosen transformation, which
 * is AES/CBC/NoPadding unless another is given. The input is first filled out with spaces to whole
 * 16-byte blocks, and bytesToHex turns the result into lowercase hex.
 */
package com.obvono.lib;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 플랫폼 서버로 보내는 데이터의 AES 암호화. 서버는 같은 키와 IV로 복호화한다.
 */
public class MCrypt {
	private static final String KEY = "obvonoGzLibKey16";
	private static final String IV = "obvonoGzLibIv016";

	private final String transformation;

	public MCrypt() {
		this("AES/CBC/NoPadding");
	}

	public MCrypt(String transformation) {
		this.transformation = transformation;
	}

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// NoPadding: 블록(16바이트) 단위가 되도록 공백으로 채운다
		byte[] padded = new byte[(data.length + 15) / 16 * 16];
		// The size is rounded up to a block: 20 bytes give (20+15)/16*16 = 32, leaving 12 trailing
		// spaces, and 32 bytes stay 32. With a padding transformation the spaces are still added
		// first.
		java.util.Arrays.fill(padded, (byte) ' ');
		System.arraycopy(data, 0, padded, 0, data.length);
		return cipher.doFinal(padded);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
