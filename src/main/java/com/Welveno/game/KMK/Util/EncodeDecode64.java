package com.Welveno.game.KMK.Util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The finale's wire encoding (its questions' answer and its result's "value" field), keyed by the
 * two session ids (Util.getAPPSessionID, Util.getSessionID).
 * <p>
 * Format: key = UTF-8 bytes of appToken + userToken (a null token counts as ""). Encoding takes
 * the UTF-8 bytes of the text, XORs byte i with key[i % key.length] (no XOR when the key is
 * empty), and writes the result in standard Base64 (RFC 4648 alphabet, '=' padding, no line
 * breaks). Decoding reverses it: Base64 (line breaks tolerated), the same XOR, UTF-8 text.
 * Decoding null gives null; empty or non-Base64 input gives "".
 */
public class EncodeDecode64 {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String EncodeBase64(String plain, String appToken, String userToken) {
		if (plain == null)
			return null;
		byte[] data = xor(plain.getBytes(UTF8), appToken, userToken);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String DecodeBase64(String encoded, String appToken, String userToken) {
		if (encoded == null)
			return null;
		try {
			byte[] data = Base64.decode(encoded.trim(), Base64.DEFAULT);
			return new String(xor(data, appToken, userToken), UTF8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] xor(byte[] data, String appToken, String userToken) {
		byte[] key = ((appToken == null ? "" : appToken) + (userToken == null ? "" : userToken)).getBytes(UTF8);
		if (key.length > 0)
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) (data[i] ^ key[i % key.length]);
		return data;
	}
}
