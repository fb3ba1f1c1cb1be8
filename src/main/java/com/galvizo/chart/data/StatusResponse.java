/*
 * Parses an order status reply as an int code followed by a string message; until a successful
 * parse, getCode returns -1 and the message is empty.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;

public final class StatusResponse extends BaseResponse {
	protected int code = -1;
	protected String message = "";

	public final int getCode() {
		return this.code;
	}

	@Override
	public final boolean parse(DataInputStream stream) {
		try {
			int i = stream.readInt();
			this.code = i;

			String str = PacketUtils.readString(stream);
			this.message = str;
		} catch (Exception e) {
			// A read error is printed and parse returns false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public final String getMessage() {
		return this.message;
	}
}
