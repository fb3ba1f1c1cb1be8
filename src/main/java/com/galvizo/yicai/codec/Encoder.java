package com.galvizo.yicai.codec;

/**
 * Encodes the account fields of the binary requests (DataWriter.writeEncoded): the key is the
 * request's sequence number in decimal text, and the coding is StringCodec's (UTF-8 bytes XOR
 * the key's bytes, as lower-case hex). The server decodes with the sequence of the request
 * header.
 */
public final class Encoder {
	public static String encode(String text, String key) {
		return StringCodec.encode(text, key);
	}
}
