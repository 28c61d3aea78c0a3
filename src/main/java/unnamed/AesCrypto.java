/*
 * Turns a Base64 string whose decoded text is hex digits back into plain text with AES. decrypt
 * decodes the Base64, parses the hex into bytes, derives a 128-bit key by seeding a SHA1PRNG with
 * the key string, and then runs the cipher. decryptFixed wraps decrypt with the built-in ENC_KEY
 * and hides every failure.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption helpers.
 * 
 */
public class AesCrypto {
	private static final String ENC_KEY = "EQ07UO3ED8B32BC38EQ07UO3ED8B32BC38";

	/**
	 * Any exception thrown by decrypt is swallowed, so callers get the empty initial value instead
	 * of an error.
	 */
	public static String decryptFixed(String encryptedMsg) {
		String messageAfterdecrypt = "";
		try {
			messageAfterdecrypt = decrypt(ENC_KEY, encryptedMsg);
		} catch (Exception e) {

		}

		return messageAfterdecrypt;
	}

	/**
	 * Decrypt a Base64-wrapped hex string with AES
	 * 
	 * @param key
	 * @param encryptedDataInBase64
	 * @return the decrypted text
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(String key, String encryptedDataInBase64)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// String.getBytes here and new String below use the platform default charset, so both the
		// key bytes and the decoded text depend on it.
		byte[] bytesOfKey = key.getBytes();
		// Base64 decoding yields bytes that are read as text holding hex digits, two per
		// ciphertext byte.
		String hexData = new String(Base64.decode(encryptedDataInBase64, Base64.DEFAULT));
		byte[] keyBytes = deriveKey(bytesOfKey);
		byte[] decVal = aesDecrypt(keyBytes, hexToBytes(hexData));
		return new String(decVal);
	}

	/**
	 * Convert the hex string into byte array.
	 */
	public static byte[] hexToBytes(String data) {
		// Odd-length input drops its last character. Example: "0aFF" gives length 2 and bytes {10,
		// -1}, because Integer.valueOf("FF", 16) is 255 and byteValue wraps it to -1. A non-hex
		// pair throws NumberFormatException.
		int length = data.length() / 2;
		byte[] results = new byte[length];
		for (int i = 0; i < length; i++) {
			results[i] = Integer.valueOf(data.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		return results;
	}

	@SuppressLint("TrulyRandom")
	private static byte[] deriveKey(byte[] bytesOfKey)
			throws NoSuchAlgorithmException, NoSuchProviderException {

		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		SecureRandom random;
		// From API 17 the generator is requested from the provider named "Crypto"; earlier
		// releases take the default SHA1PRNG.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			random = SecureRandom.getInstance("SHA1PRNG");
		}
		// The seed is set before keygen.init draws from the generator, so the 128 key bits come
		// from bytesOfKey rather than from fresh randomness.
		random.setSeed(bytesOfKey);
		try {
			keygen.init(128, random);
		} catch (Exception e) {
		}
		return keygen.generateKey().getEncoded();
	}

	private static byte[] aesDecrypt(byte[] keyBytes, byte[] msg)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		// The bare "AES" transformation leaves mode and padding to the provider's defaults;
		// doFinal throws BadPaddingException when key and data do not match.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return cipher.doFinal(msg);
	}
}
