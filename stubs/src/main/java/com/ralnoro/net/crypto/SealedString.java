// Stand-in for the maker's net.crypto SealedString: a secret string held encrypted in memory.
package com.ralnoro.net.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Keeps its characters AES-encrypted with a key of its own, and decrypts them on request.
 */
public class SealedString {

	private final SecretKey key;

	private final byte[] sealed;

	public SealedString(String value) {
		this(null == value ? null : value.toCharArray());
	}

	public SealedString(char[] value) {
		if (null == value) {
			key = null;
			sealed = null;
			return;
		}
		ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(value));
		byte[] plain = Arrays.copyOf(bytes.array(), bytes.limit());
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			key = generator.generateKey();
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			sealed = cipher.doFinal(plain);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} finally {
			Arrays.fill(plain, (byte) 0);
			Arrays.fill(bytes.array(), (byte) 0);
		}
	}

	/**
	 * Returns a new array with the characters, or null when the value was null.
	 */
	public char[] getCharacters() {
		if (null == sealed) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plain = cipher.doFinal(sealed);
			CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(plain));
			Arrays.fill(plain, (byte) 0);
			char[] result = Arrays.copyOf(chars.array(), chars.limit());
			Arrays.fill(chars.array(), '\0');
			return result;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
