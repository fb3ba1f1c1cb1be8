/*
 * Parses a reply made of a short code and a string message; code 0 selects the first fixed title
 * and any other code the second. Until a successful parse, getCode returns -1 and title and
 * message are empty.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.io.IOException;

public final class MessageResponse extends BaseResponse {

	private short code = -1;

	private String message = "";

	public final short getCode() {
		return this.code;
	}

	@Override
	public final boolean parse(DataInputStream stream) {
		boolean bool = false;
		try {
			short s = stream.readShort();
			this.code = s;

			String str = PacketUtils.readString(stream);
			this.title = (s == 0 ? "温馨提示" : "错误提示");
			this.message = str;
			bool = true;
		} catch (IOException e) {
			bool = false;
		}
		return bool;
	}

	public final String getMessage() {
		return this.message;
	}

	private String title = "";

	public final String getTitle() {
		return this.title;
	}
}
