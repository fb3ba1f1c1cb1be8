package com.galvizo.yicai.codec;

import java.io.UnsupportedEncodingException;

/**
 * Encodes text with a key: the text's UTF-8 bytes, each XOR-ed with the key's UTF-8 bytes in
 * turn (the key repeats), written as lower-case hex, two digits a byte. The output is plain
 * letters and digits; decoding XORs the hex bytes with the same key. An empty key leaves the
 * bytes as they are.
 */
public final class StringCodec {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(String text, String key) {
		try {
			byte[] data = text.getBytes("UTF-8");
			byte[] keyBytes = key.getBytes("UTF-8");
			StringBuilder sb = new StringBuilder(data.length * 2);
			for (int i = 0; i < data.length; i++) {
				int b = data[i];
				if (keyBytes.length > 0) {
					b ^= keyBytes[i % keyBytes.length];
				}
				sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
